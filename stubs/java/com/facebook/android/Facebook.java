/*
 * Stand-in for the Facebook Android SDK's com.facebook.android.Facebook (sign-in and Graph requests),
 * which no registry serves. Plain: authorize completes at once with a token, no real sign-in;
 * request(...) sends to http://graph.facebook.com/..., which the stand-in server answers.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class Facebook {

    private static final String GRAPH_BASE_URL = "http://graph.facebook.com/";
    /** How long a token given by authorize stays valid. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    /** What a sign-in reports back. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** Signs in at once: a new token for this app id, valid for TOKEN_LIFETIME_MS. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        long now = System.currentTimeMillis();
        setAccessToken(appId + "|" + Long.toString(now, 36));
        setAccessExpires(now + TOKEN_LIFETIME_MS);
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MS / 1000));
        listener.onComplete(values);
    }

    /** The sign-in here needs no activity result, so there is nothing to complete. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    /** Sends params (with format=json and the session's token) to the Graph path; returns the body. */
    public String request(String graphPath, Bundle params, String httpMethod)
            throws MalformedURLException, IOException {
        params.putString("format", "json");
        if (isSessionValid()) {
            params.putString("access_token", accessToken);
        }
        String query = encode(params);
        boolean post = "POST".equals(httpMethod);
        URL url = new URL(GRAPH_BASE_URL + graphPath + (post ? "" : "?" + query));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod(httpMethod);
        if (post) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(query.getBytes("UTF-8"));
            }
        }
        InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return body.toString("UTF-8");
    }

    private static String encode(Bundle params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        return query.toString();
    }
}
