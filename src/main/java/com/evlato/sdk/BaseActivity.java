/*
 * Base activity whose getActivity returns the activity itself.
 */
package com.evlato.sdk;

import android.app.Activity;

/**
 * Base of the SDK's own screens.
 */
public class BaseActivity extends Activity {

    public Activity getActivity() {
        return this;
    }
}
