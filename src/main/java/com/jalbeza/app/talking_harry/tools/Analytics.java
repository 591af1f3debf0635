/*
 * Logs app events to Firebase Analytics through static helpers. Each helper gets the shared
 * FirebaseAnalytics instance, puts one parameter into a Bundle and logs it under a fixed or
 * caller-given event name. The constants supply share labels and text, purchase event names, and
 * the mini game and launcher button ids used as event names. logIABPurchase also sends the
 * purchase to EventGrabber, and getErrorName turns an integer code into a readable label.
 */
package com.jalbeza.app.talking_harry.tools;

import android.content.Context;
import android.os.Bundle;

import com.camocode.android.event_grabber.EventGrabber;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
	
	public static final String LauncherShare = "Launcher share";
	public static final String AppShare = "App share";
	public static final String WallpaperShare = "Wallpaper share";
	public static final String ShareText = "Great app, I highly recommend you. ";
	public static final String ShareLink = "https://app-link.example/share";
	
	/**
	 * These four are not final, so any code can reassign them at run time.
	 */
	public static String Purchase_Click_Game = "Purchase_click_game";
	public static String Purchase_Click_Launcher = "Purchase_click_launcher";
	public static String Purchase_Completed = "Purchase_completed";
	public static String Purchase_Failed = "Purchase_failed";
	
	/**
	 * Lowercase ids with underscores, the form Firebase requires of event names, suited to
	 * logMiniGameSelectEvent, which uses its argument as the event name.
	 */
	public static final String MiniGameCliffJump = "mini_cliff_jump";
	public static final String MiniGameSkyHop = "mini_sky_hop";
	public static final String MiniGameCakeTower = "mini_cake_tower";
	public static final String MiniGameBubbles = "mini_bubbles";
	public static final String MiniGameFreeFall = "mini_free_fall";
	public static final String MiniGameConnect = "mini_connect";
	public static final String MiniGameColoring = "mini_coloring";
	public static final String MiniGameMemory = "mini_memory";
	public static final String MiniGameColorTap = "mini_color_tap";
	public static final String MiniGamePuzzle = "mini_puzzle";
	
	
	/**
	 * Event names for logLauncherButtonSelectEvent, which logs the given id itself as the event.
	 */
	public static final String noAds = "launcher_noads";
	public static final String play = "launcher_start";
	public static final String wallpaper = "launcher_wallpaper";
	public static final String share = "launcher_share";
	public static final String funnyApps = "launcher_funny_apps";
	/**
	 * Codes 0 to 3 get a fixed label, and any other code keeps the fallback; for example, 2 gives
	 * "2: ERROR_CODE_NETWORK_ERROR" and 7 gives "not_recognized: 7".
	 */
	public static String getErrorName(int code) {
		String result = "not_recognized: "+code+"";
		switch (code) {
	        case 0:
	        	result = "0: ERROR_CODE_INTERNAL_ERROR";
	            break;
	        case 1:
	        	result = "1: ERROR_CODE_INVALID_REQUEST";
	            break;
	        case 2:
	        	result = "2: ERROR_CODE_NETWORK_ERROR";
	            break;
	        case 3:
	        	result = "3: ERROR_CODE_NO_FILL";
	            break;
	        default:
	            break;
		}
		return result;
	}
	
	public static void logShareEvent(Context context, String type) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		// The share type goes under the content type parameter of the fixed "share" event.
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
		mFirebaseAnalytics.logEvent("share", bundle);
	}
	
	public static void logInAppEvent(Context context, String type) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		// The offer type goes under the item id parameter of "present_offer".
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, type);
		mFirebaseAnalytics.logEvent("present_offer", bundle);
	}
	
	public static void logInAppEventSku(Context context, String sku) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		// The SKU string goes under the value parameter of "add_payment_info".
		bundle.putString(FirebaseAnalytics.Param.VALUE, sku);
		mFirebaseAnalytics.logEvent("add_payment_info", bundle);
	}
	
	public static void logLauncherButtonSelectEvent(Context context, String buttonId) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "launcher");
		// The button id is the event name, and every event carries the same "launcher" content
		// type.
		mFirebaseAnalytics.logEvent(buttonId, bundle);
	}
	
	public static void logMiniGameSelectEvent(Context context, String id) {
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		// Same pattern as the launcher events, with "mini_game" as the content type.
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "mini_game");
		mFirebaseAnalytics.logEvent(id, bundle);
	}
	
	public static void logIABPurchase(Context context, String sku) {
		EventGrabber event = EventGrabber.getInstance();
		// EventGrabber receives the purchase first, then Firebase gets "purchase_event" with the
		// SKU as content type.
		event.sendAppEvent("package_purchase", sku);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sku);
		mFirebaseAnalytics.logEvent("purchase_event", bundle);
	}
	
	public static void logBannerErrorCode(int code) {
	}
	
	public static void logBannerLoaded() {
	}
	
}
