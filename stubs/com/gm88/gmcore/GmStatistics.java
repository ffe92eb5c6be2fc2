// Stand-in for the maker's statistics library: records each event.
package com.gm88.gmcore;

import android.content.Context;

import java.util.*;

public class GmStatistics {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String event) {
        EVENTS.add(event);
        System.out.println("[GmStatistics] " + event);
    }

    public static List<String> events() {
        return EVENTS;
    }
}
