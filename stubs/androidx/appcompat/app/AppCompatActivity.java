package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX's AppCompatActivity (androidx is not served by the registries here): the
 * framework's Activity.
 */
public class AppCompatActivity extends Activity {
}
