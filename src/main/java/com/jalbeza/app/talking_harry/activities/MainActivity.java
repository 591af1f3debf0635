package com.jalbeza.app.talking_harry.activities;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Holds the layout that MainActivity_ViewBinding binds; nothing in the app starts it.
 */
public class MainActivity extends Activity {
    /**
     * Filled in by MainActivity_ViewBinding.
     */
    RelativeLayout mainLayout;
}
