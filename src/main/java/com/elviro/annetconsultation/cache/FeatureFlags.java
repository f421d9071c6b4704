/*
 * Tracks enabled feature names in a static set that enableFeature and disableFeature add to and
 * remove from. The check reports "ANNET2.2" as enabled whether or not it is in the set.
 */
package com.elviro.annetconsultation.cache;

import java.util.HashSet;

/**
 * 功能开关配置类
 *
 */
public class FeatureFlags {

    private static final HashSet<String> enabledFeatures = new HashSet<>();

    /**
     * 启用功能
     */
    public static void enableFeature(String feature) {
        enabledFeatures.add(feature);
    }

    /**
     * 禁用功能
     */
    public static void disableFeature(String feature) {
        // Removing "ANNET2.2" does not change what isFeatureEnabled returns for it.
        enabledFeatures.remove(feature);
    }

    /**
     * 是否启用功能
     */
    public static boolean isFeatureEnabled(String feature) {
        return "ANNET2.2".equals(feature)|| enabledFeatures.contains(feature);
    }
}
