-- Recorded tracks (TrackManager) and dropped waypoints (WaypointsService). Visible: 1 shown on the GPS map.
CREATE TABLE Track (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Created INTEGER, Visible INTEGER DEFAULT 1);
CREATE TABLE TrackPoint (_id INTEGER PRIMARY KEY AUTOINCREMENT, TrackId INTEGER, Latitude REAL, Longitude REAL, Altitude REAL, TrackGroup INTEGER, Distance REAL, Speed REAL, Accuracy REAL, Time INTEGER);
CREATE TABLE Waypoint (_id INTEGER PRIMARY KEY AUTOINCREMENT, MapId INTEGER, Name TEXT, Latitude REAL, Longitude REAL, Altitude REAL, PhotoPath TEXT, Created INTEGER, Visible INTEGER DEFAULT 1);
