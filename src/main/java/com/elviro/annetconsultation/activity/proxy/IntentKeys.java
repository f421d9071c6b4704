/*
 * Shared intent keys: eventKey names the action and dataKey carries its argument, while the last
 * two fields are the event values NoDisplayActivity checks.
 */
package com.elviro.annetconsultation.activity.proxy;

/**
 * intent 参数。共用key，
 */

public class IntentKeys {
    public static String eventKey = "event_key";
    public static String dataKey = "data_key";

    public static String openAbnormalValue = "openAbnormalValue";
    public static String openConsultationMessage = "openConsultationMessage";
}
