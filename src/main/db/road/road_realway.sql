-- road.db, realway: shapes of the roads whose status GetRoadRealTimeInfo reports (R999 has none on the device)
INSERT INTO RoadInfo VALUES ('R001', 1, 104.0665, 30.6100), ('R001', 2, 104.0665, 30.6300), ('R001', 3, 104.0665, 30.6570),
  ('R005', 1, 104.0668, 30.6570), ('R005', 2, 104.0668, 30.6100),
  ('R002', 1, 104.0850, 30.6370), ('R002', 2, 104.0450, 30.6370),
  ('R003', 1, 104.0300, 30.6600), ('R003', 2, 104.1000, 30.6600);
