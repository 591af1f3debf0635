package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for AndroidX's NotificationCompat under the shortened name the code calls
 * (androidx is not served by the registries here). {@code i_2.e} is its Builder, built on the
 * framework's {@link Notification.Builder}.
 */
public class i_2 {
    public static class e {
        private final Notification.Builder builder;

        public e(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setSmallIcon */
        public e u(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public e k(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public e j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentIntent */
        public e i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setDefaults */
        public e l(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setAutoCancel */
        public e f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** build */
        public Notification b() {
            return builder.build();
        }
    }
}
