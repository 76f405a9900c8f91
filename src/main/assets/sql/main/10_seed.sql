-- The app's own rows: the root item (1), whose children are the main screen's tabs, and the
-- AppDomain settings whose code defaults don't fit (no LaunchItemId: no launch item).
-- Parks and other content arrive by sync.
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (1, 0, 'Parks', 'menu', 0);
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (2, 1, 'Explore Parks', 'customcontent', 1);
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (3, 1, 'GPS Map', 'gpsmap', 2);
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (4, 1, 'More', 'menu', 3);
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (5, 1, 'Subscriptions', 'subscriptions', 4);
INSERT INTO Item (_id, ParentId, Name, ItemType, Content, SortOrder) VALUES (6, 1, 'About', 'url', '<h2>Parks</h2><p>Park guides, GPS maps, cached maps and park alerts.</p>', 5);
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (2, 'customcontentid', 'FindAParkExplore');
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (3, 'searchablemap', 'true');
-- Explore Parks' entries.
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (20, 2, 'Parks Near Me', 'nearestlocationfinder', 1);
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (21, 2, 'All Parks', 'menu', 2);
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (20, 'explore', 'true');
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (21, 'explore', 'true');
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (21, 'mappinpath', 'park');
-- More: the other screens.
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (40, 4, 'Geocaches', 'customcontent', 1);
INSERT INTO Item (_id, ParentId, Name, ItemType, SortOrder) VALUES (41, 4, 'Hunting Times', 'customcontent', 2);
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (40, 'customcontentid', 'PrxSplashScreen');
INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (41, 'customcontentid', 'huntingcalculator');

INSERT INTO AppDomain (Name, Value) VALUES ('rootitemid', '1');
INSERT INTO AppDomain (Name, Value) VALUES ('prxguid', 'pbn');
INSERT INTO AppDomain (Name, Value) VALUES ('titlebarbackgroundcolor', '#2E5E1E');
INSERT INTO AppDomain (Name, Value) VALUES ('titlebarfontcolor', '#FFFFFF');
INSERT INTO AppDomain (Name, Value) VALUES ('itemtextcolor', '#1E3314');
INSERT INTO AppDomain (Name, Value) VALUES ('backgroundcolor', '#FFFFFF');
INSERT INTO AppDomain (Name, Value) VALUES ('cellbackgroundcolor', '#F2F2E6');
INSERT INTO AppDomain (Name, Value) VALUES ('celltextcolor', '#1E3314');
INSERT INTO AppDomain (Name, Value) VALUES ('buttoncolor', '#2E5E1E');
INSERT INTO AppDomain (Name, Value) VALUES ('buttontextcolor', '#FFFFFF');
INSERT INTO AppDomain (Name, Value) VALUES ('enablebeaconmanagement', 'true');
INSERT INTO AppDomain (Name, Value) VALUES ('minimumtimebetweenbeaconevents', '30');
INSERT INTO AppDomain (Name, Value) VALUES ('showzoomleveltext', 'true');
