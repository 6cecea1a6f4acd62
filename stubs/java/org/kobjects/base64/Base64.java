// Stand-in for kobjects' Base64 (bundled with ksoap2): decodes standard Base64 text.
package org.kobjects.base64;

public class Base64 {
    public static byte[] decode(String s) {
        // The MIME decoder skips every character outside the Base64 alphabet, while kobjects'
        // decoder skips only whitespace and throws on any other unexpected character.
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
