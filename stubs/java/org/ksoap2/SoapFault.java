// Stand-in for ksoap2's SoapFault: a fault reply, thrown as an IOException.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    /**
     * ksoap2's SoapFault has no constructor like this one, and it also has faultactor and detail,
     * which this stub lacks.
     */
    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
