/*
 * Wraps a JSON listener and, on each toVolley call, builds a Volley request. That request sends
 * the token as a header, decodes the body as UTF-8 JSON and hands the result or the failure to the
 * listener. Subclasses change how failures reach the listener by overriding fail.
 */
package com.talsafen.sfly.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A reusable request for a JSON object: each send builds a new Volley request whose reply goes to
 * the listener.
 */
public class JsonRequest {
    protected final JsonListener<JSONObject> listener;

    public JsonRequest(JsonListener<JSONObject> listener) {
        this.listener = listener;
    }

    public Request<JSONObject> toVolley(int method, String url, final String token) {
        return new Request<JSONObject>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // No network response, as on a timeout or a lost connection, gives a null raw body
                // and status 0.
                String raw = response == null ? null : new String(response.data, StandardCharsets.UTF_8);
                fail(error, raw, response == null ? 0 : response.statusCode);
            }
        }) {
            // Set in parseNetworkResponse on Volley's worker thread and read in deliverResponse on
            // the main thread, once per request object.
            private int statusCode;

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                try {
                    String body = new String(response.data, StandardCharsets.UTF_8);
                    // A body that is not a single JSON object, such as an array or plain text,
                    // becomes a ParseError and goes to the error listener above.
                    return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                listener.onSuccess(response, statusCode);
            }
        };
    }

    protected void fail(VolleyError error, String rawResponse, int statusCode) {
        listener.onFail(error, rawResponse, statusCode);
    }
}
