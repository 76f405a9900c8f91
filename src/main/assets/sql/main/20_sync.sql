-- The feeds LoadingActivity syncs at launch (PostLoadingService.queueFromDatabase), in SortOrder.
CREATE TABLE SyncService (_id INTEGER PRIMARY KEY, Name TEXT NOT NULL, ObjectGuid TEXT, SortOrder INTEGER);
INSERT INTO SyncService (Name, SortOrder) VALUES ('game', 1);
INSERT INTO SyncService (Name, SortOrder) VALUES ('geocache', 2);
INSERT INTO SyncService (Name, SortOrder) VALUES ('objective', 3);
INSERT INTO SyncService (Name, SortOrder) VALUES ('objectivemet', 4);
INSERT INTO SyncService (Name, SortOrder) VALUES ('challengestatus', 5);
