/*
 * BackendStub: a small stand-in for the Handstone Intake Forms backend.
 *
 * It serves the app's requests on loopback (127.0.0.1) from the data set in
 * stubs/data.json and computes each reply from the request: staff login, PIN
 * login, client search and details, appointments, form definitions with saved
 * answers, form history and form submission. Submissions (and uploaded
 * pictures) are kept in memory only. Images are served from the folder
 * "images" next to the data file.
 *
 * Tests and the start command call start() (ephemeral port, sets System
 * property "handstone.backend").
 */
package com.renvirel.handstoneintakeforms.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendStub {

    private static final String PROPERTY = "handstone.backend";
    private static final String WS = "/wsintakeformsdigitalsign/";
    private static final String NOT_FOUND = "{\"status\":\"false\",\"message\":\"Not found.\"}";

    private static final Object LOCK = new Object();
    private static JSONObject data;
    private static File imagesDir;
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static int nextUpload = 1;

    private BackendStub() {
    }

    /** Starts the stub once per JVM on an ephemeral port and returns its base URL. */
    public static synchronized String start() {
        String existing = System.getProperty(PROPERTY);
        if (existing != null) {
            return existing;
        }
        final HttpServer server = create();
        // The server's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, url);
        return url;
    }

    private static HttpServer create() {
        try {
            File file = new File("stubs/data.json");
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            imagesDir = new File(file.getAbsoluteFile().getParentFile(), "images");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", BackendStub::handle);
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Backend stub could not start: " + e, e);
        }
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.US);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1" : host);
            if (lower.startsWith("/images/") || lower.startsWith("/uploads/")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> p = params(ex);
            JSONObject reply;
            synchronized (LOCK) {
                reply = route(lower, path, p, base);
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", bytes(NOT_FOUND));
            } else {
                send(ex, 200, "application/json; charset=utf-8", bytes(reply.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", bytes("Backend stub error: " + e));
        }
    }

    private static JSONObject route(String lower, String path, Map<String, String> p, String base)
            throws JSONException {
        if (lower.endsWith(WS + "stafflogin")) {
            return staffLogin(p, base);
        } else if (lower.contains("/wsprovider/forgotpassword/")) {
            return forgotPassword(path.substring(lower.indexOf("/forgotpassword/") + 16));
        } else if (lower.endsWith("/ws_intakeformsonapploginpage/getintakeformhelpgallery")) {
            JSONArray list = new JSONArray();
            JSONArray help = data.getJSONArray("help_images");
            for (int i = 0; i < help.length(); i++) {
                list.put(obj("help_image_link", fill(help.getString(i), base)));
            }
            return obj("status", "true", "data", list);
        } else if (lower.endsWith(WS + "staff_login_by_passcode")) {
            return loginByPasscode(p);
        } else if (lower.endsWith(WS + "getclientnames")) {
            return clientNames(p);
        } else if (lower.endsWith(WS + "getclientdetailsbyname")) {
            return clientDetails(p);
        } else if (lower.contains("/wsprovider/appointments/")) {
            return appointments(path.substring(lower.indexOf("/appointments/") + 14));
        } else if (lower.endsWith(WS + "getintakehistory")) {
            return history(p);
        } else if (lower.endsWith(WS + "getclientformdata")) {
            return formData(p, base);
        } else if (lower.endsWith(WS + "saveclientform")) {
            return saveForm(p);
        }
        return null;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        byte[] body = null;
        if (!name.contains("/") && !name.contains("..") && !name.isEmpty()) {
            if (path.toLowerCase(Locale.US).startsWith("/images/")) {
                File file = new File(imagesDir, name);
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else {
                synchronized (LOCK) {
                    body = uploads.get(name);
                }
            }
        }
        if (body == null) {
            send(ex, 404, "application/json; charset=utf-8", bytes(NOT_FOUND));
        } else {
            send(ex, 200, "image/png", body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- requests ----

    private static JSONObject staffLogin(Map<String, String> p, String base) throws JSONException {
        JSONObject salon = find("salons", "code", param(p, "salon_code").trim());
        String email = param(p, "email").trim();
        JSONObject staff = null;
        for (JSONObject s : list("staff")) {
            if (salon != null && s.optString("salon_id").equals(salon.getString("id"))
                    && s.optString("email").trim().equalsIgnoreCase(email)
                    && s.optString("password").equals(param(p, "password"))) {
                staff = s;
            }
        }
        if (staff == null) {
            return fail("Invalid email, password or account number.");
        }
        JSONArray forms = new JSONArray();
        for (JSONObject form : list("forms")) {
            if (form.optBoolean("listed")) {
                forms.put(obj("salon_id", salon.getString("id"), "module_id", form.getString("module_id"),
                        "form_type_id", form.getString("form_type_id"),
                        "salon_form_form_type", form.getString("form_type"),
                        "salon_form_id", form.getString("id")));
            }
        }
        return obj("status", "true", "staff_id", staff.getString("id"),
                "logo", fill(salon.optString("logo"), base), "salon_name", salon.getString("name"),
                "intake_form_version", salon.optString("intake_form_version"),
                "salon_id", salon.getString("id"), "forms", forms);
    }

    private static JSONObject forgotPassword(String email) throws JSONException {
        for (JSONObject s : list("staff")) {
            if (s.optString("email").trim().equalsIgnoreCase(email)) {
                return obj("Forgotpassword", obj("status", "true",
                        "message", "A link to reset your password has been sent to " + email + "."));
            }
        }
        return obj("Forgotpassword", obj("status", "false", "message", "No account found for " + email + "."));
    }

    private static JSONObject loginByPasscode(Map<String, String> p) throws JSONException {
        for (JSONObject s : list("staff")) {
            if (s.optString("salon_id").equals(param(p, "salon_id").trim())
                    && s.optString("pin").equals(param(p, "passcode").trim())) {
                return obj("status", "true", "data", obj("owner_employee", s.optString("owner_employee"),
                        "staff_id", s.getString("id"),
                        "access_to_clients_profile", s.optString("access_to_clients_profile")));
            }
        }
        return fail("Invalid PIN.");
    }

    private static JSONObject clientNames(Map<String, String> p) throws JSONException {
        String query = param(p, "client_name").trim().toLowerCase(Locale.US);
        JSONArray names = new JSONArray();
        for (JSONObject c : list("clients")) {
            if (names.length() < 10 && c.getString("name").toLowerCase(Locale.US).contains(query)) {
                names.put(obj("name", c.getString("name"), "clientid", c.getString("id")));
            }
        }
        return obj("status", "true", "data", obj("client_names", names));
    }

    private static JSONObject clientDetails(Map<String, String> p) throws JSONException {
        String id = param(p, "id").trim().isEmpty() ? param(p, "client_id").trim() : param(p, "id").trim();
        JSONObject client = id.isEmpty() ? null : find("clients", "id", id);
        if (client == null) {
            String name = param(p, "client_name").trim();
            for (JSONObject c : list("clients")) {
                if (client == null && c.getString("name").equalsIgnoreCase(name)) {
                    client = c;
                }
            }
        }
        if (client == null) {
            return fail("Client not found.");
        }
        JSONArray forms = new JSONArray();
        for (JSONObject form : list("forms")) {
            if (form.optBoolean("listed")) {
                List<JSONObject> entries = entries(client.getString("id"), form.getString("id"));
                forms.put(obj("form_name", form.getString("form_type"), "form_id", form.getString("id"),
                        "module_id", form.getString("module_id"), "form_type_id", form.getString("form_type_id"),
                        "updated_date", entries.isEmpty() ? "" : entries.get(0).getString("added_on"),
                        "is_form_filled", !entries.isEmpty()));
            }
        }
        JSONObject names = obj("name", client.getString("name"), "client_id", client.getString("id"),
                "isclientid", "true");
        return obj("status", "true", "message", "", "forms", forms,
                "data", obj("client_names", names, "form_access", "1"));
    }

    private static JSONObject appointments(String staffId) throws JSONException {
        JSONObject staff = find("staff", "id", staffId.trim());
        JSONArray list = new JSONArray();
        for (JSONObject a : list("appointments")) {
            if (staff != null && a.getString("staff_id").equals(staff.getString("id"))) {
                JSONObject client = find("clients", "id", a.getString("client_id"));
                list.put(obj("clientid", a.getString("client_id"),
                        "name", client == null ? "" : client.getString("name"),
                        "appointmentdate", a.getString("date"), "service", a.optString("service"),
                        "iempname", staff.getString("name")));
            }
        }
        if (list.length() == 0) {
            return obj("status", "false", "message", "No Appointments Found.", "Appointments", list);
        }
        return obj("status", "true", "Appointments", list);
    }

    private static JSONObject history(Map<String, String> p) throws JSONException {
        JSONObject form = find("forms", "id", param(p, "form_id").trim());
        List<JSONObject> entries = entries(param(p, "client_id").trim(), param(p, "form_id").trim());
        if (form == null || entries.isEmpty()) {
            return fail("No history found for this form.");
        }
        String salonId = param(p, "salon_id").trim().isEmpty() ? "1" : param(p, "salon_id").trim();
        JSONArray list = new JSONArray();
        for (JSONObject e : entries) {
            list.put(obj("id", e.getString("id"), "form_id", e.getString("form_id"),
                    "client_id", e.getString("client_id"), "module_id", form.getString("module_id"),
                    "added_on", e.getString("added_on"), "salon_id", salonId,
                    "uniqueEntryId", e.getString("uniqueEntryId")));
        }
        return obj("status", "true", "data", obj("history", list));
    }

    private static JSONObject formData(Map<String, String> p, String base) throws JSONException {
        JSONObject form = find("forms", "id", param(p, "form_id").trim());
        if (form == null) {
            return fail("Form not found.");
        }
        JSONObject entry = null;
        String unique = param(p, "uniqueEntryId").trim();
        if (!unique.isEmpty()) {
            entry = find("entries", "uniqueEntryId", unique);
            if (entry == null) {
                return fail("Entry not found.");
            }
        } else {
            List<JSONObject> entries = entries(param(p, "client_id").trim(), form.getString("id"));
            entry = entries.isEmpty() ? null : entries.get(0);
        }
        JSONObject answers = entry == null ? new JSONObject() : entry.getJSONObject("answers");
        JSONArray sections = new JSONArray(fill(form.getJSONArray("sections").toString(), base));
        for (JSONObject q : questions(sections)) {
            JSONObject a = answers.optJSONObject(q.getString("id"));
            JSONArray given = a == null ? null : a.optJSONArray("sub_fields");
            q.put("answer", a == null ? "" : fill(a.optString("answer"), base));
            JSONArray labels = q.optJSONArray("sub_fields");
            JSONArray subs = new JSONArray();
            for (int i = 0; labels != null && i < labels.length(); i++) {
                String answer = given == null ? "" : fill(given.optString(i, ""), base);
                subs.put(obj("label", labels.getJSONObject(i).optString("label"), "answer", answer));
            }
            if (labels != null) {
                q.put("sub_fields", subs);
            }
        }
        return obj("status", "true", "data", obj("sections", sections));
    }

    private static JSONObject saveForm(Map<String, String> p) throws JSONException {
        JSONObject form = find("forms", "id", param(p, "form_id").trim());
        if (form == null) {
            return fail("Form not found.");
        }
        String clientId = param(p, "client_id").trim();
        JSONObject client = null;
        if (!clientId.isEmpty() && !clientId.equals("0")) {
            client = find("clients", "id", clientId);
            if (client == null) {
                return fail("Client not found.");
            }
        }
        String text = param(p, "answers").trim();
        JSONArray items = new JSONArray(text.isEmpty() ? "[]" : text);
        if (client == null) {
            String name = (answerNamed(form, items, "first_name") + " "
                    + answerNamed(form, items, "last_name")).trim();
            if (name.isEmpty()) {
                return fail("Please enter the client's first and last name.");
            }
            client = obj("id", String.valueOf(maxId("clients") + 1), "salon_id", param(p, "salon_id").trim(),
                    "name", name);
            data.getJSONArray("clients").put(client);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JSONObject entry = addEntry(client, form.getString("id"), items, now);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray childAnswers = item.optJSONArray("form_answers");
            JSONObject child = find("forms", "id", item.optString("form_id").trim());
            if ("1".equals(item.optString("is_form")) && child != null && childAnswers != null) {
                addEntry(client, child.getString("id"), childAnswers, now);
            }
        }
        return obj("status", "true", "message", "Form submitted successfully.",
                "client_id", client.getString("id"), "client_name", client.getString("name"),
                "updated_date", now, "uniqueEntryId", entry.getString("uniqueEntryId"));
    }

    // ---- data helpers ----

    private static JSONObject addEntry(JSONObject client, String formId, JSONArray items, String now)
            throws JSONException {
        JSONObject answers = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String answer = item.optString("answer");
            String image = item.optString("image").trim();
            if (!image.isEmpty()) {
                String url = storeUpload(image);
                answer = "10".equals(item.optString("type")) ? url + "," + answer : url;
            }
            JSONArray subs = new JSONArray();
            JSONArray sent = item.optJSONArray("sub_fields");
            for (int j = 0; sent != null && j < sent.length(); j++) {
                subs.put(sent.optString(j, ""));
            }
            answers.put(item.optString("id"), obj("answer", answer, "sub_fields", subs));
        }
        int id = maxId("entries") + 1;
        JSONObject entry = obj("id", String.valueOf(id), "uniqueEntryId", "E" + (1000 + id),
                "client_id", client.getString("id"), "form_id", formId, "added_on", now, "answers", answers);
        data.getJSONArray("entries").put(entry);
        return entry;
    }

    /** Decodes a base64 picture, keeps it as an upload and returns its URL (with {base}). */
    private static String storeUpload(String base64) {
        byte[] bytes = Base64.getDecoder().decode(base64);
        String name = (nextUpload++) + ".png";
        uploads.put(name, bytes);
        return "{base}/uploads/" + name;
    }

    private static String answerNamed(JSONObject form, JSONArray items, String name) throws JSONException {
        for (JSONObject q : questions(form.getJSONArray("sections"))) {
            if (q.optString("name").equals(name)) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.optString("id").equals(q.getString("id"))) {
                        return item.optString("answer").trim();
                    }
                }
            }
        }
        return "";
    }

    /** The client's entries for a form, newest first (later-stored first on equal dates). */
    private static List<JSONObject> entries(String clientId, String formId) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject e : list("entries")) {
            if (e.getString("client_id").equals(clientId) && e.getString("form_id").equals(formId)) {
                result.add(0, e);
            }
        }
        result.sort((a, b) -> b.optString("added_on").compareTo(a.optString("added_on")));
        return result;
    }

    private static List<JSONObject> questions(JSONArray sections) throws JSONException {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < sections.length(); i++) {
            JSONArray subs = sections.getJSONObject(i).getJSONArray("sub_sections");
            for (int j = 0; j < subs.length(); j++) {
                JSONArray qs = subs.getJSONObject(j).getJSONArray("questions");
                for (int k = 0; k < qs.length(); k++) {
                    result.add(qs.getJSONObject(k));
                }
            }
        }
        return result;
    }

    private static List<JSONObject> list(String name) throws JSONException {
        JSONArray array = data.getJSONArray(name);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject o : list(name)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static int maxId(String name) throws JSONException {
        int max = 0;
        for (JSONObject o : list(name)) {
            try {
                max = Math.max(max, Integer.parseInt(o.optString("id")));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not count
            }
        }
        return max;
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject fail(String message) throws JSONException {
        return obj("status", "false", "message", message);
    }

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String fill(String text, String base) {
        return text.replace("{base}", base);
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
