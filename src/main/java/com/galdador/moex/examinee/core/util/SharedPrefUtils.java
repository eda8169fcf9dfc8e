/*
 * Persists app values in SharedPreferences as encrypted JSON: each value is turned into JSON with
 * Gson, encrypted through CryptoUtils and stored under its own preference name, which serves as
 * both the file name and the key. Reads reverse these steps, so a value can be read back only
 * while the session token used for encryption is unchanged. Methods without a Context fall back to
 * the application held by Application.appRef and do nothing, or return null, when it is gone.
 * Settings supplies defaults when nothing is stored.
 */
package com.galdador.moex.examinee.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdador.moex.examinee.core.Application;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class SharedPrefUtils {
    /**
     * These strings name both the preference file and the key inside it; changing one loses access
     * to whatever was saved under the old name.
     */
    private static final String PREF_AGREE_TERMS_FLAG = "PREF_AGREE_TREMS_FLAG";
    private static final String PREF_FCM_TOKEN = "PREF_FMCTOKEN";
    private static final String PREF_SETTINGS = "PREF_SETTINGS";
    private static final String PREF_CACHED_MAP = "dmcmAxh0zh1";

    public static String getAgreeTermsFlag() {
        String rv = (String) readPrefWithoutContext(PREF_AGREE_TERMS_FLAG, String.class);
        return rv;
    }

    public static String getFcmToken() {
        String rv = (String) readPrefWithoutContext(PREF_FCM_TOKEN, String.class);
        return rv;
    }

    public static Integer getReminderDaysBefore() {
        Settings s = getSettings();
        // getSettings never returns null, so this gives the stored value or the default of 3.
        return s.getReminderAlertDaysBefore();
    }

    public static Integer getReminderHour() {
        Settings s = getSettings();
        return s.getReminderAlertHour();
    }

    /**
     * Returns null when no context is available, when nothing is stored, or when decryption fails,
     * since Gson returns null for a null string; with a null typeClz the JSON is parsed into
     * generic objects.
     */
    private static Object readPref(Context context, String prefName, Class typeClz) {
        if (context == null && Application.appRef.get() != null) {
            context = Application.appRef.get();
        }
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    prefName, Context.MODE_PRIVATE);
            if (prefs == null) return null;
            Gson gson = new Gson();
            Object rv = null;
            // The key equals the file name, so each preference file holds exactly one entry.
            String json = prefs.getString(prefName, null);
            if (!TextUtils.isEmpty(json)) {
                if (typeClz != null) {
                    rv = gson.fromJson(CryptoUtils.decrypt(json), typeClz);
                } else {
                    Type type = new TypeToken<Object>() {
                    }.getType();
                    rv = gson.fromJson(CryptoUtils.decrypt(json), type);
                }
            }
            return rv;
        }
        return null;
    }

    private static Object readPrefWithoutContext(String prefName, Class clz) {
        return readPref(null, prefName, clz);
    }

    public static Settings getSettings() {
        Settings s = (Settings) readPrefWithoutContext(PREF_SETTINGS, Settings.class);
        // A missing or unreadable value gives a fresh Settings with defaults of 3 days and hour 8;
        // this default is not written back.
        return s == null ? new Settings() : s;
    }

    public static Map getCachedMap(Context context) {
        Map rv = (Map) readPref(context, PREF_CACHED_MAP, HashMap.class);
        return rv;
    }

    public static void setAgreeTermsFlag(String flag) {
        writePrefWithoutContext(PREF_AGREE_TERMS_FLAG, flag);
    }

    public static void setFcmToken(String token) {
        writePrefWithoutContext(PREF_FCM_TOKEN, token);
    }

    /**
     * commit writes synchronously, so this blocks the calling thread until stored; if encrypt
     * returns null, putString with null removes the entry, and any failure is rethrown as
     * RuntimeException.
     */
    private static void writePref(Context context, String prefName, Object o) {
        if (context == null) context = Application.appRef.get();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            try {
                editor.putString(prefName, CryptoUtils.encrypt(new Gson().toJson(o)));
                editor.commit();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void writePrefWithoutContext(String prefName, Object o) {
        writePref(null, prefName, o);
    }

    public static void setSettings(Settings s) {
        writePrefWithoutContext(PREF_SETTINGS, s);
    }

    /**
     * Replaces the whole cached map; ConfigUtils relies on this when saving.
     */
    public static void setCachedMap(Context context, Map propertiesFromDMCMConfig) {
        writePref(context, PREF_CACHED_MAP, propertiesFromDMCMConfig);
    }

    /**
     * Gson maps this class by field name, so renaming a field makes older stored values fall back
     * to the field defaults.
     */
    public static class Settings implements  Serializable{
        /**
         * These defaults apply when nothing is stored or a field is absent from the stored JSON,
         * because Gson starts from a default-constructed instance.
         */
        int reminderAlertDaysBefore = 3;
        int reminderAlertHour = 8;
        boolean serverUpdated = false;
        boolean clientUpdated = false;

        public int getReminderAlertDaysBefore() {
            return reminderAlertDaysBefore;
        }

        public int getReminderAlertHour() {
            return reminderAlertHour;
        }

        public boolean isClientUpdated() {
            return clientUpdated;
        }

        public boolean isServerUpdated() {
            return serverUpdated;
        }

        public void setClientUpdated(boolean clientUpdated) {
            this.clientUpdated = clientUpdated;
        }

        public void setReminderAlertDaysBefore(int reminderAlertDaysBefore) {
            this.reminderAlertDaysBefore = reminderAlertDaysBefore;
        }

        public void setReminderAlertHour(int reminderAlertHour) {
            this.reminderAlertHour = reminderAlertHour;
        }

        public void setServerUpdated(boolean serverUpdated) {
            this.serverUpdated = serverUpdated;
        }
    }
}
