/*
 * Startup screen: it sets up logging, tools, event tracking and the ads manager. In onResume it
 * schedules a 3-second delayed task that hides the splash background and asks the consent helper
 * for the user's status. Inside the EEA with unknown consent, it opens the consent screen for a
 * result and moves on only on RESULT_OK. Otherwise it records non-personalized consent, or on a
 * failed update records nothing, and opens LauncherActivity and finishes. The delayed task sits in
 * one Handler field, which back, home or long-home presses cancel.
 */
package com.jalbeza.app.talking_harry.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.AdsManager;
import com.camocode.android.ads.gdpr.GdprChildActivity;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.camocode.android.ads.homewatcher.HomeWatcher;
import com.camocode.android.ads.homewatcher.OnHomePressedListener;
import com.camocode.android.common.tools.CMLog;
import com.camocode.android.common.tools.CMTools;
import com.camocode.android.event_grabber.EventGrabber;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class SplashActivity extends AppCompatActivity
		implements Const, OnHomePressedListener {

	private AdsManager adsManager;

	/**
	 * Non-null while a delayed start is pending; startFirstInterstitial creates it only when null,
	 * so repeated onResume calls don't queue a second task.
	 */
	private Handler handler;

	@BindView(R.id.splashBackground)
	RelativeLayout splash_layout;

    private HomeWatcher homeWatcher;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is the consent screen started in launchGdpr; any result other than
		// RESULT_OK leaves this screen open without the menu.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
                    launchMenu();
				}
				break;
			default:
				break;
		}
	}

	@Override
    public void onBackPressed() {
		// Cancels the pending delayed start so the menu isn't opened after the user has left.
		removeHandler();

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();

		CMLog.setLoggerEnabled(false);
		// Without GL 2.0 setup stops here and the screen closes, so adsManager stays null.
		if (!CMTools.isGL20Available(this)) {
			finish();
			return;
		}

		CMTools.init(this);
		
		// The premium flag comes from preferences, with false when unset, and is set on the event
		// tracker before its init call.
		EventGrabber.getInstance().setPremiumUser(Preferences.getBoolean(this, Preferences.Keys.Premium, false));
		EventGrabber.getInstance().init(this, "1.720.0.552", CMTools.isCMTestDevice(this));

		Bundle extras = getIntent().getExtras();

		// A boxed Long, so null means no sent_id extra arrived; only when one is present is a
		// notification_open event sent with it.
		Long sendId = null;
		if (extras != null && extras.containsKey("sent_id")) {
			sendId = extras.getLong("sent_id");

		}

		if (sendId != null) {
			EventGrabber.getInstance().sendAppEvent("notification_open", sendId);
		}

        adsManager = new AdsManager(this);

        ButterKnife.bind(this);
	}

	@Override
	public void onDestroy() {
		if (adsManager != null) {
			adsManager.onDestroy(this);
		}
        homeWatcher.stopWatch();

		super.onDestroy();
	}

	@Override
	public void onHomePressed() {
		removeHandler();
	}

	@Override
	public void onHomeLongPressed() {
		removeHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adsManager.onPause(this);
	}

    private void removeHandler() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }

        // Reset to null so the next onResume schedules the delayed start again.
        handler = null;
    }

    private void launchGdpr() {
        Intent intent = new Intent(this, GdprChildActivity.class);

        // Code 1 matches the case handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void launchMenu() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);

        // Finishing removes the splash from the back stack, so going back from the menu doesn't
        // return here.
        finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
        adsManager.onResume(this);
		EventGrabber.getInstance().resume(this);

		startFirstInterstitial();
	}

	private void startFirstInterstitial() {
		if (handler == null) {
			handler = new Handler();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					splash_layout.setVisibility(View.GONE);

					GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback() {
						@Override
						public void onConsentInfoUpdated(ConsentStatus consentStatus) {
							// Only unknown consent inside the EEA needs the consent screen; every
							// other status is overwritten with non-personalized before the menu
							// opens.
							if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(consentStatus)) {
                                launchGdpr();
							} else {
								ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                                launchMenu();
							}
						}

						@Override
						public void onFailedToUpdateConsentInfo(String errorDescription) {
							// A failed consent lookup still opens the menu, but without storing
							// any consent status.
							launchMenu();
						}
					});
				}
			}, 3000);
		}
	}
}
