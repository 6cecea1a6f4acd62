// Stand-in for the speech SDK's session parameters: "key=value" pairs separated by commas.
package com.iflytek.msc.a;

import java.util.HashMap;

public class b {
    private final HashMap<String, String> values = new HashMap<String, String>();

    public b(String text) {
        if (text == null)
            return;
        for (String pair : text.split(",")) {
            int at = pair.indexOf('=');
            if (at > 0)
                values.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
        }
    }

    public boolean b(String key) {
        return a(key, false);
    }

    public boolean a(String key, boolean otherwise) {
        String v = values.get(key);
        return v == null ? otherwise : v.equals("true") || v.equals("1");
    }

    public int a(String key, int otherwise) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException x) {
            return otherwise;
        }
    }
}
