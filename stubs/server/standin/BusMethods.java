// Stand-in server methods of the bus module: routes by word or by a station's point, a route's stations, stations around a point.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Coordinates, as sent and received, are in the service's frame (the map frame plus lat 0.0061, lng 0.0066), as in bus.json. */
public final class BusMethods {
    static final JSONObject DATA = CoreMethods.data("bus");
    static final String[] ROUTE_KEYS = {"ID", "CityID", "Name", "Type", "Price", "Company", "OperationTime"};

    private BusMethods() {
    }

    static JSONObject station(String id) throws JSONException {
        JSONArray all = DATA.getJSONArray("stations");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("ID").equals(id))
                return all.getJSONObject(i);
        return null;
    }

    static List<JSONObject> stops(JSONObject route) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = route.getJSONArray("Stations");
        for (int i = 0; i < ids.length(); i++)
            list.add(station(ids.getString(i)));
        return list;
    }

    /** A route as the app reads it: its fields plus the names of its first and last stops. */
    static JSONObject route(JSONObject r) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : ROUTE_KEYS)
            out.put(k, r.getString(k));
        List<JSONObject> s = stops(r);
        return out.put("Start", s.get(0).getString("Name")).put("End", s.get(s.size() - 1).getString("Name"));
    }

    static double metres(JSONObject s, double lng, double lat) throws JSONException {
        double dx = (s.getDouble("LNGX") - lng) * 111320 * Math.cos(Math.toRadians(lat)), dy = (s.getDouble("LATY") - lat) * 110540;
        return Math.hypot(dx, dy);
    }

    interface StationTest {
        boolean accept(JSONObject station) throws JSONException;
    }

    /** Routes of the city named by the word or passing a station the test accepts. */
    static JSONArray routesThrough(StationTest test, String word, String city) throws JSONException {
        JSONArray routes = DATA.getJSONArray("routes"), found = new JSONArray();
        JSONObject exact = null;
        for (int i = 0; i < routes.length(); i++) {
            JSONObject r = routes.getJSONObject(i);
            if (city != null && !city.isEmpty() && !r.getString("CityID").equals(city))
                continue;
            boolean hit = word != null && r.getString("Name").contains(word);
            for (JSONObject s : stops(r))
                hit |= test.accept(s);
            if (hit && word != null && r.getString("Name").equals(word))
                exact = route(r);
            else if (hit)
                found.put(route(r));
        }
        // the route named exactly by the word comes last
        return exact == null ? found : found.put(exact);
    }

    static double number(Map<String, String> p, String key) {
        return Double.parseDouble(p.get(key).trim());
    }

    static void register() throws Exception {
        soap(MAIN, "getBusByWord", p -> {
            String wd = p.get("wd") == null ? "" : p.get("wd").trim();
            JSONArray stations = new JSONArray(), all = DATA.getJSONArray("stations");
            for (int i = 0; i < all.length() && !wd.isEmpty(); i++)
                if (all.getJSONObject(i).getString("Name").contains(wd))
                    stations.put(all.getJSONObject(i));
            JSONArray routes = wd.isEmpty() ? new JSONArray() : routesThrough(s -> s.getString("Name").contains(wd), wd, p.get("city"));
            return new JSONObject().put("route", routes).put("station", stations).toString();
        });
        soap(MAIN, "getBusByXY", p -> {
            double lng = number(p, "lngX"), lat = number(p, "latY");
            return routesThrough(s -> metres(s, lng, lat) <= 30, null, null).toString();
        });
        soap(MAIN, "getStationByRouteID", p -> {
            JSONArray routes = DATA.getJSONArray("routes");
            for (int i = 0; i < routes.length(); i++)
                if (routes.getJSONObject(i).getString("ID").equals(p.get("routeID")))
                    return new JSONArray(stops(routes.getJSONObject(i))).toString();
            return "[]";
        });
        soap(MAIN, "getStationByAround", p -> {
            double lng = number(p, "lngX"), lat = number(p, "latY"), meter = number(p, "meter");
            TreeMap<Double, JSONObject> near = new TreeMap<>();
            JSONArray all = DATA.getJSONArray("stations");
            for (int i = 0; i < all.length(); i++)
                if (metres(all.getJSONObject(i), lng, lat) <= meter)
                    near.put(metres(all.getJSONObject(i), lng, lat), all.getJSONObject(i));
            return new JSONArray(near.values()).toString();
        });
    }
}
