-- gps.db: map offset per 0.1-degree cell (lat, log = degrees * 10); offLat/offLog in degrees
CREATE TABLE GPS (lat INTEGER, log INTEGER, offLat REAL, offLog REAL);
