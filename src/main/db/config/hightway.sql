-- config.db, hightway: expressway roads, city pairs, rescue phones, driving tips, road videos, violation notices
CREATE TABLE City (CityName TEXT);
INSERT INTO City VALUES ('广州'), ('深圳'), ('东莞'), ('汕头'), ('开平'), ('阳江'), ('韶关');
CREATE TABLE RoadMapping (RoinRoadid INTEGER, RoadName TEXT, RoadCode TEXT, Introduction TEXT, RoadNumber TEXT, RoadPic INTEGER);
INSERT INTO RoadMapping VALUES (1, '广深高速', 'GS', '广州至深圳，全长122公里', 'G4', 1),
  (2, '深汕高速', 'SS', '深圳至汕头，全长286公里', 'G15', 2),
  (3, '开阳高速', 'KY', '开平至阳江，全长125公里', 'G15', 3),
  (4, '京港澳高速粤北段', 'JB', '广州至韶关，全长200公里', 'G4', 4);
CREATE TABLE CityRoadMapping (CityStart TEXT, CityEnd TEXT, RoadIdList TEXT);
INSERT INTO CityRoadMapping VALUES ('广州市', '深圳市', '1'), ('深圳市', '广州市', '1'), ('深圳市', '汕头市', '2'),
  ('广州市', '汕头市', '1,2'), ('开平市', '阳江市', '3'), ('广州市', '韶关市', '4');
CREATE TABLE RescueInfo (id INTEGER, name TEXT, tel TEXT);
INSERT INTO RescueInfo VALUES (1, '高速公路报警救援', '12122'), (2, '交通事故报警', '122'), (3, '广深高速路政', '400-000-0001');
CREATE TABLE DrivingCommon (id INTEGER, title TEXT, content TEXT);
INSERT INTO DrivingCommon VALUES (1, '雾天行车', '开启雾灯和危险报警闪光灯\n降低车速，加大车距'),
  (2, '爆胎应急', '握稳方向盘，不要急刹车\n缓慢减速后停靠应急车道'), (3, '隧道行车', '进入隧道前开启近光灯\n不得超车、停车');
CREATE TABLE RoadVideo (RoadName TEXT, URL TEXT);
INSERT INTO RoadVideo VALUES ('广深高速虎门段', 'http://203.0.113.30/video/humen.mp4'), ('京港澳高速英德段', 'http://203.0.113.30/video/yingde.mp4');
CREATE TABLE ViolationNotice (name TEXT, "desc" TEXT);
INSERT INTO ViolationNotice VALUES ('酒驾醉驾专项整治通告', '即日起全省开展酒驾醉驾专项整治行动'), ('违法处理窗口调整公告', '周六上午照常办理交通违法业务');
