package com.talsafen.sfly.net;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in request: a refusal hands on the server's code ("511", "512", "513") as the raw
 * response.
 */
public class SignInRequest extends JsonRequest {
    public SignInRequest(JsonListener<JSONObject> listener) {
        super(listener);
    }

    @Override
    protected void fail(VolleyError error, String rawResponse, int statusCode) {
        String code;
        try {
            code = rawResponse == null ? null : new JSONObject(rawResponse).optString("code", null);
        } catch (JSONException e) {
            code = null;
        }
        listener.onFail(error, code, statusCode);
    }
}
