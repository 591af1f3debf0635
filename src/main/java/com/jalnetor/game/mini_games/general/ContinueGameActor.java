package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.screen.ScreenManager;

/**
 * The "continue the game?" dialog offered once per run after a crash: yes watches a rewarded ad,
 * no or close give up, and with no answer in 10 s checkDialog runs the failed action.
 */
public class ContinueGameActor {

    /**
     * Milliseconds.
     */
    private static final long DIALOG_TIME = 10000;

    private final Stage stage;
    private final float centerX;
    private final float centerY;
    private final Group dialog = new Group();
    private boolean isCanShowInterstitialAfterGameOver = true;
    private boolean isDialog01Showed;
    /** The countdown runs from the dialog's opening until yes is tapped. */
    private boolean isCounting;
    private long dialogTime;

    public ContinueGameActor(boolean isLandscape, Stage stage) {
        this.stage = stage;
        centerX = isLandscape ? 640 : 360;
        centerY = isLandscape ? 360 : 640;
        // The dimming layer stays child 0. hideInterstitialDialog removes everything after it.
        dialog.addActor(new BackgroundAlpha(centerX * 2, centerY * 2));
    }

    /**
     * Each call adds a fresh set of widgets, so hideInterstitialDialog must run before the next
     * show.
     */
    public void showInterstitialDialog(final AdRewardsInterface adRewardsInterface) {
        // Marks the offer as used for this run. Only hideInterstitialDialog(true) or the setter
        // allows it again.
        isCanShowInterstitialAfterGameOver = false;
        isDialog01Showed = true;
        isCounting = true;
        // Wall-clock time, so the countdown keeps running while the game itself is paused.
        dialogTime = System.currentTimeMillis();

        float questionWidth = Assets.getTexture(Assets.INTERSTITIAL_QUESTION).getWidth();
        float questionHeight = Assets.getTexture(Assets.INTERSTITIAL_QUESTION).getHeight();
        float questionY = centerY - questionHeight / 2;
        dialog.addActor(new ImageActor(Assets.INTERSTITIAL_QUESTION, centerX - questionWidth / 2, questionY));
        dialog.addActor(new ButtonActor(Assets.INTERSTITIAL_YES,
                centerX - Assets.getTexture(Assets.INTERSTITIAL_YES).getWidth(), questionY + 100, new Action() {
            @Override
            public void startAction() {
                // Stops the countdown so that checkDialog cannot fail the offer while the ad
                // plays.
                isCounting = false;
                ScreenManager.getInstance().getGameEventListener().generalShowAdRewardWithAction(adRewardsInterface);
            }
        }));
        Action giveUp = new Action() {
            @Override
            public void startAction() {
                adRewardsInterface.startActionFailed();
            }
        };
        dialog.addActor(new ButtonActor(Assets.INTERSTITIAL_NO, centerX, questionY + 100, giveUp));
        dialog.addActor(new ButtonActor(Assets.INTERSTITIAL_CLOSE,
                centerX + questionWidth / 2 - Assets.getTexture(Assets.INTERSTITIAL_CLOSE).getWidth() * 1.35f,
                centerY + questionHeight / 2 - Assets.getTexture(Assets.INTERSTITIAL_CLOSE).getHeight() * 1.35f, giveUp));
        // seconds left, in the question's lower right part
        Actor countdown = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                BitmapFont font = Assets.getBitmapFont();
                // Rounds to the nearest second: 4.6 s gone shows 5, and 9.5 s gone already shows
                // 0.
                font.draw(batch, String.valueOf(10 - MathUtils.round((System.currentTimeMillis() - dialogTime) / 1000f)), getX(), getY());
            }
        };
        // Placed relative to the no button's width.
        countdown.setPosition(centerX + Assets.getTexture(Assets.INTERSTITIAL_NO).getWidth() - 50, questionY + 110);
        dialog.addActor(countdown);
        stage.addActor(dialog);
    }

    /**
     * Called every frame: runs the failed action once the dialog has waited 10 s for an answer.
     */
    public void checkDialog(ActionInterface actionInterfaceFailed) {
        // isCounting is cleared first, so the failed action runs once per opening, and only after
        // more than 10000 ms.
        if (isCounting && System.currentTimeMillis() - dialogTime > DIALOG_TIME) {
            isCounting = false;
            actionInterfaceFailed.startAction();
        }
    }

    /**
     * Closes the dialog; canShowAgain says whether a later crash in this run may offer it again.
     */
    public void hideInterstitialDialog(boolean canShowAgain) {
        isCounting = false;
        isDialog01Showed = false;
        isCanShowInterstitialAfterGameOver = canShowAgain;
        dialog.remove();
        // keeps the dimming layer for the next time
        while (dialog.getChildren().size > 1)
            dialog.getChildren().peek().remove();
    }

    /**
     * There is only one dialog, so both checks read the same flag.
     */
    public boolean isAnyDialogShown() {
        return isDialog01Showed;
    }

    public boolean isDialog01Showed() {
        return isDialog01Showed;
    }

    public boolean isCanShowInterstitialAfterGameOver() {
        return isCanShowInterstitialAfterGameOver;
    }

    public void setCanShowInterstitialAfterGameOver(boolean isCanShowInterstitialAfterGameOver) {
        this.isCanShowInterstitialAfterGameOver = isCanShowInterstitialAfterGameOver;
    }

    /** An ActionInterface that needs only startAction. */
    private abstract static class Action implements ActionInterface {
        @Override
        public void startActionTouchDown() {
        }

        @Override
        public void startActionTouchUp() {
        }
    }
}
