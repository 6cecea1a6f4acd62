-- road.db: road shapes, one row per point in drawing order (X = longitude, Y = latitude, map coordinates)
CREATE TABLE RoadInfo (RoadCode TEXT, Seq INTEGER, X REAL, Y REAL);
