-- config.db, car: car-affairs guide (type 1 车辆业务, type 2 驾驶证业务) and the institutions (type 2 检测站, type 1 车管所); text keeps a literal \n for line breaks
CREATE TABLE TrafficInformation (id TEXT, title TEXT, type TEXT, ziliao TEXT, chengxu TEXT, time TEXT);
INSERT INTO TrafficInformation (id, title, type, ziliao, chengxu, time) VALUES
  ('1', '机动车注册登记', '1', '1.机动车注册登记申请表\n2.车主身份证明\n3.购车发票', '1.查验车辆\n2.交验资料\n3.选号缴费\n4.领取号牌和行驶证', '工作日 9:00-17:00'),
  ('2', '机动车转移登记', '1', '1.转移登记申请表\n2.双方身份证明\n3.机动车登记证书', '1.查验车辆\n2.交验资料\n3.缴费领证', '工作日 9:00-17:00'),
  ('3', '机动车年检', '1', '1.行驶证\n2.交强险保单', '1.上线检测\n2.领取检验合格标志', '每日 8:30-18:00'),
  ('4', '驾驶证换证', '2', '1.身份证明\n2.驾驶证\n3.体检证明', '1.交验资料\n2.拍照缴费\n3.领取新证', '工作日 9:00-17:00'),
  ('5', '驾驶证补证', '2', '1.身份证明\n2.驾驶证遗失声明', '1.填写申请表\n2.拍照缴费\n3.领取新证', '工作日 9:00-17:00');
CREATE TABLE TrafficInformationInstitutions (id TEXT, name TEXT, address TEXT, tel TEXT, type TEXT);
INSERT INTO TrafficInformationInstitutions (id, name, address, tel, type) VALUES
  ('1', '香洲机动车检测站', '香洲区南屏科技工业园8号', '0756-8601001', '2'),
  ('2', '斗门机动车检测站', '斗门区井岸镇珠峰大道66号', '0756-5502002', '2'),
  ('3', '珠海市车管所', '香洲区前山明珠南路1号', '0756-8603003', '1'),
  ('4', '金湾车管分所', '金湾区三灶镇金海岸大道9号', '', '1');
