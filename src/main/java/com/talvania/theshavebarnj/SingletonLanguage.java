/*
 * Switches the app's language. Each public method passes a two-letter language code to setLocale,
 * which sets the JVM default locale and updates the configuration of the application's resources.
 */
package com.talvania.theshavebarnj;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's language.
 */
public class SingletonLanguage {

    private static final SingletonLanguage INSTANCE = new SingletonLanguage();

    public static SingletonLanguage getInstance() {
        return INSTANCE;
    }

    public void setLocaleEnglish(Context context) {
        setLocale(context, "en");
    }

    public void setLocaleSpanish(Context context) {
        setLocale(context, "es");
    }

    public void setLocaleItalian(Context context) {
        setLocale(context, "it");
    }

    public void setLocaleGerman(Context context) {
        setLocale(context, "de");
    }

    public void setLocaleFrench(Context context) {
        setLocale(context, "fr");
    }

    private void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Affects everything in the process that formats with Locale.getDefault, not only resource
        // lookups.
        Locale.setDefault(locale);
        // The application's resources are updated so the switch isn't confined to the passed
        // context, which may be a single activity.
        Resources resources = context.getApplicationContext().getResources();
        // Works on a copy, so the configuration in use changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
