/*
 * Shows a tutorial image centred on a 1280 by 720 stage, in either orientation, over a full-stage
 * backdrop. The constructor adds only the backdrop to the stage, so the caller adds this actor
 * itself, and adding it afterwards keeps it drawn above the backdrop. A tap near the image's
 * top-right corner calls hide. hide stores false under the given preference key, removes the
 * backdrop and builds an opacity sequence whose callback removes the actor and then starts the
 * optional follow-up action.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.ActionInterface;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class TutorialActor extends Actor implements Const {

    private Stage stage;
    /**
     * Sized to the chosen orientation, added to the stage in the constructor and taken off at the
     * start of hide.
     */
    private BackgroundAlpha backgroundAlpha;
    private String tutorialTexturePath;
    private ActionInterface actionInterface;
    private String prefName;

    public TutorialActor(Stage stage, boolean isLandscape, String prefName, String tutorialTexturePath, ActionInterface actionInterface) {

        this.prefName = prefName;
        this.tutorialTexturePath = tutorialTexturePath;
        this.actionInterface = actionInterface;

        if (isLandscape) {

            // Centring uses integer division, so a 401-pixel-wide texture gets a left edge of 640
            // - 200 = 440.
            setBounds(1280 / 2 - Assets.getTexture(tutorialTexturePath).getWidth() / 2,
                    720 / 2 - Assets.getTexture(tutorialTexturePath).getHeight() / 2,
                    Assets.getTexture(tutorialTexturePath).getWidth(),
                    Assets.getTexture(tutorialTexturePath).getHeight());

            backgroundAlpha = new BackgroundAlpha(1280f, 720f);

        } else {

            setBounds(720 / 2 - Assets.getTexture(tutorialTexturePath).getWidth() / 2,
                    1280 / 2 - Assets.getTexture(tutorialTexturePath).getHeight() / 2,
                    Assets.getTexture(tutorialTexturePath).getWidth(),
                    Assets.getTexture(tutorialTexturePath).getHeight());

            backgroundAlpha = new BackgroundAlpha(720f, 1280f);
        }

        setOrigin(getWidth() / 2, getHeight() / 2);


        setTouchListener();
        stage.addActor(backgroundAlpha);
    }

    private void setTouchListener(){

        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                // only a tap in the top-right corner closes the tutorial
                if(x > getWidth() * 0.9f && y > getHeight() * 0.9f){
                    // The tap is in local coordinates, so a 500 by 400 image needs x above 450 and
                    // y above 360.
                    hide();
                }

            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();

        // The batch only receives the actor's alpha times the parent alpha when the actor's own
        // alpha is below 1. Afterwards the batch alpha goes back to 1 so later actors are not
        // faded.
        if(color.a < 1f){
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        }

        batch.draw(Assets.getTexture(tutorialTexturePath),
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                Assets.getTexture(tutorialTexturePath).getWidth(),
                Assets.getTexture(tutorialTexturePath).getHeight(),
                false, false);

        batch.flush();

        if(color.a < 1f){
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    /**
     * Builds a new Rectangle on each call from the unscaled, unrotated bounds.
     */
    public Rectangle getRectangle(){
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public void hide(){

        // Flushing persists the key before the fade begins.
        prefs.putBoolean(prefName, false);
        prefs.flush();

        backgroundAlpha.remove();

        // Clears what the tween manager holds for this actor, so the sequence starts from the
        // alpha read just below.
        Assets.getTweenManager().killTarget(this);

        c timeline = c.G();

        // tween type 4: opacity
        d tween = d.J(this, 4);
        tween.M(getColor().a);
        timeline.I(tween);

        tween = d.P(this, 4, 0.5f);
        tween.F(h_2.a_4);
        tween.M(0);
        timeline.I(tween);

        timeline.w(new f() {
            @Override
            public void onEvent(int type, a<?> source) {

                remove();

                if(actionInterface != null){
                    actionInterface.startAction();
                }
            }
        });

        timeline.y(Assets.getTweenManager());
    }

    public boolean tutorialIsVisible(){

        // Returns false as soon as alpha drops below 1, for example at 0.99 partway through the
        // fade.
        return isVisible() && getColor().a >= 1;
    }
}
