-- Beacon messages (AmpBeaconManager): a ranged beacon matches a row by UUID (lower-case) and, when
-- set, Major and Minor. TargetPath is an item id (or a path of ids, the last one opens) or a URL.
CREATE TABLE BeaconMessage (_id INTEGER PRIMARY KEY, Uuid TEXT NOT NULL, Major INTEGER, Minor INTEGER, Message TEXT NOT NULL, TargetPath TEXT);
