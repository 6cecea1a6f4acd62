// Stand-in server methods of places (fuel, gas, parking): the places of a category near a point, paged (GetBizs), and one place with its attributes (GetBiz).
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class BizMethods {
    /** The seed places; a test may change them (and put them back). */
    public static final JSONObject DATA = CoreMethods.data("biz");

    private BizMethods() {
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The place's Attr list as the replies carry it. */
    private static JSONObject attrs(JSONObject place) throws Exception {
        return new JSONObject().put("Attr", place.getJSONArray("Attrs"));
    }

    /**
     * Places whose category is the asked one or under it ("200" holds "200100" and "200101"), whose name contains
     * Name and whose AddrCode is the asked one; nearest first when Lat/Lng give a point; page "Page" (from 1) of
     * "PageSize".
     */
    private static String bizs(Map<String, String> p) throws Exception {
        String category = p.getOrDefault("Categories", ""), name = p.getOrDefault("Name", ""), addrCode = p.get("AddrCode");
        double lat = number(p.get("Lat")), lng = number(p.get("Lng"));
        boolean near = lat != 0 || lng != 0;
        JSONArray places = DATA.getJSONArray("places");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject b = places.getJSONObject(i);
            if (b.getString("Categories").startsWith(category) && b.getString("Name").contains(name)
                    && (addrCode == null || addrCode.equals(b.getString("AddrCode"))))
                found.add(b);
        }
        Comparator<JSONObject> byDistance = Comparator.comparingDouble(
                b -> distance(lat, lng, number(b.optString("Latitude")), number(b.optString("Longitude"))));
        if (near)
            found.sort(byDistance);
        int size = (int) number(p.getOrDefault("PageSize", "10")), from = ((int) number(p.getOrDefault("Page", "1")) - 1) * size;
        JSONArray records = new JSONArray();
        for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
            JSONObject b = found.get(i), r = new JSONObject();
            for (String k : new String[] {"Id", "Name", "Categories", "AddrCode", "Addr", "BizTel", "Latitude", "Longitude"})
                r.put(k, b.getString(k));
            r.put("Image", b.optString("Image", "")).put("CommentNum", b.optString("CommentNum", "0")).put("Hits", b.optString("Hits", "0"))
                    .put("Grade", b.optString("Grade", "0")).put("HasVedio", b.optString("HasVedio", "0"))
                    .put("Distance", near ? String.valueOf(Math.round(distance(lat, lng, b.getDouble("Latitude"), b.getDouble("Longitude")))) : "")
                    .put("Attrs", attrs(b));
            records.put(r);
        }
        return CoreMethods.ok(new JSONObject().put("Records", records));
    }

    /** The place with that Id: its description and attributes; a failed Head when there is none. */
    private static String biz(Map<String, String> p) throws Exception {
        JSONArray places = DATA.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject b = places.getJSONObject(i);
            if (b.getString("Id").equals(p.get("Id")))
                return CoreMethods.ok(new JSONObject().put("Id", b.getString("Id")).put("Categories", b.getString("Categories"))
                        .put("Version", "1").put("Desc", b.getString("Desc")).put("Attrs", attrs(b)));
        }
        return new JSONObject().put("Head", new JSONObject().put("State", "1001").put("Message", "no place " + p.get("Id"))).toString();
    }

    static void register() throws Exception {
        soap(MAIN, "GetBizs", BizMethods::bizs);
        soap(MAIN, "GetBiz", BizMethods::biz);
    }
}
