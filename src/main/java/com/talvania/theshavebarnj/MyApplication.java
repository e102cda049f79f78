/*
 * Subclasses Application without adding anything, so the app runs as with the default Application.
 */
package com.talvania.theshavebarnj;

import android.app.Application;

public class MyApplication extends Application {
}
