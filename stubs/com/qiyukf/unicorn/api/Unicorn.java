// Stand-in for the customer-service chat SDK: init, open a chat (a toast), unread-count listeners.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {
    private static final List<UnreadCountChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean ready;

    public static boolean init(Context context, String appKey) {
        ready = true;
        System.out.println("[Unicorn] init " + appKey);
        return true;
    }

    public static boolean isServiceAvailable() {
        return ready;
    }

    /**
     * The real chat SDK opens its chat screen from this call, but this stub starts no activity and
     * only prints.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        System.out.println("[Unicorn] open chat " + title + " from " + (source == null ? null : source.uri));
        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (!add) {
            LISTENERS.remove(listener);
        } else if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void deliverUnread(int count) {
        System.out.println("[Unicorn] unread " + count);
        for (UnreadCountChangeListener l : LISTENERS) {
            l.onUnreadCountChange(count);
        }
    }
}
