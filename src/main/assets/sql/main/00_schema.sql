-- Core tables of the main database (names of extra properties and settings are lower-case).
CREATE TABLE Item (_id INTEGER PRIMARY KEY, ParentId INTEGER NOT NULL DEFAULT 0, Name TEXT, ItemType TEXT, Content TEXT, ImageUrl TEXT, SortOrder INTEGER DEFAULT 0);
CREATE INDEX ItemParent ON Item (ParentId, SortOrder);
-- Tree ids used in internal:// links. No ParentId column: the explore search joins Item and
-- ItemSubItem and names Item's ParentId unqualified.
CREATE TABLE ItemSubItem (_id INTEGER PRIMARY KEY, ChildId INTEGER NOT NULL);
CREATE TABLE ItemExtraProperties (ItemId INTEGER NOT NULL, PropertyName TEXT NOT NULL, Value TEXT, PRIMARY KEY (ItemId, PropertyName));
-- A location belongs to the item it describes (Location.ItemId = Item._id).
CREATE TABLE Location (ItemId INTEGER PRIMARY KEY, Name TEXT, Latitude REAL, Longitude REAL);
CREATE TABLE Keywords (_id INTEGER PRIMARY KEY, Keyword TEXT NOT NULL);
CREATE TABLE ItemKeywords (ItemId INTEGER NOT NULL, KeywordID INTEGER NOT NULL, PRIMARY KEY (ItemId, KeywordID));
-- Settings: names are matched case-insensitively; of two rows with one name the later wins.
CREATE TABLE AppDomain (Name TEXT NOT NULL, Value TEXT);
