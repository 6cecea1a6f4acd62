-- config.db, core: versions of the bundled data
CREATE TABLE UC_Version (Name TEXT, Version TEXT);
