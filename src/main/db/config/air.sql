-- config.db, air: flight cities, airlines and airports (read by the flight screens; the stand-in server's flights use only these codes)
CREATE TABLE TB_Citys (_ID INTEGER PRIMARY KEY autoincrement, Name TEXT, Code TEXT, City TEXT, EName TEXT, Airport TEXT);
INSERT INTO TB_Citys (Name, Code, City, EName, Airport) VALUES ('成都', 'CTU', '28', 'Chengdu', 'CTU'),
  ('北京', 'BJS', '1', 'Beijing', 'PEK'), ('上海', 'SHA', '2', 'Shanghai', 'SHA'),
  ('广州', 'CAN', '32', 'Guangzhou', 'CAN'), ('深圳', 'SZX', '30', 'Shenzhen', 'SZX');
CREATE TABLE TB_Airline (_ID INTEGER PRIMARY KEY autoincrement, AirLine TEXT, AirLineCode TEXT, AirLineName TEXT, AirLineEName TEXT, ShortName TEXT, GroupId TEXT);
INSERT INTO TB_Airline (AirLine, AirLineCode, AirLineName, AirLineEName, ShortName, GroupId) VALUES
  ('CA', '999', '中国国际航空公司', 'Air China', '国航', '1'), ('MU', '781', '中国东方航空公司', 'China Eastern', '东航', '2'),
  ('CZ', '784', '中国南方航空公司', 'China Southern', '南航', '3'), ('3U', '876', '四川航空公司', 'Sichuan Airlines', '川航', '4');
CREATE TABLE TB_Airport (_ID INTEGER PRIMARY KEY autoincrement, AirPort TEXT, Name TEXT, EName TEXT, CityId TEXT, CityName TEXT, ShortName TEXT);
INSERT INTO TB_Airport (AirPort, Name, EName, CityId, CityName, ShortName) VALUES
  ('CTU', '双流国际机场', 'Shuangliu', '28', '成都', '双流'), ('PEK', '首都国际机场', 'Capital', '1', '北京', '首都'),
  ('SHA', '虹桥国际机场', 'Hongqiao', '2', '上海', '虹桥'), ('PVG', '浦东国际机场', 'Pudong', '2', '上海', '浦东'),
  ('CAN', '白云国际机场', 'Baiyun', '32', '广州', '白云'), ('SZX', '宝安国际机场', 'Baoan', '30', '深圳', '宝安');
