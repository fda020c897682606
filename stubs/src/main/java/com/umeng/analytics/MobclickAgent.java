// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps the events in memory instead of sending them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    /** Every event so far, oldest first: {eventId} or {eventId, label}. */
    public static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new String[]{eventId});
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new String[]{eventId, label});
    }
}
