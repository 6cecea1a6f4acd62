// Stand-in server methods of traffic information: the news ticker and the news and notice lists.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrafficMethods {
    private TrafficMethods() {
    }

    static void register() throws Exception {
        JSONObject traffic = CoreMethods.data("traffic");
        soap(MAIN, "GetInfomation", p -> {
            JSONArray records = new JSONArray();
            String[][] kinds = {{"news", "1"}, {"announcements", "2"}};
            for (String[] kind : kinds) {
                JSONArray items = traffic.getJSONArray(kind[0]);
                for (int i = 0; i < items.length(); i++)
                    records.put(new JSONObject().put("Id", items.getJSONObject(i).getString("Id"))
                            .put("Title", items.getJSONObject(i).getString("Title")).put("InfoType", kind[1]));
            }
            return records.length() == 0 ? null : CoreMethods.ok(new JSONObject().put("Records", records));
        });
    }
}
