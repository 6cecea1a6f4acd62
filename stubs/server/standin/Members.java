// Stand-in server state shared by the member methods: members by phone, SMS codes, and the member XML (OLTP) format.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Members {
    /** Members by MEMBER_NO (the phone), each a map of OLTP field names to values. */
    public static final Map<String, Map<String, String>> BY_NO = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Phones that logged in on this device before: they may log in again with the device password. */
    static final Set<String> REMEMBERED = ConcurrentHashMap.newKeySet();
    static final String DEVICE_PASSWORD = "123456";
    private static final Random RANDOM = new Random();

    private Members() {
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }

    /** Makes a new code for the phone and "sends" it: the SMS goes to the server's log. */
    static String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        StandInServer.log("SMS to " + phone + ": code " + code);
        return code;
    }

    /** The member with this phone, created on first use. */
    static Map<String, String> member(String phone) {
        return BY_NO.computeIfAbsent(phone, p -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("MEMBER_NO", p);
            m.put("MEMBER_MOBILE", p);
            m.put("MEMBER_NAME", "");
            m.put("MEMBER_REGDATE", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            m.put("TYPE_ID", "01");
            m.put("LEVEL_ID", "T001");
            return m;
        });
    }

    /** The fields of an OLTP request's BODY. */
    static Map<String, String> body(String xmlDoc) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xmlDoc.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element body = (Element) root.getElementsByTagName("BODY").item(0);
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                fields.put(n.getNodeName(), n.getTextContent());
        return fields;
    }

    /** An OLTP reply: STATUS 0 is success, REMESSAGE the message, then the body fields. */
    static String reply(String status, String message, Map<String, String> body) {
        StringBuilder sb = new StringBuilder("<OLTP><HEAD><STATUS>").append(status).append("</STATUS><REMESSAGE>")
                .append(StandInServer.escape(message)).append("</REMESSAGE></HEAD><BODY>");
        if (body != null)
            for (Map.Entry<String, String> e : body.entrySet())
                sb.append('<').append(e.getKey()).append('>').append(StandInServer.escape(String.valueOf(e.getValue())))
                        .append("</").append(e.getKey()).append('>');
        return sb.append("</BODY></OLTP>").toString();
    }
}
