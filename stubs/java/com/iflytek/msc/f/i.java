// Stand-in for the speech SDK's result parser: a result is UTF-8 text, one result a line; "key=value" words are semantic slots.
package com.iflytek.msc.f;

import com.iflytek.speech.RecognizerResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class i {
    /** Every partial result counts as final. */
    public static boolean a = false;

    /** Results of the cloud engine. */
    public static ArrayList<RecognizerResult> a(byte[] data, String charset) throws UnsupportedEncodingException {
        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
        for (String line : c(data, charset).split("\n")) {
            if (line.isEmpty())
                continue;
            RecognizerResult r = new RecognizerResult();
            r.text = line;
            a(r, line.getBytes(charset), charset);
            results.add(r);
        }
        return results;
    }

    /** Results of the engine on the device: the same text form. */
    public static ArrayList<RecognizerResult> b(byte[] data, String charset) throws UnsupportedEncodingException {
        return a(data, charset);
    }

    public static String c(byte[] data, String charset) throws UnsupportedEncodingException {
        return data == null ? "" : new String(data, charset);
    }

    public static void a(RecognizerResult result, byte[] data, String charset) throws UnsupportedEncodingException {
        for (String word : c(data, charset).split("\\s+")) {
            int at = word.indexOf('=');
            if (at > 0) {
                HashMap<String, String> slot = new HashMap<String, String>();
                slot.put(word.substring(0, at), word.substring(at + 1));
                result.semanteme.add(slot);
            }
        }
    }
}
