// Stand-in server methods of the car shops: cities (getAllCity), a city's areas (getAreaByCityCode) and companies by type, city, area and keyword, paged (searchNearByComp).
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CarMethods {
    /** The seed cities, areas and companies. */
    public static final JSONObject DATA = CoreMethods.data("car");

    private CarMethods() {
    }

    private static boolean any(String s) {
        return s == null || s.isEmpty();
    }

    static void register() {
        soap(MAIN, "getAllCity", p -> {
            JSONArray cities = DATA.getJSONArray("cities"), reply = new JSONArray();
            for (int i = 0; i < cities.length(); i++)
                reply.put(new JSONObject().put("cityNameField", cities.getJSONObject(i).getString("name"))
                        .put("cityCodeField", cities.getJSONObject(i).getString("code")));
            return reply.toString();
        });
        soap(MAIN, "getAreaByCityCode", p -> {
            JSONArray areas = DATA.getJSONObject("areas").optJSONArray(String.valueOf(p.get("cityCode"))), list = new JSONArray();
            for (int i = 0; areas != null && i < areas.length(); i++)
                list.put(new JSONObject().put("areaNameField", areas.getJSONObject(i).getString("name"))
                        .put("areaCodeField", areas.getJSONObject(i).getString("code")));
            return new JSONObject().put("resultListField", list).toString();
        });
        soap(MAIN, "searchNearByComp", CarMethods::search);
    }

    /** Companies of "type" in cityCode and areaCode ("" = all) whose name or address holds "key"; page pageIndex (from 1) of pageSize. */
    private static String search(Map<String, String> p) throws Exception {
        String type = p.get("type"), city = p.get("cityCode"), area = p.get("areaCode"), key = p.get("key");
        JSONArray companies = DATA.getJSONArray("companies");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < companies.length(); i++) {
            JSONObject c = companies.getJSONObject(i);
            if (c.getString("type").equals(type) && (any(city) || city.equals(c.getString("city")))
                    && (any(area) || area.equals(c.getString("area")))
                    && (any(key) || c.getString("name").contains(key) || c.getString("address").contains(key)))
                found.add(c);
        }
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10"))), page = Integer.parseInt(p.getOrDefault("pageIndex", "1"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            JSONObject c = found.get(i);
            list.put(new JSONObject().put("nameField", c.getString("name")).put("addressField", c.getString("address"))
                    .put("telephoneField", c.getString("telephone")).put("markField", c.getString("mark"))
                    .put("mContentField", c.getString("content")));
        }
        return new JSONObject().put("companyListField", list)
                .put("pageInfoField", new JSONObject().put("lastPageField", String.valueOf((found.size() + size - 1) / size))).toString();
    }
}
