package com.mivirex.toolkit.config;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of fragment configs keyed by int. A tag is that key written as a decimal
 * string.
 */
public class ConfigManager {

    private final Map<Integer, PushNavigationFragmentConfig> mMap;

    private static ConfigManager sInstance;

    public static synchronized ConfigManager getInstance() {
        return getInstance(false);
    }

    public static synchronized ConfigManager getInstance(boolean forceRebuild) {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        } else if (forceRebuild) {
            // Rebuilding drops every registered config, so tags issued earlier no longer resolve.
            destroyInstance();
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        sInstance = null;
    }

    private ConfigManager() {
        mMap = new HashMap<>();
    }

    /**
     * Returns the tag (as {@link String}) registered for an equal {@link PushNavigationFragmentConfig},
     * registering the config first if no equal one is registered yet.
     *
     * @param config configuration to look up or register
     * @return tag of the already registered config or of the newly registered one
     */
    @NonNull
    public synchronized String getTag(final PushNavigationFragmentConfig config) {
        String tag = getRegisteredTagFor(config);
        if (tag != null) {
            return tag;
        }
        return registerConfig(config);
    }

    public synchronized void removeTag(String tag) {
        unregisterConfig(tag);
    }

    private synchronized String registerConfig(PushNavigationFragmentConfig config) {
        // Keys start from the config's hashCode. getTag looks for an equal registered config
        // first, so equal configs reuse one key.
        int key = config.hashCode();
        // double check key isn't already reserved
        while (mMap.containsKey(key)) {
            // A taken key moves up by one until a free one is found, e.g. 100 becomes 101.
            // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
            key++;
        }
        mMap.put(key, config);
        return Integer.toString(key);
    }

    private synchronized void unregisterConfig(String tag) {
        mMap.remove(Integer.parseInt(tag));
    }

    /**
     * The tag must be a decimal int. Integer.parseInt throws NumberFormatException on null or
     * other text.
     */
    public synchronized PushNavigationFragmentConfig getConfigFor(String tag) {
        return mMap.get(Integer.parseInt(tag));
    }

    private synchronized String getRegisteredTagFor(PushNavigationFragmentConfig config) {
        // containsValue is a quick exit; the loop then scans linearly for the matching key.
        if (mMap.containsValue(config)) {
            for (Map.Entry<Integer, PushNavigationFragmentConfig> entry: mMap.entrySet()) {
                if (config.equals(entry.getValue())) {
                    return Integer.toString(entry.getKey());
                }
            }
        }
        return null;
    }
}
