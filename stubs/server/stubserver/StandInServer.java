/*
 * A stand-in for the app's server: the sign-in service, the licence server
 * and the records service, all held in memory. It is for tests and local
 * runs on machines that cannot reach the real back-end.
 *
 * Every request is a POST (any path, normally .../api/wsIndexPage.php) whose
 * form field "requestData" holds {"action": "...", "data": {...}}. Every reply is
 * {"requestData":{"data":{"status":"<text>","status_code":NN}}}; a successful
 * login also carries "sessid".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs a JDK HttpServer on the loopback address that sends every path to handle, which wraps the
 * status object from answer in the requestData/data envelope and replies with HTTP 200; a
 * RuntimeException, such as malformed JSON, becomes status 11. answer decodes the form body and
 * the request, then dispatch, which is synchronized like addUser and records, runs one action
 * against the in-memory accounts and records, which are never written anywhere. Login stores a
 * fresh UUID as the account's session, and changePassword must then receive it as SESSION_ID.
 * Accounts come only from addUser or main's --user arguments, since createUser never succeeds.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One account of the sign-in service. */
    private static class Account {
        String password;
        String session;

        Account(String password) {
            this.password = password;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final List<JsonObject> records = new ArrayList<JsonObject>();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(String email, String password) {
        accounts.put(email, new Account(password));
    }

    /** All stored records, in the order they came in. */
    public synchronized List<JsonObject> records() {
        return new ArrayList<JsonObject>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            reply = answer(exchange);
        } catch (RuntimeException e) {
            reply = status("bad request", 11);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", reply);
        JsonObject body = new JsonObject();
        body.add("requestData", wrapper);
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject answer(HttpExchange exchange) throws IOException {
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String json = formField(form, "requestData");
        if (json == null) {
            return status("bad request", 11);
        }
        JsonElement parsed = JsonParser.parseString(json);
        if (!parsed.isJsonObject()) {
            return status("bad request", 11);
        }
        JsonObject request = parsed.getAsJsonObject();
        String action = text(request, "action");
        JsonElement data = request.get("data");
        if (action == null || data == null || !data.isJsonObject()) {
            return status("bad request", 11);
        }
        return dispatch(action, data.getAsJsonObject());
    }

    private synchronized JsonObject dispatch(String action, JsonObject data) {
        if (action.equals("login")) {
            return login(data);
        } else if (action.equals("forgotPassword")) {
            return forgotPassword(data);
        } else if (action.equals("changePassword")) {
            return changePassword(data);
        } else if (action.equals("createUser")) {
            return createUser(data);
        } else if (action.equals("insertRecord")) {
            return insertRecord(data);
        }
        return status("bad request", 11);
    }

    // Sign-in service

    private JsonObject login(JsonObject data) {
        String username = text(data, "username");
        String password = text(data, "password");
        if (isEmpty(username) || isEmpty(password)) {
            return status("missing field", 25);
        }
        Account account = accounts.get(username);
        if (account == null) {
            return status("unknown user", 20);
        }
        if (!account.password.equals(password)) {
            return status("wrong password", 21);
        }
        account.session = UUID.randomUUID().toString();
        JsonObject reply = status("login successful", 22);
        reply.addProperty("sessid", account.session);
        return reply;
    }

    private JsonObject forgotPassword(JsonObject data) {
        String username = text(data, "username");
        Account account = username == null ? null : accounts.get(username);
        if (account == null) {
            return status("unknown user", 20);
        }
        account.password = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        System.out.println("mail to " + username + ": your new password is " + account.password);
        return status("new password sent", 24);
    }

    private JsonObject changePassword(JsonObject data) {
        String username = text(data, "username");
        String oldPassword = text(data, "old_password");
        String newPassword = text(data, "new_password");
        String session = text(data, "SESSION_ID");
        if (isEmpty(username) || isEmpty(oldPassword) || isEmpty(newPassword) || isEmpty(session)) {
            return status("missing field", 25);
        }
        Account account = accounts.get(username);
        if (account == null || !session.equals(account.session)) {
            return status("session not valid", 18);
        }
        if (!account.password.equals(oldPassword)) {
            return status("wrong password", 21);
        }
        account.password = newPassword;
        return status("password changed", 24);
    }

    // Licence server

    private JsonObject createUser(JsonObject data) {
        String email = text(data, "email");
        String password = text(data, "password");
        String key = text(data, "app_activation_key");
        if (isEmpty(email) || isEmpty(password) || isEmpty(key)) {
            return status("missing field", 25);
        }
        if (accounts.containsKey(email)) {
            return status("email already registered", 14);
        }
        if (!licenceAccepts(key)) {
            return status("activation key refused", 15);
        }
        throw new IllegalStateException("the stand-in licence check accepts no key");
    }

    /** A stand-in for the licence check: it refuses every key. */
    private boolean licenceAccepts(String key) {
        return false;
    }

    // Records service

    private JsonObject insertRecord(JsonObject data) {
        String username = text(data, "USERNAME");
        String password = text(data, "PASSWORD");
        Account account = username == null ? null : accounts.get(username);
        if (account == null || !account.password.equals(password)) {
            return status("account not recognised", 19);
        }
        if (isEmpty(text(data, "patient_identifier"))) {
            return status("missing field", 25);
        }
        records.add(data.deepCopy());
        return status("record saved", 26);
    }

    // Helpers

    private static JsonObject status(String text, int code) {
        JsonObject data = new JsonObject();
        data.addProperty("status", text);
        data.addProperty("status_code", code);
        return data;
    }

    /** The value of a field as text, or null when it is missing or not a plain value. */
    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        List<String> users = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--user") && i + 1 < args.length && args[i + 1].contains(":")) {
                users.add(args[++i]);
            } else {
                System.err.println("usage: StandInServer [--port N] [--user email:password]...");
                System.exit(2);
            }
        }
        StandInServer server = new StandInServer(port);
        for (String user : users) {
            int colon = user.indexOf(':');
            server.addUser(user.substring(0, colon), user.substring(colon + 1));
        }
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.port());
    }
}
