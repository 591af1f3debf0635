package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for AndroidX's AlertDialog under the shortened name the code calls (androidx is not
 * served by the registries here), built on the framework's AlertDialog; {@code c.a} is its Builder.
 */
public class c extends AlertDialog {
    protected c(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class a {
        private final c dialog;

        public a(Context context, int themeResId) {
            dialog = new c(context, themeResId);
        }

        public a setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public a setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public a setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public c show() {
            dialog.show();
            return dialog;
        }
    }
}
