// Stand-in server methods of the flight tickets: the cities and flight search from the seed data, orders kept per member, the billing entry and result.
package standin;

import static standin.StandInServer.escape;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class AirMethods {
    public static final String PATH = "/AirService.asmx";
    static final JSONObject DATA = CoreMethods.data("air");
    /** Orders by member number, oldest first. */
    public static final Map<String, List<Order>> ORDERS = new ConcurrentHashMap<>();
    private static int nextId = 1;

    /** One saved order: its summary fields, its flights and passengers (tag name to text). */
    public static final class Order {
        public final String member, id;
        public String status = "U", transactionId;
        final Map<String, String> basic = new LinkedHashMap<>();
        final List<Map<String, String>> flights = new ArrayList<>(), passengers = new ArrayList<>();

        Order(String member, String id) {
            this.member = member;
            this.id = id;
        }
    }

    private AirMethods() {
    }

    /** The billing service's side, for tests only: the order is paid, so its result reads paid. */
    public static void setPaid(String orderId) {
        Order o = find(orderId);
        o.status = "P";
        o.transactionId = "P" + o.id;
    }

    static Order find(String orderId) {
        for (List<Order> list : ORDERS.values())
            for (Order o : list)
                if (o.id.equals(orderId))
                    return o;
        return null;
    }

    /** The name of the city with this id (TB_Citys.City). */
    private static String cityName(String id) throws Exception {
        JSONObject cities = DATA.getJSONObject("cities");
        for (java.util.Iterator<String> it = cities.keys(); it.hasNext();) {
            JSONObject city = cities.getJSONObject(it.next());
            if (city.getString("id").equals(id))
                return city.getString("name");
        }
        return String.valueOf(id);
    }

    private static String tags(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet())
            sb.append('<').append(e.getKey()).append('>').append(escape(String.valueOf(e.getValue()))).append("</").append(e.getKey()).append('>');
        return sb.toString();
    }

    private static String header(String code, String msg) {
        return "<Header ResultCode=\"" + code + "\" ResultMsg=\"" + escape(msg).replace("\"", "&quot;") + "\"/>";
    }

    private static List<Map<String, String>> children(Element parent, String name) {
        List<Map<String, String>> list = new ArrayList<>();
        Element list0 = (Element) parent.getElementsByTagName(name).item(0);
        for (Node n = list0.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) {
                Map<String, String> m = new LinkedHashMap<>();
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element)
                        m.put(c.getNodeName(), c.getTextContent());
                list.add(m);
            }
        return list;
    }

    /** The flights of one direction on one day, one F per flight and cabin. */
    private static String route(String from, String to, String date) throws Exception {
        JSONArray all = DATA.getJSONArray("flights");
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (!f.getString("From").equals(from) || !f.getString("To").equals(to))
                continue;
            JSONArray cabins = f.getJSONArray("cabins");
            for (int j = 0; j < cabins.length(); j++) {
                JSONObject c = cabins.getJSONObject(j);
                Map<String, String> m = new LinkedHashMap<>();
                m.put("DepartCityCode", from);
                m.put("ArriveCityCode", to);
                m.put("TakeOffTime", date + "T" + f.getString("TakeOff") + ":00");
                m.put("ArriveTime", date + "T" + f.getString("Arrive") + ":00");
                for (String k : new String[] {"Flight", "CraftType", "AirlineCode"})
                    m.put(k, f.getString(k));
                m.put("Class", c.getString("Class"));
                m.put("SubClass", c.getString("SubClass"));
                m.put("DisplaySubclass", c.getString("SubClass"));
                m.put("Rate", c.getString("Rate"));
                m.put("Price", c.getString("Price"));
                m.put("StandardPrice", c.getString("Price"));
                m.put("AdultTax", DATA.getString("tax"));
                m.put("AdultOilFee", DATA.getString("oilFee"));
                m.put("DPortCode", f.getString("DPort"));
                m.put("APortCode", f.getString("APort"));
                m.put("DPortBuildingID", f.getString("DBuilding"));
                m.put("APortBuildingID", f.getString("ABuilding"));
                JSONObject rules = DATA.getJSONObject("rules");
                for (String k : new String[] {"Rernote", "Refnote", "Endnote"})
                    m.put(k, rules.getString(k));
                m.put("Quantity", c.getString("Quantity"));
                m.put("PunctualityRate", f.getString("Punctuality"));
                m.put("IsRebate", String.valueOf(c.has("RebateAmount")));
                m.put("RebateAmount", c.optString("RebateAmount", "0"));
                list.append("<F>").append(tags(m)).append("</F>");
                count++;
            }
        }
        return "<Route><RecordCount>" + count + "</RecordCount><OrderBy>TakeOffTime</OrderBy><Direction>Asc</Direction><FlightsList>"
                + list + "</FlightsList></Route>";
    }

    static void register() throws Exception {
        JSONObject cities = DATA.getJSONObject("cities");
        soap(PATH, "GetOTA_FlightSearch", p -> {
            String from = p.get("DepartCity"), to = p.get("ArriveCity"), date = p.get("DepartDate"), back = p.get("GetBackDate");
            boolean round = "D".equals(p.get("SearchType"));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!cities.has(from) || !cities.has(to) || from.equals(to))
                return "<R>" + header("Fail", "101:城市代码有误") + "</R>";
            if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(today) < 0
                    || round && (back == null || !back.matches("\\d{4}-\\d{2}-\\d{2}") || back.compareTo(date) < 0))
                return "<R>" + header("Fail", "102:日期有误") + "</R>";
            return "<R>" + header("Success", "") + "<FlightSearchResponse><FlightRoutes>" + route(from, to, date)
                    + (round ? route(to, from, back) : "") + "</FlightRoutes></FlightSearchResponse></R>";
        });
        // The flight cities, one element each, as the form caches them when it has none.
        soap(PATH, "GetOTA_FltGetCityInfos", p -> {
            StringBuilder out = new StringBuilder("<Citys>");
            for (String code : cities.keySet()) {
                JSONObject c = cities.getJSONObject(code);
                out.append("<City><CityCode>").append(code).append("</CityCode><CityName>").append(c.getString("name"))
                        .append("</CityName><CityEName>").append(c.getString("ename")).append("</CityEName><Airport>")
                        .append(c.getString("airport")).append("</Airport><City>").append(c.getString("id")).append("</City></City>");
            }
            return out.append("</Citys>").toString();
        });
        soap(PATH, "GetOTA_FltSaveOrder", p -> {
            String member = p.get("MemberNo");
            Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(p.get("ConditionXml").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            List<Map<String, String>> legs = children(req, "FlightInfoList"), people = children(req, "PassengerList");
            String phone = req.getElementsByTagName("MobilePhone").item(0).getTextContent();
            if (member == null || member.isEmpty())
                return "<R>" + header("Fail", "201:请先登录") + "</R>";
            if (legs.isEmpty() || people.isEmpty() || phone.trim().isEmpty())
                return "<R>" + header("Fail", "202:航班、乘机人和联系电话不能为空") + "</R>";
            Order o = new Order(member, String.valueOf(20000 + nextId++));
            String way = legs.size() == 1 ? "S"
                    : legs.get(1).get("DPortCode").equals(legs.get(0).get("APortCode")) && legs.get(1).get("APortCode").equals(legs.get(0).get("DPortCode")) ? "D" : "M";
            StringBuilder desc = new StringBuilder(cityName(legs.get(0).get("DepartCityID"))), flights = new StringBuilder();
            for (Map<String, String> leg : legs) {
                Map<String, String> f = new LinkedHashMap<>();
                String d = leg.get("DPortCode"), a = leg.get("APortCode");
                f.put("Flight", leg.get("Flight"));
                f.put("AirlineCode", leg.get("AirlineCode"));
                f.put("AirLineName", DATA.getJSONObject("airlines").optString(leg.get("AirlineCode")));
                f.put("DPortCode", d);
                f.put("DPortName", DATA.getJSONObject("airports").optString(d));
                f.put("APortCode", a);
                f.put("APortName", DATA.getJSONObject("airports").optString(a));
                f.put("TakeOffTime", leg.get("TakeOffTime"));
                f.put("ArrivalTime", leg.get("ArrivalTime"));
                f.put("Class", leg.get("Class"));
                f.put("ClassName", DATA.getJSONObject("classNames").optString(leg.get("Class")));
                f.put("RerNotes", leg.get("RerNote"));
                f.put("RefNotes", leg.get("RefNote"));
                f.put("EndNotes", leg.get("EndNote"));
                f.put("Price", leg.get("Price"));
                f.put("PriceRate", leg.get("Rate"));
                f.put("Tax", leg.get("Tax"));
                f.put("OilFee", leg.get("OilFee"));
                f.put("HasAirportBuildingInformation", "false");
                o.flights.add(f);
                desc.append("-").append(cityName(leg.get("ArriveCityID")));
                flights.append(" ").append(leg.get("Flight"));
            }
            for (Map<String, String> person : people) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("PassengerName", person.get("PassengerName"));
                m.put("Birthday", person.get("BirthDay"));
                m.put("Gender", person.get("Gender"));
                m.put("CardTypeName", DATA.getJSONObject("cardTypes").optString(person.get("PassportTypeID")));
                m.put("CardTypeNumber", person.get("PassportNo"));
                o.passengers.add(m);
            }
            o.basic.put("OrderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            o.basic.put("OrderID", o.id);
            o.basic.put("OrderDesc", desc.append(flights).toString());
            o.basic.put("Amount", req.getElementsByTagName("Amount").item(0).getTextContent());
            o.basic.put("FlightWay", way);
            o.basic.put("Persons", String.valueOf(people.size()));
            ORDERS.computeIfAbsent(member, k -> new ArrayList<>()).add(o);
            return "<R>" + header("Success", "") + "<FlightSaveOrderResponse><TempOrderID>" + o.id + "</TempOrderID></FlightSaveOrderResponse></R>";
        });
        soap(PATH, "GetMobilePayEntry", p -> find(p.get("OrderID")) == null ? ""
                : "http://air.standin/MobilePay.aspx?OrderID=" + p.get("OrderID") + "&ReturnUrl=" + URLEncoder.encode(p.get("ReturnUrl"), "UTF-8"));
        // The payment page: it takes no money; it shows the order and links back to the shop's return address.
        StandInServer.file("/MobilePay.aspx", path -> ("<html><head><meta charset=\"utf-8\"></head><body><h3>订单支付</h3><p id=\"o\"></p>"
                + "<a id=\"r\">返回商户</a><script>var q=new URLSearchParams(location.search);"
                + "document.getElementById('o').textContent='订单 '+q.get('OrderID')+' 待支付';"
                + "document.getElementById('r').href=q.get('ReturnUrl');</script></body></html>").getBytes(StandardCharsets.UTF_8));
        soap(PATH, "GetPayResult", p -> {
            Order o = find(p.get("TempOrderID"));
            if (o == null || !o.member.equals(p.get("MemberNo")) || o.transactionId == null)
                return "<ROOT><HEAD><STATUS>1</STATUS><MESSAGE>未支付</MESSAGE></HEAD><BODY/></ROOT>";
            return "<ROOT><HEAD><STATUS>0</STATUS></HEAD><BODY><DETAIL><TRANSACTIONID>" + o.transactionId + "</TRANSACTIONID><ORDER_AMOUNT>"
                    + escape(o.basic.get("Amount")) + "</ORDER_AMOUNT><CurrencyCode>CNY</CurrencyCode><OrderID>" + o.id + "</OrderID></DETAIL></BODY></ROOT>";
        });
        soap(PATH, "GetOTA_FltOrderList", p -> {
            if (p.get("MemberNo") == null || p.get("MemberNo").isEmpty())
                throw new StandInServer.Fault("MemberNo is required");
            StringBuilder sb = new StringBuilder();
            List<Order> list = ORDERS.getOrDefault(p.get("MemberNo"), new ArrayList<>());
            for (int i = list.size() - 1; i >= 0; i--) {
                Order o = list.get(i);
                Map<String, String> m = new LinkedHashMap<>();
                m.put("FlightWay", o.basic.get("FlightWay"));
                m.put("OrderID", o.id);
                m.put("OrderTime", o.basic.get("OrderDate"));
                m.put("OrderDesc", o.basic.get("OrderDesc"));
                m.put("OrderStatus", o.status);
                m.put("Amount", o.basic.get("Amount"));
                sb.append("<Order>").append(tags(m)).append("</Order>");
            }
            return "<R>" + header("Success", "") + "<FlightOrderListResponse><OrderList>" + sb + "</OrderList></FlightOrderListResponse></R>";
        });
        soap(PATH, "GetOTA_FltViewOrder", p -> {
            Order o = find(p.get("OrderID"));
            if (o == null)
                return "<R>" + header("Success", "") + "<FlightViewOrderResponse><Result>false</Result></FlightViewOrderResponse></R>";
            Map<String, String> basic = new LinkedHashMap<>(o.basic);
            basic.put("OrderStatus", o.status);
            basic.put("ActualAmount", o.basic.get("Amount"));
            basic.put("InsuranceFee", "0");
            basic.put("ServerFee", "0");
            basic.put("CCardPayFee", "0");
            StringBuilder sb = new StringBuilder("<BasicOrderInfo>").append(tags(basic)).append("</BasicOrderInfo><Flights>");
            for (Map<String, String> f : o.flights)
                sb.append("<Flight>").append(tags(f)).append("</Flight>");
            sb.append("</Flights><Passengers>");
            for (Map<String, String> m : o.passengers)
                sb.append("<P>").append(tags(m)).append("</P>");
            return "<R>" + header("Success", "") + "<FlightViewOrderResponse><Result>true</Result><OrdersInfo><ViewOrderInfo>" + sb
                    + "</Passengers></ViewOrderInfo></OrdersInfo></FlightViewOrderResponse></R>";
        });
        soap(PATH, "GetOTA_FltCancelOrder", p -> {
            Order o = find(p.get("OrderID"));
            String message = o == null ? "订单不存在" : "P".equals(o.status) ? "订单已支付，请联系客服退票" : "C".equals(o.status) ? "订单已取消" : "";
            if (message.isEmpty())
                o.status = "C";
            return "<R>" + header("Success", "") + "<FlightCancelOrderResponse><Result>" + message.isEmpty() + "</Result><Message>"
                    + message + "</Message></FlightCancelOrderResponse></R>";
        });
    }
}
