/*
 * A scene2d actor for one layer of the cake tower. It slides across a 720-pixel-wide area, is
 * trimmed against the screen's bounds x1 and x2 when stopAnimation is called, and draws as a
 * masked strip or as a row of holder tiles. The second constructor starts the motion at once by
 * handing chained sequences to Assets.getTweenManager(); their completion callbacks start the next
 * leg. stopAnimation shares state with CakeTowerGameScreen: it narrows x1 and x2, adds offcut
 * ExtraCakePiece and Perfect actors, updates the perfect streak and can switch the screen to
 * GAME_OVER.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

import i.a.a;
import i.a.c;
import i.a.d;
import i.a.f;
import i.a.h_2;

public class CakePiece extends Actor implements Const {
    /**
     * Height of every piece and of the strip copied back from the frame buffer in draw; both
     * constructors pass it to setBounds.
     */
    public static final int CAKE_HEIGHT = 171;
    /**
     * draw takes the plain full-texture path only while this default path is set and the piece is
     * not a holder.
     */
    private String texturePath = "mini_games/cake_tower/przykrywka.png";
    CakeTowerGameScreen cakeTowerGameScreen;
    /**
     * Off-screen 720x1280 RGBA target used to mask the cake texture; it is created lazily on the
     * first draw and disposed in remove.
     */
    private FrameBuffer frameBuffer;
    /**
     * Selects the tiled drawing in draw and the tutorial path in startAnimation; stopAnimation can
     * switch it on, and nothing in this class switches it off.
     */
    private boolean isHolder = false;
    private int currentCakePiece;
    /**
     * Sets only the bounds and the texture. The parameter shadows the cakeTowerGameScreen field,
     * so the field stays null, stopAnimation returns true at once for such pieces, and no
     * animation is started.
     */
    public CakePiece(CakeTowerGameScreen cakeTowerGameScreen, float x, float y, float width) {
        setBounds(x, y, width, CAKE_HEIGHT);
        texturePath = cakeTowerGameScreen.getTexture();
        currentCakePiece =0;
    }
    /**
     * Passes a null target, so startAnimation picks the far edge from the side the piece is on
     * now.
     */
    private void startAnimation(boolean isHolder) {
        startAnimation(isHolder,null);
    }
    /**
     * Chooses one of three renderings: the default texture stretched to the bounds, a texture
     * masked through the frame buffer, or holder tiles. Each branch flushes the batch so that its
     * blend and GL state changes are drawn before later actors. Any exception thrown while drawing
     * is caught and ignored.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {
            if (frameBuffer == null) {
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 720, 1280, false);
            }
            if(texturePath.equals("mini_games/cake_tower/przykrywka.png") && !isHolder){
                    batch.draw(Assets.getTexture(texturePath),getX(),getY(),getOriginX(),getOriginY(),getWidth(),getHeight(),getScaleX(),getScaleY(),getRotation(),0,0,Assets.getTexture(texturePath).getWidth(),Assets.getTexture(texturePath).getHeight(),false,false);
                    batch.flush();
            }else   if (!isHolder) {
                // Mask pass: the buffer is cleared to transparent, only alpha is written, and
                // blending is (ONE, ZERO), so the mask's alpha replaces whatever is already there.
                frameBuffer.begin();
                {
                    Gdx.gl20.glClearColor(0, 0, 0, 0);
                    Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
                    Gdx.gl.glColorMask(false, false, false, true);
                    batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);

                    // tu maskuj
                    if(getWidth()>=14*2){
                        // Three slices: the 14-pixel end caps are drawn unscaled and the texture's
                        // middle is stretched between them. For width 200 at x 50 this gives a cap
                        // at 50, a middle 172 wide at 64, and a cap at 236.
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX(), getY(), getOriginX(),
                                getOriginY(), 14, getHeight(), getScaleX(),
                                getScaleY(), getRotation(), 0, 0, 14,
                                Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX() +14, getY(), getOriginX(),
                                getOriginY(), getWidth()-14*2, getHeight(), getScaleX(),
                                getScaleY(), getRotation(), 14, 0, Assets.getTexture("mini_games/cake_tower/mask.png").getWidth()-14*2,
                                Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX() + 14+getWidth()-14*2 , getY(), getOriginX(),
                                getOriginY(), 14, getHeight(), getScaleX(),
                                getScaleY(), getRotation(), Assets.getTexture("mini_games/cake_tower/mask.png").getWidth()-14, 0, 14,
                                Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                    }else{
                        // When the piece is narrower than the two caps (under 28 px), the whole
                        // mask is stretched to the width instead.
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX(), getY(), getOriginX(),
                                getOriginY(), getWidth(), getHeight(), getScaleX(),
                                getScaleY(), getRotation(), 0, 0, Assets.getTexture("mini_games/cake_tower/mask.png").getWidth(),
                                Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                    }
                    batch.flush();
                    // Re-enables colour writes and uses (DST_ALPHA, ONE_MINUS_DST_ALPHA), so the
                    // cake texture shows only where the mask left alpha in the buffer.
                    Gdx.gl.glColorMask(true, true, true, true);
                    batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);
                }
                // Drawn at fixed x 110 at the texture's natural width, not the actor's width; the
                // mask alone decides which horizontal part is visible.
                batch.draw(Assets.getTexture(texturePath), 110, getY(), getOriginX(),
                        getOriginY(), Assets.getTexture(texturePath).getWidth(), getHeight(), getScaleX(),
                        getScaleY(), getRotation(), 0, 0,
                        Assets.getTexture(texturePath).getWidth(),
                        Assets.getTexture(texturePath).getHeight(),
                        false, false);
                batch.flush();
                // Restores the usual alpha blending before the buffer ends, because the same batch
                // goes on to draw other actors.
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                frameBuffer.end();
                // Copies a full-width strip CAKE_HEIGHT tall, starting at source row (int) getY(),
                // to x 0 at the actor's y. It is flipped vertically because libGDX frame buffer
                // textures are stored bottom-up.
                batch.draw(frameBuffer.getColorBufferTexture(), 0, getY(), frameBuffer.getColorBufferTexture().getWidth(), CAKE_HEIGHT,
                        0, (int) getY(), frameBuffer.getColorBufferTexture().getWidth(), CAKE_HEIGHT,
                        false, true);
                batch.flush();
            }else{
                // Holder tiles: the texture is repeated 4, 3 or 2 times across the width, each
                // tile width/n wide. The count comes from comparing the width with 80% and 55% of
                // the texture width. For a 200-pixel texture, width 170 gives 4 tiles of 42.5,
                // width 120 gives 3 of 40, and width 100 gives 2 of 50.
                if(getWidth() >= 0.80f*Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth()){
                    for (int i = 0; i < 4; i++) {
                        batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX() + (getWidth() / 4) * i, getY(), getOriginX(),
                                getOriginY(), getWidth() / 4, getHeight(), getScaleX(),
                                getScaleY(), getRotation(), 0, 0,
                                Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth(),
                                Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                                false, false);

                    }
                }else if(getWidth() >= 0.55f*Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth()){
                    for (int i = 0; i < 3; i++) {
                        batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX() + (getWidth() / 3) * i, getY(), getOriginX(),
                                getOriginY(), getWidth() / 3, getHeight(), getScaleX(),
                                getScaleY(), getRotation(), 0, 0,
                                Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth(),
                                Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                                false, false);

                    }
                }else{
                    for (int i = 0; i < 2; i++) {
                        batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX() + (getWidth() / 2) * i, getY(), getOriginX(),
                                getOriginY(), getWidth() / 2, getHeight(), getScaleX(),
                                getScaleY(), getRotation(), 0, 0,
                                Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth(),
                                Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                                false, false);

                    }
                }

                batch.flush();
            }

        } catch (Exception e) {

        }
    }
    @Override
    public boolean remove() {
        // Frees the frame buffer's GL resources before the actor is detached from the stage.
        if (frameBuffer != null)
            frameBuffer.dispose();
        return super.remove();
    }
    /**
     * Freezes the piece and trims it to the screen's x1..x2 span. Returns false when the game
     * ends, either because there is no overlap or because 10 px or less is left. Returns true
     * otherwise, including when no screen is attached.
     */
    public boolean stopAnimation() {
        if (cakeTowerGameScreen == null) {
            return true;
        }
        // Stops every tween on this actor so the x it is judged at stays fixed.
        Assets.getTweenManager().killTarget(this);
        ExtraCakePiece extraCakePiece=null;

        // No overlap at all: the whole piece becomes a full-width offcut and the game ends.
        if (getX() + getWidth() < cakeTowerGameScreen.getX1() || getX() > cakeTowerGameScreen.getX2()) {
            remove();
            cakeTowerGameScreen.getStageGame().addActor(new ExtraCakePiece(cakeTowerGameScreen,texturePath,false,getX(),getY(),getWidth()));
            try {
                cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.GAME_OVER);
            } catch (NullPointerException e) {
                cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.GAME_OVER);
            }
            return false;
        }
        // leftDiff is positive when the piece overhangs the left bound, and cakeDiff when it
        // overhangs the right one; an overhang of 5 px or less counts as aligned. Example: with
        // x1=100, x2=400 and a piece at 120 of width 300, leftDiff is -20 and cakeDiff is 20.
        float leftDiff=cakeTowerGameScreen.getX1()-getX();
        float cakeDiff=((getX() + getWidth())-(cakeTowerGameScreen.getX2()));

        boolean perfect=false;

        // Left side: if the piece starts right of x1 and cakeDiff is over 5, x1 moves in (to 120
        // in the example). An overhang of more than 5 is cut off as an offcut and the piece is
        // aligned to x1. Anything smaller snaps to x1 as a perfect hit.
        if (getX() > cakeTowerGameScreen.getX1()) {
            if(cakeDiff>5){
                cakeTowerGameScreen.setX1(getX());
            }
        } else {
            if(leftDiff>5){
                extraCakePiece= new ExtraCakePiece(cakeTowerGameScreen,texturePath,isHolder,getX(),getY()
                        ,  leftDiff);
                setWidth(getWidth()-leftDiff);
                setX(cakeTowerGameScreen.getX1());
            }else{
                perfect=true;
                setX(cakeTowerGameScreen.getX1());
            }
        }

        // Right side, the mirror case: ending left of x2 pulls x2 in when leftDiff is over 5. An
        // overhang of more than 5 trims the width to x2 - x, so the example keeps 120..400 with a
        // 20-px offcut at 400.
        if (getX() + getWidth() < cakeTowerGameScreen.getX2()) {
            if(leftDiff>5){
                cakeTowerGameScreen.setX2(getX()+getWidth());
            }
        } else {
            if(cakeDiff>5){
                extraCakePiece=new ExtraCakePiece(cakeTowerGameScreen,texturePath,isHolder,cakeTowerGameScreen.getX2(),getY(),cakeDiff);
                setWidth(cakeTowerGameScreen.getX2()-getX());
            }else{
                perfect=true;
                setX(cakeTowerGameScreen.getX1());
            }
        }

       // The width decides the argument passed to checkHolder. When it returns true the piece
       // becomes a holder; otherwise the texture is refreshed from the screen.
       if(getWidth()>=150){
           if(cakeTowerGameScreen.checkHolder(true)){
               isHolder=true;
           }else{
               texturePath=cakeTowerGameScreen.getTexture();
           }
       }else{
           if(cakeTowerGameScreen.checkHolder(false)){
               isHolder=true;
           }else{
               texturePath=cakeTowerGameScreen.getTexture();
           }
       }
        // The offcut gets the holder flag and texture as they stand after that step, then is added
        // to the game stage.
        if(extraCakePiece!=null){

            extraCakePiece.setHolder(isHolder);
            extraCakePiece.setTexturePath(texturePath);
            cakeTowerGameScreen.getStageGame().addActor(extraCakePiece);
        }
        if(perfect) {
            cakeTowerGameScreen.getStageUI().addActor(new Perfect());
            cakeTowerGameScreen.addPerfectInRow();
        }else {
            cakeTowerGameScreen.restartPerfectInRow();
        }
        // A sliver of 10 px or less ends the game even after a successful trim.
        if(getWidth()<=10){
            remove();
            cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.GAME_OVER);
            return false;
        }else {
            Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").play();
        }
        return true;
    }
    /**
     * Non-holders slide to toX or to the far edge, then shuttle between dstLeft and dstRight.
     * Holders go to x1, add the tutorial actors, run a fixed back-and-forth, then call this method
     * again with the same target.
     */
    final void startAnimation(boolean isHolder,Float toX) {
        // Travel range within the 720-pixel width; pieces 300 px or wider may go half off either
        // side. Width 400 gives dstLeft -200 and dstRight 520.
        float dstRight=720-getWidth();
        float dstLeft=0;
        if(getWidth()>=300){
            dstLeft= -getWidth()/2;
            dstRight=720-getWidth()/2;

        }
        // Speed factor from the piece count n: n*0.01 up to n=30, then 0.3 + 0.005*(n-30). The
        // result becomes 1 minus the value, or is held at 0.4 once the value reaches 0.6. n=10
        // gives 0.9, n=50 gives 0.6 and n=90 gives 0.4, so the time per pixel shrinks as the tower
        // grows.
        float quickCoef=cakeTowerGameScreen.getCurrentCakePieces()<=30?cakeTowerGameScreen.getCurrentCakePieces()*0.01f:0.29999998f+0.005f*(cakeTowerGameScreen.getCurrentCakePieces()-30);
        if(quickCoef>=0.6f) quickCoef=0.4f;
        else quickCoef=1f-quickCoef;
        // seconds per pixel of movement
        float animationSpeed=quickCoef/220;
        float toPositionX;
        // With no target the piece heads for the other side: right if x is negative, left
        // otherwise.
        if(toX==null){
            if(getX()<0)
                toPositionX=dstRight;
            else toPositionX=dstLeft;
        }else toPositionX=toX;
        // Copies are needed because dstLeft and dstRight are reassigned, and anonymous classes may
        // capture only effectively final locals.
        float finalDstRight = dstRight;
        float finalDstLeft = dstLeft;
        if (!isHolder) {
            c tweenSequence = c.G();

            d d1 = d.J(this, 4);
            d1.M(0);
            tweenSequence.I(d1);
            d d2 = d.J(this, 1);
            d2.M(getX());
            tweenSequence.I(d2);
            tweenSequence.E();


            d d3 = d.P(this, 4, 1);
            d3.F(h_2.a_4).M(1f);
            tweenSequence.I(d3);
            // The value passed with 1 is the distance times animationSpeed. From x -300 to 520 at
            // n=10 that is 820 * 0.9 / 220, about 3.35.
            d d4 = d.P(this, 1, Math.abs(toPositionX - getX()) * animationSpeed);
            d4.F(h_2.a_4).M(toPositionX);
            tweenSequence.I(d4);
            tweenSequence.H();
            tweenSequence.w(new f() {
                @Override
                public void onEvent(int i, a<?> baseTween) {
                    c tweenSequence = c.G();
                    d d4 = d.J(CakePiece.this, 1);
                    d4.M(getX());
                    tweenSequence.I(d4);
                    // Each later leg spans the whole range, finalDstRight + |finalDstLeft| (720
                    // for width 400). x is read when the callback runs, so the direction depends
                    // on where the first leg ended.
                    d d5 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight + Math.abs(finalDstLeft)));
                    d5.F(h_2.a_4).M(getX() <= 0 ? finalDstRight : finalDstLeft);
                    tweenSequence.I(d5);
                    tweenSequence.u(-1, 0f);
                    tweenSequence.y(Assets.getTweenManager());
                }
            });
            tweenSequence.y(Assets.getTweenManager());

        } else {
            // Clears earlier tweens on this actor first, because each pass of the holder loop
            // calls this method again.
            Assets.getTweenManager().killTarget(this);
            c tweenSequence = c.G();

            d d1 = d.J(this, 4);
            d1.M(getColor().a);
            tweenSequence.I(d1);
            d d2 = d.J(this, 1);
            d2.M(getX());
            tweenSequence.I(d2);
            tweenSequence.E();

            d d3 = d.P(this, 4, 1);
            d3.F(h_2.a_4).M(1f);
            tweenSequence.I(d3);
            d d4 = d.P(this, 1, Math.abs(cakeTowerGameScreen.getX1() - getX()) * animationSpeed);
            d4.F(h_2.a_4).M(cakeTowerGameScreen.getX1());
            tweenSequence.I(d4);
            tweenSequence.H();
            tweenSequence.w(new f() {
                @Override
                public void onEvent(int i, a<?> baseTween) {
                    // Runs each time the move to x1 completes, so every pass of the loop adds
                    // another TutorialLines and TutorialHand to the game stage.
                    cakeTowerGameScreen.getStageGame().addActor(new TutorialLines());
                    cakeTowerGameScreen.getStageGame().addActor(new TutorialHand());
                    c tweenSequence = c.G();
                    d d4 = d.J(CakePiece.this, 1);
                    d4.M(getX());
                    tweenSequence.I(d4);
                    tweenSequence.d(2f);
                    d d5 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight - cakeTowerGameScreen.getX1()));
                    d5.F(h_2.a_4).M(finalDstRight);
                    tweenSequence.I(d5);
                    tweenSequence.w(new f() {
                        @Override
                        public void onEvent(int i, a<?> baseTween) {
                            c tweenSequence = c.G();
                            d d4 = d.J(CakePiece.this, 1);
                            d4.M(getX());
                            tweenSequence.I(d4);
                            // getX() is read when this callback runs, so the five legs alternate
                            // between two targets. From x ≤ 0 they go right, 0, right, 0, right;
                            // otherwise left, right, left, right, left.
                            d d5 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight + getWidth() / 2));
                            d5.F(h_2.a_4).M(getX() <= 0 ? finalDstRight : finalDstLeft);
                            tweenSequence.I(d5);
                            d d6 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight + getWidth() / 2));
                            d6.F(h_2.a_4).M(getX() <= 0 ? 0 : finalDstRight);
                            tweenSequence.I(d6);
                            d d7 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight + getWidth() / 2));
                            d7.F(h_2.a_4).M(getX() <= 0 ? finalDstRight : finalDstLeft);
                            tweenSequence.I(d7);
                            d d8 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight + getWidth() / 2));
                            d8.F(h_2.a_4).M(getX() <= 0 ? 0 : finalDstRight);
                            tweenSequence.I(d8);
                            d d9 = d.P(CakePiece.this, 1, animationSpeed * Math.abs(finalDstRight + getWidth() / 2));
                            d9.F(h_2.a_4).M(getX() <= 0 ? finalDstRight : finalDstLeft);
                            tweenSequence.I(d9);
                            tweenSequence.w(new f() {
                                @Override
                                public void onEvent(int i, a<?> baseTween) {
                                    // The target is passed on, but the holder branch moves to x1
                                    // regardless of it.
                                    startAnimation(true, toPositionX);
                                }
                            });
                            tweenSequence.y(Assets.getTweenManager());

                        }
                    });
                    tweenSequence.y(Assets.getTweenManager());

                }
            });
            tweenSequence.y(Assets.getTweenManager());
        }
    }
    /**
     * The screen must be stored before startAnimation, which reads its piece count and x1. Alpha
     * and bounds are set first because the animation reads alpha, x and width.
     */
    public CakePiece(CakeTowerGameScreen cakeTowerGameScreen, float x, float y, float width, boolean isHolder) {
        this.cakeTowerGameScreen = cakeTowerGameScreen;
        texturePath = "mini_games/cake_tower/przykrywka.png";
        getColor().a = 0;
        setBounds(x, y, width, CAKE_HEIGHT);
        startAnimation(isHolder);
        currentCakePiece = cakeTowerGameScreen.getCurrentCakePieces();
    }
}
