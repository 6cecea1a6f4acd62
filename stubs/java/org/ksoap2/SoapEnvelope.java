// Stand-in for ksoap2's SoapEnvelope: the SOAP 1.1 envelope that HttpTransportSE writes and reads.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        // The version is only stored; ksoap2 also chooses the envelope, encoding and schema
        // namespaces from it, but this stub's envelope is always SOAP 1.1.
        this.version = version;
    }
}
