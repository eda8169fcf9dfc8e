/*
 * Stores and reads two config strings through the cached map in SharedPrefUtils, keyed by string
 * resources. saveConfig writes a fresh map holding whichever values are non-null, replacing any
 * earlier cached map, and getConfigMap reads it back keeping only those two keys, so the getters
 * return null for a value that was never saved.
 */
package com.galdador.moex.examinee.core.util;

import android.content.Context;

import com.galdador.moex.examinee.R;

import java.util.HashMap;
import java.util.Map;

public abstract class ConfigUtils {
    public static String getFirstConfig(Context context) {
        Map map = getConfigMap(context);
        return (String) map.get(context.getString(R.string.key_dmcm_config_first));
    }

    public static String getSecondConfig(Context context) {
        Map map = getConfigMap(context);
        return (String) map.get(context.getString(R.string.key_dmcm_config_second));
    }

    /**
     * Always returns a new map, empty when nothing is cached; any other entries in the cached map
     * are dropped.
     */
    public static Map getConfigMap(Context context) {
        Map properties = SharedPrefUtils.getCachedMap(context);
        Map newMap = new HashMap();
        if (properties != null) {
            String key = context.getString(R.string.key_dmcm_config_second);
            if (key != null) {
                // The cast assumes the stored value is a string; any other type throws
                // ClassCastException here.
                String value = (String) properties.get(key);
                if (value != null) {
                    newMap.put(key, value);
                }
            }
            key = context.getString(R.string.key_dmcm_config_first);
            if (key != null) {
                String value = (String) properties.get(key);
                if (value != null) {
                    newMap.put(key, value);
                }
            }
        }
        return newMap;
    }

    public static Map saveConfig(Context context, String dmcmConfigSecond, String dmcmConfigFirst) {
        // A null argument leaves its key out, so saving with one null erases the earlier value for
        // that key.
        Map properties = new HashMap();
        if (dmcmConfigSecond != null) {
            properties.put(context.getString(R.string.key_dmcm_config_second), dmcmConfigSecond);
        }
        if (dmcmConfigFirst != null) {
            properties.put(context.getString(R.string.key_dmcm_config_first), dmcmConfigFirst);
        }

        SharedPrefUtils.setCachedMap(context, properties);

        return properties;
    }

}
