-- The feeds LoadingActivity syncs at launch (PostLoadingService.queueFromDatabase), in SortOrder:
-- the content the app only reads, then the PBN feeds.
CREATE TABLE SyncService (_id INTEGER PRIMARY KEY, Name TEXT NOT NULL, ObjectGuid TEXT, SortOrder INTEGER);
INSERT INTO SyncService (Name, SortOrder) VALUES ('item', 1);
INSERT INTO SyncService (Name, SortOrder) VALUES ('itemsubitem', 2);
INSERT INTO SyncService (Name, SortOrder) VALUES ('itemextraproperties', 3);
INSERT INTO SyncService (Name, SortOrder) VALUES ('location', 4);
INSERT INTO SyncService (Name, SortOrder) VALUES ('keywords', 5);
INSERT INTO SyncService (Name, SortOrder) VALUES ('itemkeywords', 6);
INSERT INTO SyncService (Name, SortOrder) VALUES ('beaconmessage', 7);
INSERT INTO SyncService (Name, SortOrder) VALUES ('game', 8);
INSERT INTO SyncService (Name, SortOrder) VALUES ('geocache', 9);
INSERT INTO SyncService (Name, SortOrder) VALUES ('objective', 10);
INSERT INTO SyncService (Name, SortOrder) VALUES ('objectivemet', 11);
INSERT INTO SyncService (Name, SortOrder) VALUES ('challengestatus', 12);
