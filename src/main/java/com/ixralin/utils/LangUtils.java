package com.ixralin.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LangUtils {

    /**
     * Makes the language (e.g. "tr") the one the app's texts are shown in.
     */
    public static void changeLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // This also changes the default locale used elsewhere, such as DateUtils' local dates.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only texts loaded from these resources after this call use the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
