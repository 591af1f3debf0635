/*
 * Diamond reward popup built as a group: a dimming layer over the whole world and, centred on it,
 * a panel that draws "+count" and a diamond. Only a tap on the panel runs the action.
 */
package com.jalnetor.game.mini_games.general;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.Assets;
import com.jalnetor.game.interfaces.ActionInterface;

/**
 * Tells the player how many diamonds were earned, over a dimmed world (1280x720 landscape or
 * 720x1280 portrait). A tap on the dialog runs the action, which closes it.
 */
public class DiamondsDialog extends Group {

    public DiamondsDialog(boolean isLandscape, final int diamondsCount, final ActionInterface actionInterface) {
        // Landscape and portrait swap the same two sizes, which the layer and the centring both
        // use.
        float worldWidth = isLandscape ? 1280 : 720;
        float worldHeight = isLandscape ? 720 : 1280;
        addActor(new BackgroundAlpha(worldWidth, worldHeight));

        // The panel is made at the origin only to get its texture size; it is moved to the centre
        // below.
        ImageActor dialog = new ImageActor(Assets.DIAMONDS_DIALOG_BACKGROUND, 0, 0) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                BitmapFont font = Assets.getBitmapFontDiamondDialog();
                Color color = getColor();
                // Only the alpha follows the actor and parent; the font keeps its own red, green
                // and blue.
                font.setColor(font.getColor().r, font.getColor().g, font.getColor().b, color.a * parentAlpha);
                // The text is centred in a box from the panel's left edge to one diamond width
                // short of its right edge, and vertically on the panel's middle.
                font.draw(batch, "+" + diamondsCount, getX(), getY() + getHeight() / 2 + font.getCapHeight() / 2,
                        getWidth() - Assets.getTexture(Assets.DIAMONDS_DIAMOND).getWidth(), com.badlogic.gdx.utils.Align.center, false);
                // Placing the diamond 1.5 diamond widths in from the right edge leaves half a
                // width of margin. A 400-wide panel with a 60-wide diamond puts it at 310.
                batch.draw(Assets.getTexture(Assets.DIAMONDS_DIAMOND),
                        getX() + getWidth() - Assets.getTexture(Assets.DIAMONDS_DIAMOND).getWidth() * 1.5f,
                        getY() + (getHeight() - Assets.getTexture(Assets.DIAMONDS_DIAMOND).getHeight()) / 2);
            }
        };
        // For example, a 400-wide panel in the 720 portrait world gets x = 160.
        dialog.setPosition((worldWidth - dialog.getWidth()) / 2, (worldHeight - dialog.getHeight()) / 2);
        // The listener sits on the panel alone, so touches on the dimmed area around it never run
        // the action.
        dialog.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                actionInterface.startAction();
            }
        });
        addActor(dialog);
    }
}
