/*
 * Stand-in for the app's backend server, used by the tests and described in the README.
 * The real backend is not available, so this small server does the real work on the JSON data
 * file beside it (stubs/server/data.json): every answer is computed from that file and the
 * request, and every change (credited balance, used card PIN, recorded SMS or ticket request)
 * is written back to the file at once. Icons are served from the "icons" folder next to it.
 *
 * Requests are HTTP POSTs to /sbs_andro/<endpoint> with a form-urlencoded body. Encrypted
 * endpoints carry KEY_USERKEY, KEY_DEVICE and KEY_DATA, where KEY_DATA is the Base64Crypto
 * encryption of a java.util.HashMap's toString(); their answers are encrypted the same way.
 *
 * Run: java stubserver.StubServer [host:port] [data file]
 */
package stubserver;

import app.printing.Base64Crypto;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String PREFIX = "/sbs_andro/";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataFile;
    private final File iconDir;
    private final JSONObject data;

    private StubServer(HttpServer server, ExecutorService executor, File dataFile) throws IOException {
        this.server = server;
        this.executor = executor;
        this.dataFile = dataFile;
        this.iconDir = new File(dataFile.getAbsoluteFile().getParentFile(), "icons");
        try {
            this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    public static StubServer start(String hostPort, File dataFile) throws IOException {
        int colon = hostPort.lastIndexOf(':');
        String host = hostPort.substring(0, colon);
        int port = Integer.parseInt(hostPort.substring(colon + 1));
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        StubServer stub;
        try {
            stub = new StubServer(http, executor, dataFile);
        } catch (IOException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        String hostPort = args.length > 0 ? args[0] : "127.0.0.1:18765";
        File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        start(hostPort, file);
        System.out.println("Stub server listening on http://" + hostPort + "/ with data " + file);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/icons/")) {
                String name = path.substring("/icons/".length());
                File icon = new File(iconDir, name);
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                        || !icon.isFile()) {
                    send(ex, 404, TEXT, "Not found");
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(icon.toPath()));
                }
                return;
            }
            String answer = path.startsWith(PREFIX) ? answer(path.substring(PREFIX.length()), parseForm(body)) : null;
            if (answer == null) {
                send(ex, 404, TEXT, "Not found");
            } else {
                send(ex, 200, TEXT, answer);
            }
        } catch (Exception e) {
            send(ex, 500, TEXT, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Splits a decrypted HashMap.toString() text, e.g. "{KEY_A=x, y, KEY_B=null}". */
    private static Map<String, String> parseMapText(String text) {
        Map<String, String> map = new HashMap<>();
        text = text.trim();
        if (text.startsWith("{") && text.endsWith("}")) text = text.substring(1, text.length() - 1);
        if (text.isEmpty()) return map;
        for (String entry : text.split(", (?=KEY_[A-Z_]+=)")) {
            int eq = entry.indexOf('=');
            if (eq > 0) map.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        return map;
    }

    // ---- endpoints ----

    /** The answer body for an endpoint, or null when the endpoint is unknown. */
    private synchronized String answer(String endpoint, Map<String, String> form) throws Exception {
        switch (endpoint) {
            case "getDisCityList": {
                Set<String> cities = new LinkedHashSet<>();
                for (JSONObject d : objects("distributors")) cities.add(d.getString("city"));
                JSONArray result = new JSONArray();
                for (String city : cities) result.put(new JSONObject().put("city", city));
                return new JSONObject().put("success", 1).put("result", result).toString();
            }
            case "getDisDetails": {
                String city = form.getOrDefault("KEY_CITY", "").trim();
                JSONArray result = new JSONArray();
                for (JSONObject d : objects("distributors")) {
                    if (!d.getString("city").equalsIgnoreCase(city)) continue;
                    JSONObject out = new JSONObject();
                    for (String k : new String[] {"fullname", "mobile", "address", "city", "state", "country"}) {
                        out.put(k, d.optString(k, ""));
                    }
                    result.put(out);
                }
                return result.length() == 0 ? failure("No distributor found in " + city).toString()
                        : new JSONObject().put("success", 1).put("result", result).toString();
            }
            case "getAirportList":
                return new JSONObject().put("success", 1).put("airportList", data.getJSONArray("airports")).toString();
            case "balance_add": case "userData": case "billProviders": case "ticketProviders":
            case "getCardCnt": case "sendmessege": case "ticketReq":
                return encrypted(endpoint, form);
            default:
                return null;
        }
    }

    private String encrypted(String endpoint, Map<String, String> form) throws Exception {
        JSONObject session = null;
        for (JSONObject s : objects("sessions")) {
            if (s.getString("userKey").equals(form.get("KEY_USERKEY"))
                    && s.getString("deviceId").equals(form.get("KEY_DEVICE"))) {
                session = s;
            }
        }
        Map<String, String> p = null;
        if (session != null && form.get("KEY_DATA") != null) {
            try {
                p = parseMapText(new String(new Base64Crypto().decrypt(form.get("KEY_DATA")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                p = null;
            }
        }
        JSONObject reply = p == null ? new JSONObject().put("success", 2) : reply(endpoint, session, p);
        return Base64Crypto.encode(new Base64Crypto().encrypt(reply.toString()));
    }

    private JSONObject reply(String endpoint, JSONObject session, Map<String, String> p) throws Exception {
        String user = session.getString("userName");
        switch (endpoint) {
            case "balance_add": {
                String pin = p.getOrDefault("KEY_CARDPIN", "").trim();
                for (JSONObject card : objects("cards")) {
                    if (!card.getString("pin").equals(pin) || !card.isNull("usedBy")) continue;
                    BigDecimal amount = money(card.getString("amount"));
                    BigDecimal balance = money(session.getString("balance")).add(amount);
                    session.put("balance", balance.toPlainString());
                    card.put("usedBy", user);
                    save();
                    return new JSONObject().put("success", 1)
                            .put("error", "Balance " + amount.toPlainString() + " added. New balance " + balance.toPlainString());
                }
                return failure("Invalid or used card PIN");
            }
            case "userData":
                return new JSONObject().put("success", 1).put("balance", session.getString("balance"))
                        .put("lock", session.optInt("lock", 0));
            case "billProviders":
            case "ticketProviders": {
                String service = p.getOrDefault("KEY_SERVICE", "").trim();
                JSONArray list = new JSONArray();
                for (JSONObject pr : objects("providers")) {
                    if (!pr.getString("service").equals(service)) continue;
                    list.put(new JSONObject().put("comCode", pr.getString("comCode"))
                            .put("operator", pr.getString("operator")).put("req_fields", pr.optString("req_fields", "")));
                }
                if (list.length() == 0) return failure("No provider");
                return new JSONObject().put("success", 1).put(endpoint.equals("billProviders") ? "billPay" : "ticketProviders", list);
            }
            case "getCardCnt": {
                JSONObject services = data.getJSONObject("cardServices");
                JSONObject svc = services.optJSONObject(p.getOrDefault("KEY_SERVICE", "").trim());
                if (svc == null) return failure("No card service");
                return new JSONObject().put("success", 1).put("cList", svc.getJSONArray("countries"))
                        .put("opList", svc.getJSONArray("operators"));
            }
            case "sendmessege": {
                if (blank(p, "KEY_SENDER") || blank(p, "KEY_NUMBER") || blank(p, "KEY_SMS") || blank(p, "KEY_SERVICE")) {
                    return failure("Sender, number and message are required");
                }
                data.getJSONArray("smsRequests").put(new JSONObject().put("user", user).put("service", p.get("KEY_SERVICE"))
                        .put("sender", p.get("KEY_SENDER")).put("number", p.get("KEY_NUMBER")).put("message", p.get("KEY_SMS")));
                save();
                return new JSONObject().put("success", 1).put("error", "SMS request sent to " + p.get("KEY_NUMBER"));
            }
            case "ticketReq": {
                if (blank(p, "KEY_FLY_FROM") || blank(p, "KEY_FLY_TO") || blank(p, "KEY_FROM_DATE")
                        || blank(p, "KEY_RETURN_DATE") || blank(p, "KEY_WHATS_APP")) {
                    return failure("Missing ticket details");
                }
                JSONObject ticket = new JSONObject().put("user", user);
                String[][] fields = {{"service", "KEY_SERVICE"}, {"provider", "KEY_PROVIDER"}, {"from", "KEY_FLY_FROM"},
                        {"to", "KEY_FLY_TO"}, {"fromDate", "KEY_FROM_DATE"}, {"returnDate", "KEY_RETURN_DATE"},
                        {"whatsapp", "KEY_WHATS_APP"}, {"pin", "KEY_PIN"}, {"nid", "KEY_NID"}, {"sender", "KEY_SENDER"}};
                for (String[] f : fields) ticket.put(f[0], blank(p, f[1]) ? JSONObject.NULL : p.get(f[1]));
                data.getJSONArray("ticketRequests").put(ticket);
                save();
                return new JSONObject().put("success", 1).put("error", "Ticket request received");
            }
            default:
                throw new IllegalArgumentException(endpoint);
        }
    }

    // ---- helpers ----

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", 0).put("error", message);
    }

    private static boolean blank(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() || v.trim().equals("null");
    }

    private static BigDecimal money(String text) {
        return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    private JSONObject[] objects(String key) throws JSONException {
        JSONArray array = data.getJSONArray(key);
        JSONObject[] out = new JSONObject[array.length()];
        for (int i = 0; i < out.length; i++) out[i] = array.getJSONObject(i);
        return out;
    }

    private void save() throws IOException, JSONException {
        Files.write(dataFile.toPath(), (data.toString(2) + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
