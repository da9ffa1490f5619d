/*
 * Turns each API call into a Volley request on the stored base URL plus a path, with the user's
 * token as a header, and queues it uncached on one shared RequestQueue. The queue is made on first
 * use and rebuilt when the application context changes. Image fetches and log uploads use the same
 * queue but bypass JsonRequest.
 */
package com.talsafen.sfly.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.net.JsonRequest;

/**
 * Sends the app's requests through Volley to the API base URL that SettingsManager holds, with
 * the user's token. Replies are delivered on the main thread.
 */
public class NetApi {
    private static RequestQueue queue;
    private static Context queueContext;

    private static RequestQueue queue() {
        Context context = SFlyApplication.getInstance().getAppContext();
        // Compares the context by identity; a different instance stops the old queue and builds a
        // new one, so only one queue runs at a time.
        if (queue == null || queueContext != context) {
            if (queue != null) queue.stop();
            queue = Volley.newRequestQueue(context);
            queueContext = context;
        }
        return queue;
    }

    private static String url(String path) {
        // The path is appended with nothing in between, so the base URL has to end where a path
        // can follow.
        return SettingsManager.getInstance().getApiUrl() + path;
    }

    private static void send(JsonRequest request, int method, String path, String token) {
        // Caching is turned off, so every call goes to the server.
        queue().add(request.toVolley(method, url(path), token).setShouldCache(false));
    }

    private static void send(JsonRequest request, int method, String path) {
        // Uses the stored token, which is empty when none has been saved.
        send(request, method, path, UserManager.getInstance().getToken());
    }

    public static void isSign(JsonRequest request) {
        send(request, Request.Method.GET, "sign/status");
    }

    /** The sign status as a guest: sent without the token. */
    public static void isSignUnLogin(JsonRequest request) {
        // The empty token still goes out as a token header, with no value.
        send(request, Request.Method.GET, "sign/status", "");
    }

    public static void sinToUser(JsonRequest request) {
        send(request, Request.Method.POST, "sign/in");
    }

    public static void getShareUser(JsonRequest request) {
        send(request, Request.Method.GET, "share/user");
    }

    public static void getShareIdList(JsonRequest request) {
        send(request, Request.Method.GET, "share/list");
    }

    public static void getHostName(JsonRequest request) {
        send(request, Request.Method.GET, "servers");
    }

    public static void getLocation(JsonRequest request) {
        send(request, Request.Method.GET, "location");
    }

    public static void getAd(JsonRequest request) {
        send(request, Request.Method.GET, "ad");
    }

    public static void getImage(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // Max width and height of 0 leave the bitmap at its decoded size; ARGB_8888 keeps full
        // color.
        queue().add(new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888, errorListener));
    }

    /** Uploads a zipped log; the server keeps it. */
    public static void uploadLog(final byte[] zip) {
        // No error listener and no token header. parseNetworkResponse keeps the raw bytes without
        // a cache entry, and deliverResponse ignores them, so the caller learns nothing of the
        // outcome.
        queue().add(new Request<byte[]>(Request.Method.POST, url("log"), null) {
            @Override
            public byte[] getBody() {
                return zip;
            }

            @Override
            public String getBodyContentType() {
                return "application/zip";
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, null);
            }

            @Override
            protected void deliverResponse(byte[] response) {
            }
        });
    }
}
