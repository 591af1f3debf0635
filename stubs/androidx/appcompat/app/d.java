package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX's AppCompatActivity under the shortened name the code calls (androidx is
 * not served by the registries here): the framework's Activity.
 */
public class d extends Activity {
}
