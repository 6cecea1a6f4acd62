// Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 request over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        // The envelope's version is never checked, so the request is always sent as SOAP 1.1
        // text/xml, where ksoap2 sends application/soap+xml for SOAP 1.2.
        c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        c.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = c.getOutputStream()) {
            out.write(request);
        }
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        if (in == null)
            throw new IOException("HTTP " + c.getResponseCode());
        try {
            envelope.parse(in);
        } finally {
            in.close();
            c.disconnect();
        }
    }
}
