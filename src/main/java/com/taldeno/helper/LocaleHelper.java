package com.taldeno.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.taldeno.database.DatabaseHelper;
import com.taldeno.model.SettingModel;
import com.taldeno.util.SettingEnum;

import java.util.Locale;

/**
 * Keeps the chosen app language ("en" / "hi") and applies it to contexts. The choice lives in the
 * "MySP" preferences, so it can be read in attachBaseContext before any database is opened, and is
 * mirrored into the KEY_LANGUAGE setting that Utility.getLanguage reads.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "selectedLanguage";

    /**
     * Wraps the context with the saved language, or defaultLanguage when none was chosen yet.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = getPersistedLanguage(context, defaultLanguage);
        return updateResources(context, language);
    }

    /**
     * Saves the language (preferences and KEY_LANGUAGE setting) and applies it to the context.
     */
    public static Context setLocale(Context context, String language) {
        persist(context, language);
        return updateResources(context, language);
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
        return sp.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences sp = context.getSharedPreferences("MySP", Context.MODE_PRIVATE);
        sp.edit().putString(SELECTED_LANGUAGE, language).apply();

        // Same key the settings screen reads back, so its label follows the choice.
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.saveSettingData(new SettingModel(SettingEnum.KEY_LANGUAGE, language));
        databaseHelper.close();
    }

    /**
     * Updates the context's own resources at once and returns a context built for the locale.
     */
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
