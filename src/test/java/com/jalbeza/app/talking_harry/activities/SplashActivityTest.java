/*
 * Robolectric tests of the splash delay. A device set up for OpenGL ES 2 gets the launcher menu at
 * 3000 ms, and a home key or back press before then cancels it. A device without ES 2 finishes at
 * once and opens nothing. idle() moves the main looper's clock forward by the given time.
 */
package com.jalbeza.app.talking_harry.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void anOpenGlEs2Device() {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    @Test
    public void afterThreeSecondsConsentIsSetOutsideTheEeaAndTheMenuOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2900 ms nothing has started; another 100 ms reaches 3000 ms and the menu opens.
        idle(2900);
        assertNull(shadowOf(app).getNextStartedActivity());

        idle(100);
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.splash_layout.getVisibility());
        // Consent ends up non-personalized, the status set for a user outside the EEA.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
    }

    @Test
    public void homeOrBackCancelsThePendingStart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A system dialogs broadcast with reason homekey is what a home key press sends.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second splash, cancelled by back; idle then waits well past its 3 s.
        Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutOpenGlEs2TheSplashClosesAndOpensNothing() {
        // An empty ConfigurationInfo reports a GL ES version of 0.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(new ConfigurationInfo());
        // a device goes from a finish in onCreate straight to onDestroy
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().destroy().get();
        assertTrue(splash.isFinishing());
        idle(4000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
