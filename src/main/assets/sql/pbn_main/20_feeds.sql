-- Rows of the PBN feeds (PbnServiceToTableMap); each sync replaces a table's rows with its feed.
CREATE TABLE Challenge (_id INTEGER PRIMARY KEY, Name TEXT, Description TEXT, StartDate TEXT, EndDate TEXT, ImageUrl TEXT);
CREATE TABLE Geocache (_id INTEGER PRIMARY KEY, ChallengeId INTEGER, ParkId INTEGER, Name TEXT, Description TEXT, Latitude REAL, Longitude REAL, Radius REAL);
CREATE TABLE Objective (_id INTEGER PRIMARY KEY, ChallengeId INTEGER, GeocacheId INTEGER, Name TEXT, Description TEXT, Points INTEGER);
CREATE TABLE ObjectiveMet (_id INTEGER PRIMARY KEY, ObjectiveId INTEGER, UserId TEXT, MetDate TEXT);
CREATE TABLE ChallengeStatus (_id INTEGER PRIMARY KEY, ChallengeId INTEGER, UserId TEXT, Status TEXT);
