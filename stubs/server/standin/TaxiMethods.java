// Stand-in server methods of the taxi and coach services: fleet intro, taxi companies, taxis near a point, coach stations and tickets.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers read the shared DATA seed, so a test's edits show in the next call. The taxi list reads
 * x as longitude and y as latitude, keeps taxis whose haversine distance rounds to 5000 m or less,
 * sorts them nearest first and returns at most count (100 when absent). Companies are paged only
 * for category "300". Tickets need an exact Start match and a non-blank End found in Destination
 * or TerminalStation.
 */
public final class TaxiMethods {
    /** The seed records; a test may change them (and put them back). */
    public static final JSONObject DATA = CoreMethods.data("taxi");
    /** Taxis farther than this from the asked point are not listed. */
    static final double RADIUS_M = 5000;

    private TaxiMethods() {
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void register() throws Exception {
        soap(MAIN, "GetContent", p -> {
            JSONObject c = DATA.getJSONObject("content").optJSONObject(String.valueOf(p.get("MetaKey")));
            if (c == null)
                return new JSONObject().put("Head", new JSONObject().put("State", "1001").put("Message", "no content " + p.get("MetaKey"))).toString();
            return CoreMethods.ok(c);
        });
        StandInServer.file("/taxi/", Images::png);
        soap(MAIN, "GetBizList", p -> {
            JSONArray all = DATA.getJSONArray("companies"), records = new JSONArray();
            int size = Integer.parseInt(p.get("PageSize")), from = (Integer.parseInt(p.get("Page")) - 1) * size;
            if ("300".equals(p.get("Categories")))
                for (int i = Math.max(from, 0); i < all.length() && i < from + size; i++) {
                    JSONObject c = all.getJSONObject(i);
                    records.put(new JSONObject(c.toString()).put("Categories", "300").put("AddrCode", "1001").put("CommentNum", "0")
                            .put("Hits", "0").put("Grade", "0").put("Distance", "0").put("HasVedio", "0"));
                }
            return CoreMethods.ok(new JSONObject().put("Records", records));
        });
        soap(MAIN, "GetTaxiList", p -> {
            double x, y;
            try {
                x = Double.parseDouble(p.get("x"));
                y = Double.parseDouble(p.get("y"));
            } catch (RuntimeException e) {
                return new JSONObject().put("Head", new JSONObject().put("Msg", "执行失败")).put("desc", "坐标无效").toString();
            }
            int count = p.get("count") == null ? 100 : Integer.parseInt(p.get("count"));
            List<JSONObject> near = new ArrayList<>();
            JSONArray taxis = DATA.getJSONArray("taxis");
            for (int i = 0; i < taxis.length(); i++) {
                JSONObject t = taxis.getJSONObject(i);
                long d = Math.round(distance(y, x, t.getDouble("Lat"), t.getDouble("Lng")));
                if (d <= RADIUS_M)
                    near.add(new JSONObject(t.toString()).put("Distance", String.valueOf(d)));
            }
            near.sort((a, b) -> Long.compare(a.optLong("Distance"), b.optLong("Distance")));
            JSONArray records = new JSONArray();
            for (int i = 0; i < near.size() && i < count; i++)
                records.put(near.get(i));
            return new JSONObject().put("Head", new JSONObject().put("Msg", "执行成功"))
                    .put("Body", new JSONObject().put("TotalRecords", String.valueOf(records.length())).put("Records", records)).toString();
        });
        soap(MAIN, "GetStation", p -> CoreMethods.ok(new JSONObject().put("Records", DATA.getJSONArray("stations"))));
        soap(MAIN, "GetTickets", p -> {
            JSONArray all = DATA.getJSONArray("tickets"), records = new JSONArray();
            String end = String.valueOf(p.get("End")).trim();
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.getString("Start").equals(p.get("Start")) && !end.isEmpty()
                        && (t.getString("Destination").contains(end) || t.getString("TerminalStation").contains(end))) {
                    JSONObject r = new JSONObject(t.toString());
                    r.remove("Start");
                    records.put(r);
                }
            }
            return CoreMethods.ok(new JSONObject().put("Records", records));
        });
    }
}
