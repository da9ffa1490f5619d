package com.talsafen.sfly.net;

import com.android.volley.VolleyError;

/**
 * Receives a request's reply on the main thread: the parsed body on success, or the error with
 * the raw response body (null when the server gave none) on failure.
 */
public interface JsonListener<T> {
    void onSuccess(T response, int statusCode);

    void onFail(VolleyError error, String rawResponse, int statusCode);
}
