// Replacement for an outside helper that no registry serves: holds the app's Volley request queue.
package com.captechconsulting.captechbuzz.model;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static RequestQueue requestQueue;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("RequestManager not initialized");
        }
        return requestQueue;
    }
}
