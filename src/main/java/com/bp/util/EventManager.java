/*
 * A lazily created, process-wide list of EventCallback objects; both creation and registration are
 * synchronized.
 */
package com.bp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide register of event callbacks.
 */
public class EventManager {
    private static EventManager instance;
    private final List<EventCallback> callbacks = new ArrayList<>();

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public synchronized void register(EventCallback callback) {
        // Duplicates are detected with equals, so registering the same callback twice keeps one
        // entry.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public interface EventCallback {
    }
}
