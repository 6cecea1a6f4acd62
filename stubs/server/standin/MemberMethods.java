// Stand-in server methods of the member centre: registration, profile, passwords, level upgrade, and each member's road and camera subscriptions.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public final class MemberMethods {
    static final JSONObject DATA = CoreMethods.data("member");
    /** Each member's subscribed roads and cameras by phone, in the order added. */
    public static final Map<String, List<JSONObject>> ROADS = new ConcurrentHashMap<>(), DEVICES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Fields a member may change with Modified. */
    private static final String[] PROFILE = {"MEMBER_NAME", "MEMBER_NICKNAME", "MEMBER_MOBILE", "MEMBER_EMAIL", "MEMBER_OWNERS",
            "MEMBER_TEL", "MEMBER_LICNO", "MEMBER_SEX", "MEMBER_BIRTHDAY", "MEMBER_NID", "MEMBER_EDU", "MEMBER_IMG", "MEMBER_ADDR",
            "MEMBER_CONTACT_NAME", "MEMBER_CONTACT_TEL", "MEMBER_REMARK", "MEMBER_CONTEL", "MEMBER_ZIPCODE", "OWNER_LICNO",
            "OWNER_ENGINE", "OWNER_FRAMENO"};

    private MemberMethods() {
    }

    /** The BODY fields of an OLTP request together with those of its DETAIL. */
    static Map<String, String> fields(String xmlDoc) throws Exception {
        Map<String, String> in = Members.body(xmlDoc);
        in.remove("DETAIL");
        NodeList detail = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xmlDoc))).getElementsByTagName("DETAIL");
        if (detail.getLength() > 0)
            for (Node n = detail.item(0).getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    in.put(n.getNodeName(), n.getTextContent());
        return in;
    }

    private static String blank(String s) {
        return s == null ? "" : s.trim();
    }

    private static String failed(String state, String message) throws Exception {
        return new JSONObject().put("Head", new JSONObject().put("State", state).put("Message", message)).toString();
    }

    private static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).getString(key).equals(value))
                return items.getJSONObject(i);
        return null;
    }

    /** What is wrong with a subscription's push time (HH:mm:ss) and dates (yyyy/MM/dd, start not after end), or null. */
    private static String badTimes(Map<String, String> p) {
        if (!blank(p.get("Utc")).matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"))
            return "推送时间格式不正确";
        String start = blank(p.get("Start")), end = blank(p.get("End"));
        if (!start.matches("\\d{4}/\\d{2}/\\d{2}") || !end.matches("\\d{4}/\\d{2}/\\d{2}"))
            return "日期格式不正确";
        return start.compareTo(end) > 0 ? "结束日期不能早于开始日期" : null;
    }

    /**
     * Adds (no Id) or changes (Id) one of the member's subscriptions: the target record (road or camera) is looked up by
     * the request's key, and its fields are copied into the subscription.
     */
    private static String save(Map<String, List<JSONObject>> store, Map<String, String> p,
            boolean modify, String key, JSONObject target, String... copy) throws Exception {
        if (!Members.BY_NO.containsKey(blank(p.get("Mobile"))))
            return failed("1001", "会员不存在，请先登录");
        if (target == null)
            return failed("1002", "请选择定制信息");
        String bad = badTimes(p);
        if (bad != null)
            return failed("1003", bad);
        List<JSONObject> mine = store.computeIfAbsent(p.get("Mobile"), k -> new ArrayList<>());
        synchronized (mine) {
            JSONObject s = null;
            if (modify) {
                for (JSONObject o : mine)
                    if (o.getString("Id").equals(blank(p.get("Id"))))
                        s = o;
                if (s == null)
                    return failed("1004", "定制信息不存在");
            } else {
                s = new JSONObject().put("Id", String.valueOf(NEXT_ID.getAndIncrement()));
                mine.add(s);
            }
            s.put(key, p.get(key)).put("Utc", p.get("Utc")).put("Start", p.get("Start")).put("End", p.get("End"));
            for (int i = 0; i < copy.length; i += 2)
                s.put(copy[i + 1], target.getString(copy[i]));
            return CoreMethods.ok(new JSONObject().put("Id", s.getString("Id")));
        }
    }

    /** The member's subscriptions, or a failed Head when there are none. */
    private static String listOf(Map<String, List<JSONObject>> store, String mobile) throws Exception {
        List<JSONObject> mine = store.get(blank(mobile));
        if (mine == null || mine.isEmpty())
            return failed("1005", "暂无定制信息");
        synchronized (mine) {
            return CoreMethods.ok(new JSONObject().put("Records", new JSONArray(mine)));
        }
    }

    private static String delete(Map<String, List<JSONObject>> store, Map<String, String> p) throws Exception {
        List<JSONObject> mine = store.get(blank(p.get("Mobile")));
        if (mine != null)
            synchronized (mine) {
                for (JSONObject o : mine)
                    if (o.getString("Id").equals(blank(p.get("Id")))) {
                        mine.remove(o);
                        return CoreMethods.ok(new JSONObject());
                    }
            }
        return failed("1004", "定制信息不存在");
    }

    static void register() throws Exception {
        soap(MAIN, "GetDynPassWordZH", p -> {
            String phone = Members.body(p.get("xmlDoc")).get("MOBILE_TEL");
            if (!Members.isPhone(phone))
                return Members.reply("1", "手机号码格式不正确", null);
            Members.sendCode(phone);
            return Members.reply("0", "验证码已发送", null);
        });
        soap(MAIN, "Registration", p -> {
            Map<String, String> in = fields(p.get("xmlDoc"));
            String phone = in.get("MEMBER_NO");
            if (!Members.isPhone(phone))
                return Members.reply("1", "手机号码格式不正确", null);
            if (Members.BY_NO.containsKey(phone) && Members.BY_NO.get(phone).containsKey("MEMBER_PSW"))
                return Members.reply("1", "该手机号码已注册", null);
            if (blank(in.get("MEMBER_PSW")).isEmpty())
                return Members.reply("1", "密码不能为空", null);
            if (!blank(in.get("MEMBER_DYPSW")).isEmpty() && !in.get("MEMBER_DYPSW").equals(Members.CODES.get(phone)))
                return Members.reply("1", "动态密码错误", null);
            Map<String, String> m = Members.member(phone);
            for (String k : PROFILE)
                if (in.get(k) != null)
                    m.put(k, in.get(k));
            m.put("MEMBER_PSW", in.get("MEMBER_PSW"));
            return Members.reply("0", "注册成功", Map.of("LEVEL_ID", m.get("LEVEL_ID")));
        });
        soap(MAIN, "Modified", p -> {
            Map<String, String> in = fields(p.get("xmlDoc"));
            Map<String, String> m = Members.BY_NO.get(blank(in.get("MEMBER_NO")));
            if (m == null)
                return Members.reply("1", "会员不存在", null);
            for (String k : PROFILE)
                if (in.get(k) != null)
                    m.put(k, in.get(k));
            if (!blank(in.get("MEMBER_PSW")).isEmpty())
                m.put("MEMBER_PSW", in.get("MEMBER_PSW"));
            return Members.reply("0", "修改成功", null);
        });
        soap(MAIN, "MemberPassWordUpdate", p -> {
            Map<String, String> in = Members.body(p.get("xmlDoc"));
            Map<String, String> m = Members.BY_NO.get(blank(in.get("MEMBER_NO")));
            if (m == null)
                return Members.reply("1", "会员不存在", null);
            if (!blank(in.get("MEMBER_OLDPSW")).isEmpty() && !in.get("MEMBER_OLDPSW").equals(m.get("MEMBER_PSW")))
                return Members.reply("1", "原密码错误", null);
            if (blank(in.get("MEMBER_NEWPSW")).isEmpty())
                return Members.reply("1", "新密码不能为空", null);
            m.put("MEMBER_PSW", in.get("MEMBER_NEWPSW"));
            return Members.reply("0", "密码设定成功", null);
        });
        soap(MAIN, "ModifiedPassword", p -> {
            Map<String, String> in = Members.body(p.get("xmlDoc"));
            Map<String, String> m = Members.BY_NO.get(blank(in.get("MEMBER_NO")));
            if (m == null)
                return Members.reply("1", "会员不存在", null);
            if (!blank(in.get("MEMBER_OLDPSW")).equals(blank(m.get("MEMBER_PSW"))))
                return Members.reply("1", "原密码错误", null);
            if (blank(in.get("MEMBER_NEWPSW")).isEmpty())
                return Members.reply("1", "新密码不能为空", null);
            m.put("MEMBER_PSW", in.get("MEMBER_NEWPSW"));
            return Members.reply("0", "修改成功", null);
        });
        soap(MAIN, "ForgotPassword", p -> {
            String phone = blank(Members.body(p.get("xmlDoc")).get("MEMBER_MOBILE"));
            Map<String, String> m = Members.BY_NO.get(phone);
            if (m == null || !m.containsKey("MEMBER_PSW"))
                return Members.reply("1", "该手机号码未注册", null);
            StandInServer.log("SMS to " + phone + ": password " + m.get("MEMBER_PSW"));
            return Members.reply("0", "密码已发送到您的手机", null);
        });
        soap(MAIN, "MemberLevelAlter", p -> {
            Map<String, String> m = Members.BY_NO.get(blank(p.get("Mobile")));
            if (m == null)
                return "1";
            m.put("LEVEL_ID", "T002");
            return "0";
        });
        soap(MAIN, "GetRoadCatalog", p -> {
            JSONArray all = DATA.getJSONArray("roadCatalogs"), found = new JSONArray();
            for (int i = 0; i < all.length(); i++)
                if (blank(p.get("AddrCode")).isEmpty() || all.getJSONObject(i).getString("AddrCode").equals(p.get("AddrCode")))
                    found.put(new JSONObject().put("Id", all.getJSONObject(i).getString("Id")).put("Title", all.getJSONObject(i).getString("Title")));
            return CoreMethods.ok(new JSONObject().put("Records", found));
        });
        soap(MAIN, "GetRoadInfo", p -> {
            if (blank(p.get("Catalog")).isEmpty())
                return failed("1002", "请选择类别");
            JSONArray all = DATA.getJSONArray("roads"), found = new JSONArray();
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getString("CatalogId").equals(p.get("Catalog")))
                    found.put(new JSONObject().put("RoadCode", all.getJSONObject(i).getString("RoadCode"))
                            .put("RoadName", all.getJSONObject(i).getString("RoadName")));
            return CoreMethods.ok(new JSONObject().put("Records", found));
        });
        soap(MAIN, "GetDeviceCatalog", p -> CoreMethods.ok(new JSONObject().put("Records", HighwayMethods.DATA.getJSONArray("catalogs"))));
        soap(MAIN, "GetPersonalRoadInfo", p -> listOf(ROADS, p.get("Mobile")));
        soap(MAIN, "GetPersonalDeviceSettings", p -> listOf(DEVICES, p.get("Mobile")));
        soap(MAIN, "DeleteRoadInfo", p -> delete(ROADS, p));
        soap(MAIN, "DeleteDeviceSettings", p -> delete(DEVICES, p));
        for (String method : new String[] {"SetRoadInfo", "ModifiedRoadInfo"})
            soap(MAIN, method, p -> {
                JSONObject road = find(DATA.getJSONArray("roads"), "RoadCode", blank(p.get("RoadCode")));
                JSONObject catalog = road == null ? null : find(DATA.getJSONArray("roadCatalogs"), "Id", road.getString("CatalogId"));
                if (catalog != null)
                    road = new JSONObject(road.toString()).put("CatalogName", catalog.getString("Title"));
                return save(ROADS, p, method.startsWith("Modified"), "RoadCode", road,
                        "RoadName", "RoadName", "CatalogId", "CatalogId", "CatalogName", "CatalogName");
            });
        for (String method : new String[] {"SetDeviceSettings", "ModifiedDeviceSettings"})
            soap(MAIN, method, p -> save(DEVICES, p, method.startsWith("Modified"), "DeviceId",
                    find(HighwayMethods.DATA.getJSONArray("cameras"), "Id", blank(p.get("DeviceId"))),
                    "Title", "Title", "CatalogId", "CatalogId", "CatalogName", "CatalogName"));
    }
}
