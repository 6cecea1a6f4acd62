-- config.db, realway: road names by district (ROAD_ID = the server's road ID) and the road video points (DeviceId = camera Id)
CREATE TABLE roadInfo (title TEXT, district_code TEXT, ROAD_ID TEXT);
INSERT INTO roadInfo VALUES ('人民南路', 'whq', 'R001'), ('人民南路', 'whq', 'R005'), ('一环路南段', 'whq', 'R002'),
  ('蜀都大道', 'qyq', 'R003'), ('天府大道北段', 'jjq', 'R999'), ('情侣路', 'xz', 'R004');
CREATE TABLE TrafficVideo (DeviceId TEXT, Title TEXT);
INSERT INTO TrafficVideo VALUES ('2001', '天府广场'), ('2002', '人民南路四段'), ('1003', '成温邛高速温江站');
