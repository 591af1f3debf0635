/*
 * Shows the start screen. Its buttons open the main hamster screen, an apps list screen, the live
 * wallpaper picker, a share action or the no-ads purchase, and each logs a launcher analytics
 * event first. onCreate inflates the layout, binds the annotated views, schedules two notification
 * alarms and fills the free-apps container. On a device that CMTools reports as a test device, it
 * also shows a test button whose dialog can reset purchases or disable test mode.
 */
package com.jalbeza.app.talking_harry.activities;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camocode.android.common.tools.CMTools;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.InitializeListViewAds;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.notifications.NotificationsBrodcastReceiver;
import com.jalbeza.app.talking_harry.tools.Analytics;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.buttonStart)
    Button buttonStart;

    @BindView(R.id.buttonNoAds)
    Button buttonNoAds;

    @BindView(R.id.buttonFunnyApps)
    Button buttonFunnyApps;

    @BindView(R.id.buttonSetWallpaper)
    Button buttonSetWallpaper;

    @BindView(R.id.buttonShare)
    Button buttonShare;

    @BindView(R.id.testButton)
    Button testButton;

    @BindView(R.id.listViewFreeApps)
    RelativeLayout listViewFreeApps;


    @OnClick(R.id.buttonFunnyApps)
    void buttonFunnyApps() {
        Analytics.logLauncherButtonSelectEvent(LauncherActivity.this, "launcher_funny_apps");
        startActivity(new Intent(LauncherActivity.this, AdsViewActivity.class));
    }

    /**
     * Logs both a purchase-click event and a launcher-button event, then starts a purchase of
     * Const.SKU_no_ads_10 through the inherited billingManager. "inapp" is the Play Billing
     * product type for one-time purchases.
     */
    @OnClick(R.id.buttonNoAds)
    void buttonNoAds() {
        Analytics.logInAppEvent(LauncherActivity.this, Analytics.Purchase_Click_Launcher);
        Analytics.logLauncherButtonSelectEvent(LauncherActivity.this, "launcher_noads");
        billingManager.initiatePurchaseFlow(Const.SKU_no_ads_10, "inapp");
    }

    @OnClick(R.id.buttonStart)
    void buttonPlay() {
        Analytics.logLauncherButtonSelectEvent(LauncherActivity.this, "launcher_start");
        startActivity(new Intent(LauncherActivity.this, HamsterActivity.class));
    }

    /**
     * First tries to open the system preview for the app's own VideoWallpaperService. If starting
     * that intent throws, it falls back to the general live wallpaper chooser with a toast telling
     * the user to pick one.
     */
    @OnClick(R.id.buttonSetWallpaper)
    void buttonSetWallpaper() {
        Analytics.logLauncherButtonSelectEvent(LauncherActivity.this, "launcher_wallpaper");
        try {
            // The service is named by class-name string, so renaming or moving that class breaks
            // this path silently until runtime, when the fallback is taken.
            ComponentName componentName = new ComponentName(getPackageName(), "com.jalbeza.app.talking_harry.wallpaper.VideoWallpaperService");
            Log.d("talking_harry", "Component name: " + componentName.toString());
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            startActivity(intent);

        } catch (Exception e) {
            Log.e("talking_harry", "Failed to set wallpaper", e);

            // The fallback has its own try block, so a device without a chooser only logs the
            // failure and the button does nothing visible.
            try {
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);

                Toast.makeText(getApplicationContext(), getString(R.string.toast_choose_wallpaper), Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                Log.e("talking_harry", "Failed to set wallpaper", e);
            }
        }
    }

    @OnClick(R.id.buttonShare)
    void buttonShare() {
        Analytics.logLauncherButtonSelectEvent(LauncherActivity.this, "launcher_share");
        launchShareAction();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Must follow setContentView, because binding looks up the @BindView ids in the inflated
        // layout.
        ButterKnife.bind(this);

        // Runs on every creation of the launcher, including recreation, so the two alarms are set
        // again each time.
        NotificationsBrodcastReceiver.SetAlarm(this, 0, 10);
        NotificationsBrodcastReceiver.SetAlarm(this, 1, 18);

        // The free-apps container starts empty in code, and this adds the InitializeListViewAds
        // view as its child.
        listViewFreeApps.addView(new InitializeListViewAds(this));

        if (CMTools.isCMTestDevice(this)) {
            testButton.setVisibility(View.VISIBLE);
            testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder builderCheck = new AlertDialog.Builder(LauncherActivity.this);
                    final CharSequence[] items = {"Reset all payments", "Disable Test user"};
                    // Tracks which dialog item is selected. setSingleChoiceItems reports only the
                    // tapped index, and the initial -1 means nothing starts selected, so OK
                    // without a choice does nothing.
                    final boolean[] checkedItems = new boolean[items.length];

                    builderCheck.setTitle("Warning! By accepting you can lose your payments.");

                    builderCheck.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the array before marking the tapped index, so at most one
                            // entry is true at a time. For example, tapping item 1 after item 0
                            // leaves {false, true}.
                            for (int i = 0; i < checkedItems.length; i++) {
                                checkedItems[i] = false;
                            }
                            checkedItems[which] = true;
                        }
                    });

                    builderCheck.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Resetting payments clears premium in three places: consumed
                            // purchases, the Premium preference and adsManager's saved flag. The
                            // toast asks for a restart because already-loaded state is not
                            // refreshed here.
                            if (checkedItems[0]) // Reset Payments
                            {
                                consumeAllPurchasesDebug();
                                Preferences.putBoolean(LauncherActivity.this, Preferences.Keys.Premium, false);
                                adsManager.savePremium(LauncherActivity.this, false);
                                Toast.makeText(LauncherActivity.this, "No ads removed. Restart app", Toast.LENGTH_LONG).show();
                            }

                            if (checkedItems[1]) // Disable Test User
                            {
                                CMTools.forceDisableTestUser(LauncherActivity.this);
                                Toast.makeText(LauncherActivity.this, "Settings saved, restart app", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    builderCheck.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert11 = builderCheck.create();
                    alert11.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Portrait is forced only below Android 8.0 (API 26). On newer versions the requested
        // orientation is left unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
