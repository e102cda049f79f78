package com.talvania.theshavebarnj;

import android.app.Activity;

/**
 * The screen the launch opens once the outlet's language is set.
 */
public class Login extends Activity {
}
