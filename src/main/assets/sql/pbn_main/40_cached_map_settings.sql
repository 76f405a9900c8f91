CREATE TABLE CachedMapSetting (_id INTEGER PRIMARY KEY, MapName TEXT, CenterLat REAL, CenterLon REAL, Span REAL, Radius REAL, MinZoom INTEGER, MaxZoom INTEGER, SortOrder INTEGER);
INSERT INTO CachedMapSetting (MapName, CenterLat, CenterLon, Span, Radius, MinZoom, MaxZoom, SortOrder) VALUES ('Yosemite Valley', 37.7456, -119.5936, 0.12, 3, 10, 14, 1);
INSERT INTO CachedMapSetting (MapName, CenterLat, CenterLon, Span, Radius, MinZoom, MaxZoom, SortOrder) VALUES ('Grand Canyon Village', 36.0544, -112.1401, 0.1, 2, 10, 14, 2);
