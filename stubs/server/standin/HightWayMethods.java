// Stand-in server methods of the expressway module (road status, events, service areas, reports, toll cost) and the violation query.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HightWayMethods {
    /** Road reports received, as "roadId | roadDirection | eventMsg". */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private HightWayMethods() {
    }

    private static String list(JSONArray items) throws Exception {
        return new JSONObject().put("resultListField", items).toString();
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    private static JSONObject find(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).getString(key).equals(value))
                return items.getJSONObject(i);
        return null;
    }

    static void register() throws Exception {
        JSONObject data = CoreMethods.data("hightway");
        JSONArray roads = data.getJSONArray("roads"), events = data.getJSONArray("events");
        JSONArray areas = data.getJSONArray("serviceAreas"), vehicles = data.getJSONArray("vehicles");
        StandInServer.file("/pic/sa/", Images::png);

        soap(MAIN, "getRollingEvent", p -> {
            List<JSONObject> sorted = new ArrayList<>();
            for (int i = 0; i < events.length(); i++)
                sorted.add(events.getJSONObject(i));
            sorted.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
            int count = p(p, "eventCount").isEmpty() ? 10 : Integer.parseInt(p(p, "eventCount"));
            JSONArray out = new JSONArray();
            for (JSONObject e : sorted.subList(0, Math.min(count, sorted.size())))
                out.put(find(roads, "code", e.getString("road")).getString("name") + "：" + e.getString("message"));
            return list(out);
        });
        // Segments of the first direction in node order, then the other direction's segments of the same stretches.
        soap(MAIN, "getRoadSeedStatus", p -> {
            JSONObject road = find(roads, "code", p(p, "roadCode"));
            JSONArray out = new JSONArray();
            for (int dir = 1; road != null && dir <= 2; dir++) {
                JSONArray nodes = road.getJSONArray("nodes");
                for (int i = 0; i + 1 < nodes.length(); i++) {
                    JSONArray a = nodes.getJSONArray(dir == 1 ? i : i + 1), b = nodes.getJSONArray(dir == 1 ? i + 1 : i);
                    JSONObject ev = null;
                    for (int k = 0; k < events.length() && ev == null; k++) {
                        JSONObject e = events.getJSONObject(k);
                        if (e.getString("road").equals(road.getString("code")) && e.getString("start").equals(a.getString(0))
                                && e.getString("end").equals(b.getString(0)) && e.getString("direction").equals("" + dir))
                            ev = e;
                    }
                    out.put(new JSONObject().put("seqNoField", "" + (i + 1)).put("roadDirectionField", "" + dir)
                            .put("startNodeIdField", a.getString(0)).put("startNodeNameField", a.getString(1))
                            .put("startNodeCodeField", "" + a.getInt(2)).put("endNodeIdField", b.getString(0))
                            .put("endNodeNameField", b.getString(1)).put("endNodeCodeField", "" + b.getInt(2))
                            .put("roStatusField", "" + road.getJSONArray(dir == 1 ? "down" : "up").getInt(i))
                            .put("hasEventField", ev == null ? "false" : "true").put("eventTypeField", ev == null ? "" : ev.getString("type")));
                }
            }
            return list(out);
        });
        soap(MAIN, "getNodeEvent", p -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (!e.getString("road").equals(p(p, "roadCode")) || !e.getString("start").equals(p(p, "startNodeCode"))
                        || !e.getString("end").equals(p(p, "endNodeCode")) || !e.getString("direction").equals(p(p, "direction")))
                    continue;
                JSONObject road = find(roads, "code", e.getString("road"));
                out.put(new JSONObject().put("idField", "" + (i + 1)).put("roadCodeField", road.getString("code"))
                        .put("roadIDField", road.getString("id")).put("roadNameField", road.getString("name"))
                        .put("startNodeIdField", e.getString("start")).put("endNodeIdField", e.getString("end"))
                        .put("roadDirectionField", e.getString("direction")).put("eventTypeField", e.getString("type"))
                        .put("eventTitleField", e.getString("title")).put("messageContentField", e.getString("message"))
                        .put("happenTimeField", e.getString("time")).put("roStatusField", ""));
            }
            return list(out);
        });
        // Pages only when the request names a page (pageIndex from 1, pageSize).
        soap(MAIN, "getServiceAreaList", p -> {
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < areas.length(); i++) {
                JSONObject a = areas.getJSONObject(i);
                if (a.getString("road").equals(p(p, "roadCode")) && (p(p, "serviceAreaID").isEmpty() || a.getString("id").equals(p(p, "serviceAreaID"))))
                    found.add(a);
            }
            if (!p(p, "pageIndex").isEmpty()) {
                int size = Integer.parseInt(p(p, "pageSize")), from = (Integer.parseInt(p(p, "pageIndex")) - 1) * size;
                found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
            }
            JSONArray out = new JSONArray();
            for (JSONObject a : found) {
                JSONObject road = find(roads, "code", a.getString("road"));
                JSONArray start = null;
                for (int i = 0; i < road.getJSONArray("nodes").length(); i++)
                    if (road.getJSONArray("nodes").getJSONArray(i).getString(0).equals(a.getString("start")))
                        start = road.getJSONArray("nodes").getJSONArray(i);
                out.put(new JSONObject().put("idField", a.getString("id")).put("nameField", a.getString("name"))
                        .put("roadCodeField", road.getString("code")).put("roadNameField", road.getString("name"))
                        .put("roadAreaField", road.getString("region")).put("startNodeIdField", a.getString("start"))
                        .put("endNodeIdField", a.getString("end")).put("serviceInfoField", a.getString("services"))
                        .put("mobileInfoField", a.getString("mobile")).put("telphoneField", a.getString("tel"))
                        .put("addressField", a.getString("address")).put("detailField", a.getString("detail"))
                        .put("picField", "http://203.0.113.30/pic/sa/" + a.getString("id") + ".png")
                        .put("latField", "" + start.getDouble(3)).put("lonField", "" + start.getDouble(4))
                        .put("addTimeField", "2015-01-01").put("serviceStatusField", "1").put("typeIdField", "1"));
            }
            return list(out);
        });
        soap(MAIN, "findSpeedRoadByRegion", p -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < roads.length(); i++) {
                JSONObject r = roads.getJSONObject(i);
                if (!r.getString("region").equals(p(p, "regionId")))
                    continue;
                JSONArray nodes = r.getJSONArray("nodes");
                int worst = 3;
                for (String dir : new String[] {"down", "up"})
                    for (int k = 0; k < r.getJSONArray(dir).length(); k++)
                        worst = Math.min(worst, r.getJSONArray(dir).getInt(k));
                JSONObject ev = find(events, "road", r.getString("code"));
                out.put(new JSONObject().put("idField", r.getString("id")).put("roadCodeField", r.getString("code"))
                        .put("roadNameField", r.getString("name")).put("roadNumberField", r.getString("number"))
                        .put("roadDescField", r.getString("desc")).put("roadPicField", "null")
                        .put("regionIdField", r.getString("region")).put("regionIdFieldSpecified", "true")
                        .put("startCityField", nodes.getJSONArray(0).getString(1)).put("endCityField", nodes.getJSONArray(nodes.length() - 1).getString(1))
                        .put("startNodeNameField", nodes.getJSONArray(0).getString(1)).put("endNodeNameField", nodes.getJSONArray(nodes.length() - 1).getString(1))
                        .put("roStatusField", "" + worst).put("eventTypeField", ev == null ? "" : ev.getString("type"))
                        .put("hasSAField", find(areas, "road", r.getString("code")) == null ? "false" : "true"));
            }
            return list(out);
        });
        soap(MAIN, "addUserRoadInfo", p -> {
            if (find(roads, "code", p(p, "roadId")) == null || p(p, "eventMsg").isEmpty() || p(p, "roadDirection").isEmpty())
                return "1";
            REPORTS.add(p(p, "roadId") + " | " + p(p, "roadDirection") + " | " + p.get("eventMsg"));
            return "0";
        });
        // GetHighWay is served by HighwayMethods (records carry Id, Name, Title, Desc, Code, Exits); the cost in yuan is the
        // straight distance between two exits of one of its roads times the rate of the vehicle class, "" when there is none.
        soap(MAIN, "CalcHighWay", p -> {
            String cost = "";
            int carClass = p(p, "CarClass").matches("[1-5]") ? Integer.parseInt(p(p, "CarClass")) : 0;
            JSONArray highways = HighwayMethods.DATA.getJSONArray("highways");
            for (int i = 0; i < highways.length() && carClass > 0; i++) {
                JSONArray exits = highways.getJSONObject(i).getJSONArray("Exits");
                JSONObject start = find(exits, "Id", p(p, "Start")), end = find(exits, "Id", p(p, "End"));
                if (start != null && end != null && start != end) {
                    double la1 = Math.toRadians(start.getDouble("Lat")), la2 = Math.toRadians(end.getDouble("Lat"));
                    double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2)
                            * Math.cos(Math.toRadians(end.getDouble("Lng") - start.getDouble("Lng")))));
                    cost = "" + Math.round(km * data.getJSONArray("tollRates").getDouble(carClass - 1));
                }
            }
            return CoreMethods.ok(new JSONObject().put("Cost", cost));
        });
        // A vehicle is found by plate and type; a chassis or engine number given must be the end of the recorded one.
        soap(MAIN, "getIllegalInfo", p -> {
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject v = vehicles.getJSONObject(i);
                if (v.getString("plate").equalsIgnoreCase(p(p, "carNum")) && v.getString("type").equals(p(p, "carType"))
                        && v.getString("vin").toUpperCase().endsWith(p(p, "chassisNum").toUpperCase())
                        && v.getString("engine").toUpperCase().endsWith(p(p, "engineNum").toUpperCase())) {
                    JSONArray out = new JSONArray(), list = v.getJSONArray("violations");
                    for (int k = 0; k < list.length(); k++) {
                        JSONObject o = list.getJSONObject(k);
                        out.put(new JSONObject().put("illegalTimeField", o.getString("time")).put("illegalAddressField", o.getString("address"))
                                .put("illegalContentField", o.getString("content")).put("fineField", o.getString("fine"))
                                .put("scoreField", o.getString("score")).put("dealStatusField", o.getString("status")));
                    }
                    return list(out);
                }
            }
            throw new StandInServer.Fault("车辆信息不符");
        });
    }
}
