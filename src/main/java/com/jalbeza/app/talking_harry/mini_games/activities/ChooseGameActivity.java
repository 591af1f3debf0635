/*
 * Shows a grid of mini-game icons. onCreate binds the views with ButterKnife and pushes the grid
 * down by a share of the screen height. It then gives a list of MiniGameData entries to
 * MiniGamesAdapter, which builds the grid cells. Each entry holds an icon, an AndroidLauncher game
 * constant and a string key.
 */
package com.jalbeza.app.talking_harry.mini_games.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.mini_games.adapters.MiniGamesAdapter;
import com.jalbeza.app.talking_harry.mini_games.data.MiniGameData;

import java.util.ArrayList;
import java.util.List;

public class ChooseGameActivity extends Activity {

	@BindView(R.id.gridView)
	GridView gridView;

	@BindView(R.id.imageViewChooseGame)
	ImageView imageViewChooseGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_game_activity);
		ButterKnife.bind(this);
		// Raises the header image above the grid in drawing order, so the grid does not cover it.
		imageViewChooseGame.bringToFront();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		// Only the top padding is set, to 30 percent of the screen height; a 1920 px tall screen
		// gets 576 px. The other sides stay at 0.
		gridView.setPadding((int) (width * 0.0), (int) (height * 0.30), (int) (width * 0.0), (int) (height * 0.00));


		List<MiniGameData> games = new ArrayList<MiniGameData>();
		games.add(new MiniGameData(R.drawable.icon_game_coloring, AndroidLauncher.GAME_COLORING, "mini_coloring"));
		games.add(new MiniGameData(R.drawable.icon_game_memory, AndroidLauncher.GAME_MEMORY, "mini_memory"));
		games.add(new MiniGameData(R.drawable.icon_game_sky_hop, AndroidLauncher.GAME_SKY_HOP, "mini_sky_hop"));
		games.add(new MiniGameData(R.drawable.icon_game_connect, AndroidLauncher.GAME_CONNECT, "mini_connect"));
		games.add(new MiniGameData(R.drawable.icon_game_cake_tower, AndroidLauncher.GAME_CAKE_TOWER, "mini_cake_tower"));
		games.add(new MiniGameData(R.drawable.icon_game_cliff_jump, AndroidLauncher.GAME_CLIFF_JUMP, "mini_cliff_jump"));
		// This entry uses -1 instead of an AndroidLauncher game constant; MiniGamesAdapter decides
		// what it opens.
		games.add(new MiniGameData(R.drawable.icon_game_puzzle, -1, "mini_puzzle"));
		games.add(new MiniGameData(R.drawable.icon_game_bubbles, AndroidLauncher.GAME_BUBBLE_SMASHER, "mini_bubbles"));
		games.add(new MiniGameData(R.drawable.icon_game_color_tap, AndroidLauncher.GAME_COLOR_TAP, "mini_color_tap"));
		games.add(new MiniGameData(R.drawable.icon_game_free_fall, AndroidLauncher.GAME_FREE_FALL, "mini_free_fall"));

		MiniGamesAdapter adapter = new MiniGamesAdapter(this, this, R.layout.adapter_mini_game, games);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is requested in code only below API 26; on newer versions this method leaves
		// the orientation unchanged.
		if(Build.VERSION.SDK_INT < 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
	}

}
