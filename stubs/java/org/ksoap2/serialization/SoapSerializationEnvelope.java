// Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut as a SOAP 1.1 request, parses the reply into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * This stub never reads the flag. The request is always written with the method's namespace as
     * the default xmlns and untyped children, which ksoap2 writes only when dotNet is true.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the reply body; a fault is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault)
            throw (SoapFault) bodyIn;
        SoapObject body = (SoapObject) bodyIn;
        // ksoap2 returns the single property when there is one and a Vector of all of them when
        // there are several; this stub always returns the first.
        return body == null || body.values.isEmpty() ? null : body.values.get(0);
    }

    public String write() {
        SoapObject rpc = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
                .append(ENV).append("\"><v:Header /><v:Body><").append(rpc.name).append(" xmlns=\"").append(rpc.namespace).append("\">");
        for (int i = 0; i < rpc.names.size(); i++) {
            Object v = rpc.values.get(i);
            String n = rpc.names.get(i);
            if (v == null)
                sb.append('<').append(n).append(" i:nil=\"true\" />");
            else
                sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
        }
        return sb.append("</").append(rpc.name).append("></v:Body></v:Envelope>").toString();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, "UTF-8");
        while (p.next() != XmlPullParser.END_DOCUMENT)
            if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName()))
                break;
        p.nextTag();
        boolean fault = "Fault".equals(p.getName());
        Object body = value(p);
        if (fault) {
            SoapObject f = (SoapObject) body;
            bodyIn = new SoapFault(String.valueOf(f.getProperty("faultcode")), String.valueOf(f.getProperty("faultstring")));
        } else {
            bodyIn = body;
        }
    }

    /** Reads the element at the parser: children become properties, text a SoapPrimitive, empty an "anyType" object. */
    private static Object value(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject o = null;
        StringBuilder text = new StringBuilder();
        int ev;
        while ((ev = p.next()) != XmlPullParser.END_TAG) {
            if (ev == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (ev == XmlPullParser.START_TAG) {
                if (o == null)
                    o = new SoapObject("", "anyType");
                String name = p.getName();
                o.addProperty(name, value(p));
            }
        }
        if (o != null)
            return o;
        return text.length() > 0 ? new SoapPrimitive(text.toString()) : new SoapObject("", "anyType");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
