/*
 * Stand-in for the phone company's servers, which can't be had here: a small https server on
 * 127.0.0.1:443 that answers every page the app calls on its https hosts (the build maps those
 * names to this machine and makes the key pair). Every reply is computed from the request and
 * the data file telco-data.txt beside this file. Used by the tests and the start runner.
 */
package telco;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TelcoServer {
    static final String DATA = "stubs/telco/telco-data.txt";
    private static HttpsServer server;

    private TelcoServer() {
    }

    /** Starts the server once; a server already bound by another class loader is used as it is. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", TelcoServer::handle);
        server.start();
    }

    /** Stops the server: the app's requests then fail as they do when the servers can't be reached. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body = answer(ex.getRequestURI().getPath(), params(ex));
        boolean pdf = body != null && new String(body, StandardCharsets.ISO_8859_1).startsWith("%PDF-");
        ex.getResponseHeaders().set("Content-Type", pdf ? "application/pdf" : "text/xml");
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The query string and a form body, merged. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** The reply to one page, or null where the data has nothing for the request. */
    static byte[] answer(String path, Map<String, String> p) throws IOException {
        String page = path.substring(path.lastIndexOf('/') + 1);
        String telno = p.getOrDefault("param1", p.get("telno"));
        String cano = p.getOrDefault("param2", p.get("subsno"));
        String billno = p.getOrDefault("param3", p.get("billno"));
        List<String[]> data = records();
        String[] service = find(data, "service", 2, cano);
        boolean known = service != null && service[1].equals(telno);
        switch (page) {
            case "andprofile.asp":
                return known ? xml("<profile><telno>" + telno + "</telno><cano>" + cano + "</cano><nameadd>"
                        + service[3] + ", " + service[4] + "</nameadd></profile>") : new byte[0];
            case "andbill.asp":
            case "andbillhist.asp":
                StringBuilder bills = new StringBuilder("<bills>");
                for (String[] r : data) {
                    if (known && r[0].equals(page.equals("andbill.asp") ? "unpaid" : "paid") && r[1].equals(cano)) {
                        bills.append("<bill bnum=\"").append(r[2]).append("\"><billamount>").append(r[3])
                                .append("</billamount><duedate>").append(r[5]).append("</duedate></bill>");
                    }
                }
                return xml(bills.append("</bills>").toString());
            case "andbilldetail.asp":
            case "viewbillmob.asp": {
                String[] b = known ? bill(data, "unpaid", cano, billno) : null;
                if (b == null) {
                    return null;
                }
                String late = new BigDecimal(b[3]).add(new BigDecimal(find(data, "latefee", 0, "latefee")[1]))
                        .toPlainString();
                if (page.equals("viewbillmob.asp")) {
                    return pdf("Bill no " + billno, "Telephone no " + telno, "CANO " + cano, "Bill date " + b[4],
                            "Bill amount Rs " + b[3], "Due date " + b[5], "Amount after due date Rs " + late);
                }
                return xml("<billdetail><cano>" + cano + "</cano><telno>" + telno + "</telno><billno>" + billno
                        + "</billno><billamount>" + b[3] + "</billamount><amtafterdue>" + late
                        + "</amtafterdue><amttopay>" + b[3] + "</amttopay><billdate>" + b[4]
                        + "</billdate><duedate>" + b[5] + "</duedate></billdetail>");
            }
            case "andbillhistdetail.asp":
            case "genreceipt.asp": {
                String[] b = known ? bill(data, "paid", cano, billno) : null;
                if (b == null) {
                    return null;
                }
                if (page.equals("genreceipt.asp")) {
                    return pdf("E-Receipt " + b[7], "Bill no " + billno, "Telephone no " + telno, "CANO " + cano,
                            "Amount paid Rs " + b[3], "Paid on " + b[6]);
                }
                return xml("<billdetail><cano>" + cano + "</cano><telno>" + telno + "</telno><billno>" + billno
                        + "</billno><billamount>" + b[3] + "</billamount><paidon>" + b[6]
                        + "</paidon><receiptno>" + b[7] + "</receiptno></billdetail>");
            }
            case "prepaid_mobile_tariff.pdf":
            case "postpaid_mobile_tariff.pdf":
                List<String> lines = new ArrayList<>();
                for (String[] r : data) {
                    if (r[0].equals("tariff") && page.startsWith(r[1] + "_")) {
                        lines.add(r[2]);
                    }
                }
                return pdf(lines.toArray(new String[0]));
            default:
                return null;
        }
    }

    static List<String[]> records() throws IOException {
        List<String[]> data = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                data.add(line.split("\\|"));
            }
        }
        return data;
    }

    static String[] find(List<String[]> data, String kind, int field, String value) {
        for (String[] r : data) {
            if (r[0].equals(kind) && r[field].equals(value)) {
                return r;
            }
        }
        return null;
    }

    static String[] bill(List<String[]> data, String kind, String cano, String billno) {
        for (String[] r : data) {
            if (r[0].equals(kind) && r[1].equals(cano) && r[2].equals(billno)) {
                return r;
            }
        }
        return null;
    }

    /** No whitespace between tags: the app's parsers count it as text. */
    static byte[] xml(String content) {
        return ("<?xml version=\"1.0\"?>" + content).getBytes(StandardCharsets.UTF_8);
    }

    /** A one-page PDF that shows the given lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                    + " /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start
                + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
