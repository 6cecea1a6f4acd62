// Stand-in server methods of expressway information and road video: cameras and their streams, expressways with their exits, play statistics.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class HighwayMethods {
    static final JSONObject DATA = CoreMethods.data("highway");
    /** FlowStatistics received, as "DeviceId StartUtc - EndUtc". */
    public static final List<String> FLOWS = new ArrayList<>();

    private HighwayMethods() {
    }

    private static boolean given(String value, String all) {
        return value != null && !value.trim().isEmpty() && !value.equals(all);
    }

    static void register() throws Exception {
        String[] keys = {"Id", "Title", "Rank", "Lng", "Lat", "MapX", "MapY", "Zoom", "Icon", "CatalogId", "CatalogName"};
        soap(MAIN, "GetVedioList", p -> {
            JSONArray cameras = DATA.getJSONArray("cameras"), found = new JSONArray();
            for (int i = 0; i < cameras.length(); i++) {
                JSONObject c = cameras.getJSONObject(i);
                if (given(p.get("Title"), null) && !c.getString("Title").contains(p.get("Title").trim())
                        || given(p.get("Catalog"), "0") && !c.getString("CatalogId").equals(p.get("Catalog"))
                        || given(p.get("DeviceType"), null) && !c.getString("DeviceType").equals(p.get("DeviceType")))
                    continue;
                JSONObject r = new JSONObject();
                for (String k : keys)
                    r.put(k, c.get(k));
                found.put(r);
            }
            int size = given(p.get("PageSize"), null) ? Integer.parseInt(p.get("PageSize")) : found.length();
            int from = given(p.get("Page"), null) ? (Integer.parseInt(p.get("Page")) - 1) * size : 0;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < found.length() && i < from + size; i++)
                page.put(found.get(i));
            return CoreMethods.ok(new JSONObject().put("Records", page).put("Total", found.length()));
        });
        soap(MAIN, "GetVedio", p -> {
            JSONArray cameras = DATA.getJSONArray("cameras");
            for (int i = 0; i < cameras.length(); i++)
                if (cameras.getJSONObject(i).getString("Id").equals(p.get("DeviceId")))
                    return CoreMethods.ok(new JSONObject().put("PlayUrl", cameras.getJSONObject(i).getString("PlayUrl")));
            return CoreMethods.ok(new JSONObject().put("PlayUrl", ""));
        });
        soap(MAIN, "GetHighWay", p -> {
            JSONArray roads = DATA.getJSONArray("highways"), found = new JSONArray();
            for (int i = 0; i < roads.length(); i++) {
                JSONObject r = roads.getJSONObject(i);
                if ((!given(p.get("Title"), null) || r.getString("Title").contains(p.get("Title").trim()))
                        && (!given(p.get("Id"), "0") || r.getString("Id").equals(p.get("Id"))))
                    found.put(r);
            }
            return CoreMethods.ok(new JSONObject().put("Records", found));
        });
        soap(MAIN, "FlowStatistics", p -> {
            if (!given(p.get("DeviceId"), null) || !given(p.get("StartUtc"), null) || !given(p.get("EndUtc"), null))
                return new JSONObject().put("Head", new JSONObject().put("State", "1001")).toString();
            synchronized (FLOWS) {
                FLOWS.add(p.get("DeviceId") + " " + p.get("StartUtc") + " - " + p.get("EndUtc"));
            }
            return CoreMethods.ok(new JSONObject());
        });
    }
}
