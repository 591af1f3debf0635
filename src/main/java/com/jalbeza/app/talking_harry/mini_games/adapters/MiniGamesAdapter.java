/*
 * Supplies the square tiles of a mini-game grid, each showing the game's icon. When a tile is
 * tapped it plays a shrink-then-grow animation before launching the game. The launch runs in the
 * end callback of the second animation, so the screen changes only after the tile is back to full
 * size. Games named "mini_puzzle" open PuzzleActivity, and every other game opens AndroidLauncher
 * with its game type as an extra. Each launch is then logged to Analytics and to EventGrabber.
 */
package com.jalbeza.app.talking_harry.mini_games.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.camocode.android.event_grabber.EventGrabber;
import com.camocode.android.messaging.CMMessaging;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.activities.PuzzleActivity;
import com.jalbeza.app.talking_harry.mini_games.activities.AndroidLauncher;
import com.jalbeza.app.talking_harry.mini_games.data.MiniGameData;
import com.jalbeza.app.talking_harry.tools.Analytics;

import java.util.List;

public class MiniGamesAdapter extends ArrayAdapter<MiniGameData> {

    /**
     * Used to inflate tiles, read the screen width and start games; it is kept apart from the
     * context given to the superclass.
     */
    private Activity mActivity;

    public MiniGamesAdapter(Context context, Activity activity, int resource, List<MiniGameData> objects) {
        super(context, resource, objects);
        mActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new tile on every call without using convertView; passing parent with attach
        // false still gives the tile layout params, which the sizing below relies on.
        View adapterView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_mini_game, parent, false);

        final MiniGameData miniGameData = getItem(position);
        // A null item leaves the tile without an icon or click handling, but the tile is still
        // sized below.
        if (miniGameData != null) {

            //Add icon image
            ImageView imageView = adapterView.findViewById(R.id.imageViewIcon);
            imageView.setBackgroundResource(miniGameData.getIconResource());

            adapterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Shrinks the tile to 75% in both axes around its centre over 125 ms;
                    // fill-after holds it at that size until scale_up starts.
                    final Animation scale_down = new ScaleAnimation(1f, 0.75f, 1f, 0.75f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                    scale_down.setFillAfter(true);
                    scale_down.setDuration(125);
                    scale_down.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            // Grows back from 75% to full size over 250 ms, so a whole tap
                            // animation lasts 125 + 250 = 375 ms before the game opens.
                            final Animation scale_up = new ScaleAnimation(0.75f, 1f, 0.75f, 1f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);

                            scale_up.setFillAfter(true);
                            scale_up.setDuration(250);
                            scale_up.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(final Animation animation) {
                                    Intent intent;
                                    // Calling equals on the literal gives false rather than an
                                    // exception when the game name is null.
                                    if ("mini_puzzle".equals(miniGameData.getMiniGameName())) {
                                        intent = new Intent(mActivity, PuzzleActivity.class);
                                        mActivity.startActivity(intent);
                                    } else {
                                        intent = new Intent(mActivity, AndroidLauncher.class);
                                        // The game type travels under the key "game_type" so
                                        // AndroidLauncher can tell which game was picked.
                                        intent.putExtra("game_type", miniGameData.getGameType());
                                        mActivity.startActivity(intent);
                                    }
                                    // Called after startActivity so that the fade animations
                                    // replace the default transition for this launch.
                                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    // analytics
                                    Analytics.logMiniGameSelectEvent(CMMessaging.getApplicationContext(),
                                            miniGameData.getMiniGameName());
                                    // Reports the game name as the value of a "progress_started"
                                    // app event.
                                    EventGrabber.getInstance().sendAppEvent(
                                            "progress_started", miniGameData.getMiniGameName()
                            );
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            v.startAnimation(scale_up);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v.startAnimation(scale_down);
                }
            });
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Each tile is a square half the screen width; for example, a 1080 px wide screen gives
        // 540 x 540 px tiles.
        int dimen = (int) (width * 0.5f); //half of screen width
        // Not null here because inflate was given parent, which produced these params.
        ViewGroup.LayoutParams params = adapterView.getLayoutParams();
        params.width = dimen;
        params.height = dimen;
        adapterView.setLayoutParams(params);

        return adapterView;
    }
}
