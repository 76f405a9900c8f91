-- The user's topic choices (Kind: subscribed, rss, events) and the push messages of subscribed topics.
CREATE TABLE TopicState (TopicId INTEGER NOT NULL, Kind TEXT NOT NULL, PRIMARY KEY (TopicId, Kind));
CREATE TABLE Message (_id INTEGER PRIMARY KEY, Topic TEXT, Title TEXT, Body TEXT, Date TEXT);
