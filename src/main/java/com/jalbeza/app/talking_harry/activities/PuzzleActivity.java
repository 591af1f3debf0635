/*
 * Runs the puzzle screen: it wires the toolbar buttons to a PuzzleView and serves as that view's
 * ActivityServices callback. The current puzzle value lives in MyApplication, so it outlives this
 * activity: setActivityOrientation writes it, and onCreate and the reset button read it. When the
 * view calls finishPuzzle, a blinking next button appears. Tapping it advances the picture at once
 * for premium users, or after the ads manager's interstitial for others. Two more buttons open
 * dialogs that show the whole picture or pick a difficulty level.
 */
package com.jalbeza.app.talking_harry.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.camocode.android.ads.ActionAdListener;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.application.MyApplication;
import com.jalbeza.app.talking_harry.listeners.ActivityServices;
import com.jalbeza.app.talking_harry.views.PuzzleView;

public class PuzzleActivity extends BaseActivity implements ActivityServices {

	/**
	 * Assigned in onCreate; the click listeners use it, so they only work after onCreate has run.
	 */
	PuzzleView puzzleView;
    /**
     * Shown by finishPuzzle and hidden again when tapped.
     */
    ImageButton buttonPuzzleNextAlterFinish;

	@Override
	public void finishPuzzle() {
        buttonPuzzleNextAlterFinish.setVisibility(View.VISIBLE);

        // Fades from opaque to transparent over 500 ms and back again (REVERSE) without end, a
        // one-second blink that lasts until the click handler calls clearAnimation.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        buttonPuzzleNextAlterFinish.startAnimation(animation);
	}

	/**
	 * No-op on this screen; ActivityServices requires it but nothing here reacts.
	 */
	@Override
	public void updateButtonsVisibilty(MenuType type) {
	}

    @Override
    public void buttonsEatVisibility(int visibility) {
    }

    /**
     * Stores its newOrientation argument as the application's current puzzle value; oldOrientation
     * is not used.
     */
    @Override
    public void setActivityOrientation(int oldOrientation, int newOrientation) {
        ((MyApplication)getApplicationContext()).setCurrentPuzzle(newOrientation);
    }

	@SuppressWarnings("AccessStaticViaInstance")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);

		puzzleView = (PuzzleView)findViewById(R.id.puzzleView);
		puzzleView.setActivityServices(this);

		// A stored value of 0 is skipped, so the view keeps its own starting puzzle; any other
		// value restores that puzzle.
		if (((MyApplication)getApplicationContext()).getCurrentPuzzle() != 0) {
			puzzleView.resetPuzzle(((MyApplication)getApplicationContext()).getCurrentPuzzle());
		}

		ImageButton buttonPuzzleReset = (ImageButton)findViewById(R.id.buttonPuzzleReset);
		buttonPuzzleReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value on each tap, so it picks up later setActivityOrientation
				// writes; unlike onCreate, it also passes 0 through.
				puzzleView.resetPuzzle(((MyApplication)getApplicationContext()).getCurrentPuzzle());
			}
		});

        buttonPuzzleNextAlterFinish = findViewById(R.id.buttonPuzzleNextAlterFinish);
        buttonPuzzleNextAlterFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches do the same three steps; for non-premium users they run only when
                // the ads manager calls startAction.
                if (mIsPremium) {
                    // Stops the infinite blink started in finishPuzzle before the button is
                    // hidden.
                    buttonPuzzleNextAlterFinish.clearAnimation();
                    buttonPuzzleNextAlterFinish.setVisibility(View.GONE);

                    puzzleView.nextPicture();
                } else {
                    adsManager.showInterstitial(PuzzleActivity.this, new ActionAdListener() {
                        @Override
                        public void startAction() {
                            buttonPuzzleNextAlterFinish.clearAnimation();
                            buttonPuzzleNextAlterFinish.setVisibility(View.GONE);

                            puzzleView.nextPicture();
                        }
                    });
                }
            }
        });

		// Unlike the blinking button, these two skip the ad check and leave that button's
		// visibility as it is.
		ImageButton buttonPuzzleNext = (ImageButton)findViewById(R.id.buttonPuzzleNext);
		buttonPuzzleNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				puzzleView.nextPicture();
			}
		});

		ImageButton buttonPuzzlePrev = (ImageButton)findViewById(R.id.buttonPuzzlePrev);
		buttonPuzzlePrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				puzzleView.prevPicture();
			}
		});

        ImageButton buttonPuzzleShowPicture = findViewById(R.id.buttonPuzzleShowPicture);
        buttonPuzzleShowPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout;

                // Any orientation other than portrait, including undefined, selects the landscape
                // layout.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    layout = inflater.inflate(R.layout.puzzle_show_picture_landscape, (ViewGroup) findViewById(R.id.root));
                } else {
                    layout = inflater.inflate(R.layout.puzzle_show_picture, (ViewGroup) findViewById(R.id.root));
                }

                ImageView puzzleImageView = layout.findViewById(R.id.puzzleImageView);
                // Shows the bitmap the puzzle is built from, as the view holds it at tap time.
                puzzleImageView.setImageBitmap(puzzleView.getBitmapPuzzle());

                Button buttonDialogPuzzleOK = layout.findViewById(R.id.buttonDialogPuzzleOK);

                AlertDialog.Builder build = new AlertDialog.Builder(PuzzleActivity.this);
                build.setView(layout);
                // Declared final so the OK button's listener can dismiss this same dialog.
                final AlertDialog alert = build.create();

                buttonDialogPuzzleOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                alert.show();
            }
        });

		ImageButton buttonPuzzleSettings = (ImageButton)findViewById(R.id.buttonPuzzleSettings);
		buttonPuzzleSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item order sets the index passed on: easy 0, medium 1, hard 2.
				final String items[] = new String[]{getString(R.string.puzzle_level_easy), getString(R.string.puzzle_level_medium), getString(R.string.puzzle_level_hard)};

				android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(PuzzleActivity.this);
				ab.setTitle(getString(R.string.puzzle_level));
				ab.setItems(items, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's position and is forwarded to setLevel as the
						// level.
						puzzleView.setLevel(which);
						dialog.dismiss();
					}
				});
				ab.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Portrait is locked only below Android O (API 26); on O and later, the requested
		// orientation is left unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
