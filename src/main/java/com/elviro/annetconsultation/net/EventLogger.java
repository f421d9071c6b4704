package com.elviro.annetconsultation.net;

/**
 * No-op event logger; calls have no effect.
 */
public class EventLogger {

    public static void logEvent(String category, String action, String label) {
    }
}
