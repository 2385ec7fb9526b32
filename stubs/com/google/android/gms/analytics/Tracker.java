// Stand-in for Google Analytics' tracker: no analytics server is reached from here, so a hit is only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "send " + params);
    }
}
