/*
 * Sends form-encoded POSTs and plain GETs over HttpURLConnection and returns the reply body as a
 * UTF-8 string. postLogin puts its three values into a map for postParams, which URL-encodes the
 * map into a body. getSourceCode passes a null body. Both end in request, which sends a GET when
 * the body is null and a POST otherwise. When the system property named by BACKEND_PROPERTY is
 * set, request swaps the URL's scheme and host before connecting. An IOException in request is
 * logged and becomes an empty string rather than propagating.
 */
package com.renvirel.handstoneintakeforms.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls; run them off the UI thread. A failed call gives "", which the callers'
 * JSON parsing reports as an error.
 */
public class ServerMethod {

    /**
     * System property that points the scheme and host of every request at another server, for
     * example "http://127.0.0.1:8080". Unset, the URLs stay as written.
     */
    public static final String BACKEND_PROPERTY = "handstone.backend";

    /**
     * ctx is not used here. The values go out under the keys email, password and salon_code, and
     * postParams sends a null value as an empty string.
     */
    public static String postLogin(Context ctx, String url, String email, String password, String salonCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("salon_code", salonCode);
        return postParams(url, params);
    }

    public static String getSourceCode(String url) {
        return request(url, null);
    }

    /**
     * Pairs are joined with '&' in the HashMap's iteration order, which is unspecified. An empty
     * map gives an empty body, and request still sends that as a POST because only a null body
     * selects GET.
     */
    public static String postParams(String url, HashMap<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            // If encoding fails, the loop stops and whatever body was built so far is still sent.
            e.printStackTrace();
        }
        return request(url, body.toString());
    }

    static String request(String url, String body) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend != null) {
            url = url.replaceFirst("^https?://[^/]+", backend);
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // For status 400 and above the error stream is read, so a server error's body is
            // returned as the result instead of being thrown. getErrorStream may be null, and the
            // loop's null check turns that into an empty reply.
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                res.write(buffer, 0, n);
            }
            return res.toString("UTF-8");
        } catch (IOException e) {
            Log.e("VRV", "request failed: " + url, e);
            return "";
        } finally {
            if (con != null) {
                // disconnect runs on both the success and the failure path, after the body has
                // been copied into res.
                con.disconnect();
            }
        }
    }
}
