// Stand-in server methods of the app's core: start-up, SMS login, home screen data, version check, feedback.
package standin;

import static standin.StandInServer.MAIN;
import static standin.StandInServer.soap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CoreMethods {
    /** The newest app version the server offers; a test may raise it. */
    public static volatile String latestVersion = "1.0";
    /** Feedback received, as "content | contact". */
    public static final List<String> FEEDBACK = new ArrayList<>();

    private CoreMethods() {
    }

    /** A seed data file of stubs/data. */
    static JSONObject data(String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", name + ".json")), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/data/" + name + ".json", e);
        }
    }

    static String ok(JSONObject body) throws Exception {
        return new JSONObject().put("Head", new JSONObject().put("State", "0000")).put("Body", body).toString();
    }

    static void register() throws Exception {
        JSONObject core = data("core");
        soap(MAIN, "Startup", p -> {
            StandInServer.log("Startup from IMEI " + p.get("IMEI") + " on channel " + p.get("Channel"));
            return "true";
        });
        soap(MAIN, "Activation", p -> {
            StandInServer.log("Activation from IP " + p.get("IP"));
            return "true";
        });
        soap(MAIN, "ModuleStatistics", p -> "true");
        soap(MAIN, "GetDynPassWord", p -> {
            if (p.containsKey("xmlDoc")) {
                String phone = Members.body(p.get("xmlDoc")).get("MOBILE_TEL");
                if (!Members.isPhone(phone))
                    return Members.reply("1", "手机号码格式不正确", null);
                return Members.reply("0", "SUCCESS", Map.of("DYNAMIC_PASSWORD", Members.sendCode(phone), "VALID_TIME", "60"));
            }
            if (!Members.isPhone(p.get("Mobile")))
                return Members.reply("1", "手机号码格式不正确", null);
            Members.sendCode(p.get("Mobile"));
            return Members.reply("0", "SUCCESS", null);
        });
        soap(MAIN, "Login", p -> {
            Map<String, String> in = Members.body(p.get("xmlDoc"));
            String phone = in.get("MEMBER_NO"), psw = in.get("MEMBER_PSW");
            Map<String, String> known = Members.BY_NO.get(phone);
            boolean ok = psw != null && (psw.equals(Members.CODES.get(phone))
                    || known != null && psw.equals(known.get("MEMBER_PSW"))
                    || psw.equals(Members.DEVICE_PASSWORD) && Members.REMEMBERED.contains(phone));
            if (!ok)
                return Members.reply("1", "验证码错误，请重新输入", null);
            Members.REMEMBERED.add(phone);
            Map<String, String> m = Members.member(phone);
            m.put("MEMBER_LASTDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return Members.reply("0", "登录成功", m);
        });
        soap(MAIN, "getWeatherByCityName", p -> {
            JSONObject w = core.getJSONObject("weather").optJSONObject(p.get("city"));
            return w == null ? null : w.put("日期", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).toString();
        });
        soap(MAIN, "GetAdvertise", p -> {
            String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            JSONArray records = new JSONArray();
            JSONArray ads = core.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getString("StartUtc").compareTo(now) <= 0 && now.compareTo(ad.getString("EndUtc")) <= 0)
                    records.put(ad);
            }
            return ok(new JSONObject().put("Records", records));
        });
        StandInServer.file("/ad/", Images::png);
        soap(MAIN, "ChkVersion", p -> {
            boolean newer = latestVersion.compareTo(String.valueOf(p.get("Version"))) > 0;
            return ok(new JSONObject().put("DownloadUrl", newer ? "http://downloads.standin/Download/RYX_" + latestVersion + ".apk" : ""));
        });
        StandInServer.file("/Download/", Images::apk);
        soap(MAIN, "UserFeedback", p -> {
            if (p.get("sContent") == null || p.get("sContent").trim().isEmpty())
                return "false";
            FEEDBACK.add(p.get("sContent") + " | " + p.get("sContact"));
            return "true";
        });
        soap(MAIN, "Register", p -> {
            Map<String, String> in = Members.body(p.get("xmlDoc"));
            String phone = in.get("MEMBER_NO");
            if (!Members.isPhone(phone))
                return Members.reply("1", "手机号码格式不正确", null);
            if (!in.get("MEMBER_DYPSW").equals(Members.CODES.get(phone)))
                return Members.reply("1", "动态密码错误", null);
            if (Members.BY_NO.containsKey(phone) && Members.BY_NO.get(phone).containsKey("MEMBER_PSW"))
                return Members.reply("1", "该手机号码已注册", null);
            Map<String, String> m = Members.member(phone);
            for (String k : new String[] {"MEMBER_NAME", "MEMBER_NICKNAME", "MEMBER_PSW", "MEMBER_EMAIL", "TYPE_ID"})
                if (in.get(k) != null)
                    m.put(k, in.get(k));
            return Members.reply("0", "注册成功", null);
        });
    }
}
