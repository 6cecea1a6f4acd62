// Stand-in server methods of live road conditions: road status, roads by code and around a point, road reports, traffic overlay images.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Register loads the "realway" seed roads into ROADS once, and every handler reads that array.
 * Road status comes from the mean section speed: 10 or less gives "3", up to 30 gives "2", and
 * anything above gives "1". Road lookups pass each match through road(). The around-point search
 * keeps a road when any of its points lies within the radius (2000 m by default), measured as a
 * flat-earth distance. Valid reports are only appended to REPORTS. Overlay requests get one tiles/
 * URL per parsed Item, and the tiles folder answers it with whatever Images.png makes from the
 * path.
 */
public final class RealWayMethods {
    /** The method the surrounding-roads screen is given in its putMap. */
    public static final String AROUND = "GetAroundRoad";
    /** Road reports received, as "ReportType Lat,Lng". */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    static JSONArray ROADS;

    private RealWayMethods() {
    }

    static double speed(JSONObject road) throws Exception {
        JSONArray s = road.getJSONArray("Sections");
        double sum = 0;
        for (int i = 0; i < s.length(); i++)
            sum += s.getJSONObject(i).getDouble("Speed");
        return sum / s.length();
    }

    /** A road as the app reads it: sections with their shape as WKT in Web Mercator metres; one section is sent as an object. */
    static JSONObject road(JSONObject r) throws Exception {
        JSONArray sections = new JSONArray();
        JSONArray s = r.getJSONArray("Sections");
        for (int i = 0; i < s.length(); i++) {
            JSONArray pts = s.getJSONObject(i).getJSONArray("Points");
            List<String> xy = new ArrayList<>();
            for (int k = 0; k < pts.length(); k++) {
                double lng = pts.getJSONArray(k).getDouble(0), lat = pts.getJSONArray(k).getDouble(1);
                xy.add(lng * 20037508.34 / 180 + " " + Math.log(Math.tan((90 + lat) * Math.PI / 360)) / Math.PI * 20037508.34);
            }
            sections.put(new JSONObject().put("ID", s.getJSONObject(i).getString("ID")).put("Speed", s.getJSONObject(i).getString("Speed"))
                    .put("WKT", "MULTILINESTRING((" + String.join(", ", xy) + "))"));
        }
        JSONObject out = new JSONObject();
        for (String k : new String[] {"ID", "Title", "Alias", "Direction"})
            out.put(k, r.getString(k));
        return out.put("Section", sections.length() == 1 ? sections.get(0) : sections);
    }

    static boolean near(JSONObject r, double lng, double lat, double metres) throws Exception {
        JSONArray s = r.getJSONArray("Sections");
        for (int i = 0; i < s.length(); i++)
            for (int k = 0; k < s.getJSONObject(i).getJSONArray("Points").length(); k++) {
                JSONArray p = s.getJSONObject(i).getJSONArray("Points").getJSONArray(k);
                double dx = (p.getDouble(0) - lng) * 111320 * Math.cos(Math.toRadians(lat)), dy = (p.getDouble(1) - lat) * 110540;
                if (Math.hypot(dx, dy) <= metres)
                    return true;
            }
        return false;
    }

    static double number(Map<String, String> p, String key, double otherwise) {
        try {
            return Double.parseDouble(p.get(key).trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    static void register() throws Exception {
        ROADS = CoreMethods.data("realway").getJSONArray("roads");
        soap(MAIN, "GetRoadRealTimeInfo", p -> {
            JSONArray records = new JSONArray();
            for (int i = 0; i < ROADS.length(); i++) {
                JSONObject r = ROADS.getJSONObject(i);
                double v = speed(r);
                records.put(new JSONObject().put("RoadCode", r.getString("ID")).put("Stat", v <= 10 ? "3" : v <= 30 ? "2" : "1")
                        .put("Flow", r.getString("Flow")).put("Zoom", r.getString("Zoom")));
            }
            return CoreMethods.ok(new JSONObject().put("Records", records));
        });
        soap(MAIN, "GetRoadList", p -> {
            List<String> codes = Arrays.asList(String.valueOf(p.get("RoadCode")).split(","));
            JSONArray found = new JSONArray();
            for (int i = 0; i < ROADS.length(); i++)
                if (codes.contains(ROADS.getJSONObject(i).getString("ID")))
                    found.put(road(ROADS.getJSONObject(i)));
            return new JSONObject().put("GetRoadListResp", new JSONObject().put("Road", found.length() == 1 ? found.get(0) : found)).toString();
        });
        soap(MAIN, AROUND, p -> {
            double lng = number(p, "X", Double.NaN), lat = number(p, "Y", Double.NaN), radius = number(p, "Radius", 2000);
            JSONArray found = new JSONArray();
            for (int i = 0; i < ROADS.length(); i++)
                if (near(ROADS.getJSONObject(i), lng, lat, radius))
                    found.put(road(ROADS.getJSONObject(i)));
            return new JSONObject().put(AROUND + "Resp", new JSONObject().put("Road", found)).toString();
        });
        soap(MAIN, "SetRoadReport", p -> {
            double type = number(p, "ReportType", 0), lat = number(p, "Lat", Double.NaN), lng = number(p, "Lng", Double.NaN);
            if (type < 1 || type > 7 || type != Math.floor(type) || Double.isNaN(lat) || Double.isNaN(lng))
                return new JSONObject().put("Head", new JSONObject().put("State", "1001")).toString();
            REPORTS.add(p.get("ReportType") + " " + lat + "," + lng);
            return CoreMethods.ok(new JSONObject());
        });
        Pattern item = Pattern.compile("<Item><x1>([-\\d.E]+)</x1><y1>([-\\d.E]+)</y1><x2>([-\\d.E]+)</x2><y2>([-\\d.E]+)</y2>"
                + "<width>(\\d+)</width><height>(\\d+)</height></Item>");
        soap(MAIN, "GetMapImageUrl", p -> {
            StringBuilder sb = new StringBuilder("<Root>");
            Matcher m = item.matcher(String.valueOf(p.get("xml")));
            while (m.find())
                sb.append(String.format(java.util.Locale.ROOT, "<Item><ImageUrl>tiles/%.5f_%.5f_%.5f_%.5f_%sx%s.png</ImageUrl></Item>", Double.parseDouble(m.group(1)),
                        Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)), m.group(5), m.group(6)));
            return sb.append("</Root>").toString();
        });
        StandInServer.file("/JTCloudApi/tiles/", Images::png);
    }
}
