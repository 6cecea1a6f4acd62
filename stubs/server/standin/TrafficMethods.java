// Stand-in server methods of traffic information: the news ticker, the news, notice and road-flow lists, their details, live traffic and construction notices.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Every list handler goes through list(), which copies only the named keys of the seed records and
 * pages by Page (from 1) and PageSize, returning all records when neither is given. The ticker
 * merges news as InfoType "1" with announcements as "2". The ticker and the traffic and
 * construction lists return null when nothing matches, which the server sends as an empty Result.
 */
public final class TrafficMethods {
    /** The seed records; a test may change them (and put them back). */
    public static final JSONObject DATA = CoreMethods.data("traffic");

    private TrafficMethods() {
    }

    /** The records of one kind with only the given keys, page "Page" (from 1) of "PageSize" when asked. */
    private static JSONArray list(String kind, Map<String, String> p, String... keys) throws Exception {
        JSONArray items = DATA.getJSONArray(kind), records = new JSONArray();
        int size = p.containsKey("PageSize") ? Integer.parseInt(p.get("PageSize")) : items.length();
        int from = p.containsKey("Page") ? (Integer.parseInt(p.get("Page")) - 1) * size : 0;
        for (int i = Math.max(from, 0); i < items.length() && i < from + size; i++) {
            JSONObject record = new JSONObject();
            for (String k : keys)
                record.put(k, items.getJSONObject(i).get(k));
            records.put(record);
        }
        return records;
    }

    private static String records(JSONArray records) throws Exception {
        return CoreMethods.ok(new JSONObject().put("Records", records));
    }

    /** The HTML body of one record, or a failed Head when there is no such Id. */
    private static String comment(String kind, String id) throws Exception {
        JSONArray items = DATA.getJSONArray(kind);
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).getString("Id").equals(id))
                return CoreMethods.ok(new JSONObject().put("Comment", items.getJSONObject(i).getString("Comment")));
        return new JSONObject().put("Head", new JSONObject().put("State", "1001").put("Message", "no record " + id)).toString();
    }

    static void register() throws Exception {
        soap(MAIN, "GetInfomation", p -> {
            JSONArray records = new JSONArray();
            String[][] kinds = {{"news", "1"}, {"announcements", "2"}};
            for (String[] kind : kinds) {
                JSONArray items = DATA.getJSONArray(kind[0]);
                for (int i = 0; i < items.length(); i++)
                    records.put(new JSONObject().put("Id", items.getJSONObject(i).getString("Id"))
                            .put("Title", items.getJSONObject(i).getString("Title")).put("InfoType", kind[1])
                            .put("Utc", items.getJSONObject(i).getString("Utc")));
            }
            return records.length() == 0 ? null : records(records);
        });
        String[] item = {"Id", "Title", "Addr", "Lat", "Lng", "Utc"};
        soap(MAIN, "GetNewsList", p -> records(list("news", p, item)));
        soap(MAIN, "GetAnnouncementList", p -> records(list("announcements", p, item)));
        soap(MAIN, "GetRoadFlow", p -> records(list("roadflow", p, "Id", "Content", "Lat", "Lng", "Utc")));
        soap(MAIN, "GetNews", p -> comment("news", p.get("Id")));
        soap(MAIN, "GetAnnouncement", p -> comment("announcements", p.get("Id")));
        soap(MAIN, "QuiryTrafficInformationList", p -> {
            JSONArray r = list("trafficinfo", p, "ID", "ReleaseTime", "Type", "Location", "TextDesc", "TrafficConditions", "Lat", "Lng");
            return r.length() == 0 ? null : records(r);
        });
        soap(MAIN, "QuiryConstructionNoticeList", p -> {
            JSONArray r = list("construction", p, "ID", "AnnouncementTime", "Title", "Content", "ConstructionSite", "PeriodS", "PeriodE", "Lat", "Lng");
            return r.length() == 0 ? null : records(r);
        });
    }
}
