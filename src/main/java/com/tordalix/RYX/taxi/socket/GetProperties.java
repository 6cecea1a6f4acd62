/*
 * Reads the server host and port from the classpath resource "system.properties" into a single
 * shared instance. getGetProperties creates it on first use and returns the same object
 * afterwards. getInstance returns null until that happens or until setInstance supplies one.
 */
package com.tordalix.RYX.taxi.socket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GetProperties {
    private static GetProperties instance;

    private String host;
    private int sendport;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public static GetProperties getInstance() {
        return instance;
    }

    public static void setInstance(GetProperties instance) {
        GetProperties.instance = instance;
    }


    public int getSendport() {
        return sendport;
    }

    public void setSendport(int sendport) {
        this.sendport = sendport;
    }


    private GetProperties() {
        Properties prop = new Properties();
        // The file is found through the class loader, so it must be on the classpath rather than
        // in the app's assets.
        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("system.properties");
        try {
            prop.load(inputStream);
            host = prop.getProperty("host");
            // The "port" property must parse as a decimal int. An IOException while loading is
            // only printed, which leaves host null and sendport 0.
            sendport = Integer.parseInt(prop.getProperty("port"));
            inputStream.close();
            setHost(host);
            setSendport(sendport);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static GetProperties getGetProperties() {
        // Lazy creation: the file is read only on the first call, and later calls reuse the cached
        // values.
        if (instance == null) {
            instance = new GetProperties();
        }
        return instance;
    }

}
