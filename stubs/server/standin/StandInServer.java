// Stand-in for the app's web services: one HTTP server on this machine that the JVM's proxy setting reaches.
// It serves each SOAP 1.1 endpoint by its path, dispatches by method name, and serves files (images, APKs).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The static block registers every method class before any request is served, so an exception in
 * any register makes this class fail to initialise. Start binds the loopback address on the
 * http.proxyPort property, or 18089 when it is unset. Handle tries a file generator first,
 * matching the exact path or else the longest registered folder prefix, then the SOAP methods of a
 * POSTed endpoint path, and otherwise replies 404. A SOAP call takes the first element in Body as
 * the method name and the text of its child elements as parameters. It consumes any failNext mark
 * before looking the method up, records the call in CALLS even when it throws, and wraps the
 * escaped result in a NameResponse/NameResult envelope. A Fault becomes a 500 SOAP fault, and any
 * other exception a 500 plain-text reply.
 */
public final class StandInServer {
    /** The endpoint most methods are served on. */
    public static final String MAIN = "/JTCloudApi/CDApiCollect/CDHXApi.asmx";

    public interface Method {
        /** The text of the method's Result element; null gives an empty one. Throw Fault for a SOAP fault. */
        String call(Map<String, String> params) throws Exception;
    }

    public static class Fault extends Exception {
        public Fault(String message) {
            super(message);
        }
    }

    /** One request the server saw: method name and parameters. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;

        Call(String method, Map<String, String> params) {
            this.method = method;
            this.params = params;
        }
    }

    private static final Map<String, Map<String, Method>> METHODS = new HashMap<>();
    private static final Map<String, Function<String, byte[]>> FILES = new HashMap<>();
    public static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final java.util.Set<String> FAIL_NEXT = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static HttpServer server;

    static {
        try {
            CoreMethods.register();
            TrafficMethods.register();
            BizMethods.register();
            HighwayMethods.register();
            TaxiMethods.register();
            MemberMethods.register();
            RealWayMethods.register();
            HightWayMethods.register();
            AirMethods.register();
            BusMethods.register();
            CarMethods.register();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server methods", e);
        }
    }

    private StandInServer() {
    }

    /** Starts the server once per JVM on the proxy port; a port already taken means it is running. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "18089"));
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            log("port " + port + " is taken: the stand-in server is already running");
            return;
        }
        server.createContext("/", StandInServer::handle);
        server.start();
        log("stand-in server on 127.0.0.1:" + port);
    }

    public static void soap(String path, String name, Method m) {
        METHODS.computeIfAbsent(path, k -> new HashMap<>()).put(name, m);
    }

    /** Serves the file at a path, or every path under a folder ending in "/"; content is made from the path. */
    public static void file(String path, Function<String, byte[]> content) {
        FILES.put(path, content);
    }

    private static Function<String, byte[]> fileFor(String path) {
        if (FILES.containsKey(path))
            return FILES.get(path);
        String best = null;
        for (String k : FILES.keySet())
            if (k.endsWith("/") && path.startsWith(k) && (best == null || k.length() > best.length()))
                best = k;
        return best == null ? null : FILES.get(best);
    }

    public static void log(String line) {
        LOG.add(line);
        System.out.println("[stand-in] " + line);
    }

    /** The next call of the method answers a SOAP fault, as a service that is down would: for tests' error paths. */
    public static void failNext(String method) {
        FAIL_NEXT.add(method);
    }

    /** The last call of a method, or null. */
    public static Call last(String method) {
        synchronized (CALLS) {
            for (int i = CALLS.size() - 1; i >= 0; i--)
                if (CALLS.get(i).method.equals(method))
                    return CALLS.get(i);
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            Function<String, byte[]> file = fileFor(path);
            if (file != null) {
                reply(ex, 200, "application/octet-stream", file.apply(path));
            } else if (METHODS.containsKey(path) && "POST".equals(ex.getRequestMethod())) {
                reply(ex, 200, "text/xml; charset=utf-8", soap(METHODS.get(path), body));
            } else {
                log("404 " + ex.getRequestURI());
                reply(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fault f) {
            reply(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(f.getMessage()) + "</faultstring></soap:Fault>"));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] soap(Map<String, Method> methods, byte[] request) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        Element rpc = null;
        for (Element e : children(env))
            if ("Body".equals(e.getLocalName()))
                rpc = children(e).get(0);
        String name = rpc.getLocalName();
        Map<String, String> params = new LinkedHashMap<>();
        for (Element e : children(rpc))
            params.put(e.getLocalName(), e.getTextContent());
        Method m = methods.get(name);
        String result;
        try {
            if (FAIL_NEXT.remove(name))
                throw new Fault("Service unavailable: " + name);
            if (m == null)
                throw new Fault("Unknown method: " + name);
            result = m.call(params);
        } finally {
            // recorded once the method has answered, so a test that waits for the call sees its effects
            CALLS.add(new Call(name, params));
        }
        String ns = "http://tempuri.org/";
        return envelope("<" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result>"
                + (result == null ? "" : escape(result)) + "</" + name + "Result></" + name + "Response>");
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                list.add((Element) n);
        return list;
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
