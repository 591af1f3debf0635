/*
 * Shows two rows of tiles on a 720x1280 camera, one for board size and one for the number of
 * colours, with a play button below them. show reads the last choices from prefs and lays out the
 * tiles. render draws the tiles and marks the chosen value in each row. touchDown turns a tap into
 * world units and maps it to a choice. Tapping play writes both choices to prefs and switches to
 * the game screen, and the back key goes to the rater screen.
 */
package com.jalnetor.game.mini_games.five_in_row.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Lets the player choose the board size and the number of ball colours, saves them to prefs and
 * starts the game.
 */
public class FiveInRowSettings implements Screen, Const, InputProcessor {

    /**
     * These are the board sizes offered. A stored size not in this list is kept, but no tile shows
     * it as chosen.
     */
    private static final int[] FIELD_SIZES = {7, 8, 9, 10};
    /** At most 9, the number of ball colours there are. */
    private static final int[] COLORS = {5, 6, 7, 8, 9};
    /**
     * Tile side and spacing are in world units: four tiles take 4 * 120 + 3 * 20 = 540 of the 720
     * width.
     */
    private static final float TILE_SIZE = 120f;
    private static final float TILE_GAP = 20f;

    private OrthographicCamera orthoCamera;
    private SpriteBatch spriteBatch;

    /**
     * These are the current choices, and they reach prefs only when play is tapped.
     */
    private int fieldSize;
    private int colors;

    private Rectangle[] buttonFieldSizes;
    private Rectangle[] buttonColors;
    private Sprite buttonPlay;

    /**
     * One centred row of option tiles at the given height.
     */
    private Rectangle[] createRow(int count, float y) {
        Rectangle[] row = new Rectangle[count];
        // This left edge centres the row: five tiles are 5 * 120 + 4 * 20 = 680 wide, so x = (720
        // - 680) / 2 = 20.
        float x = (orthoCamera.viewportWidth - (count * TILE_SIZE + (count - 1) * TILE_GAP)) / 2f;
        for (int i = 0; i < count; i++) {
            row[i] = new Rectangle(x + i * (TILE_SIZE + TILE_GAP), y, TILE_SIZE, TILE_SIZE);
        }
        return row;
    }

    /**
     * Draws the tiles with their values; the chosen one has a ball behind its value.
     */
    private void drawRow(BitmapFont font, String title, Rectangle[] row, int[] values, int chosen) {
        GlyphLayout glyphLayout = new GlyphLayout(font, title);
        // The title sits above the tiles, 1.6 tile heights over the row's bottom edge.
        font.draw(spriteBatch, title, (orthoCamera.viewportWidth - glyphLayout.width) / 2f, row[0].y + TILE_SIZE * 1.6f);

        // The values are dark on the light tiles.
        font.setColor(Color.DARK_GRAY);
        for (int i = 0; i < row.length; i++) {
            spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/texture_empty.png"), row[i].x, row[i].y, row[i].width, row[i].height);
            if (values[i] == chosen) {
                spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/texture_color01.png"),
                        row[i].x + row[i].width * 0.1f, row[i].y + row[i].height * 0.1f, row[i].width * 0.8f, row[i].height * 0.8f);
            }
            glyphLayout = new GlyphLayout(font, String.valueOf(values[i]));
            // The value is centred in its tile; draw takes the top of the text as y, so half the
            // text height is added.
            font.draw(spriteBatch, glyphLayout, row[i].x + (row[i].width - glyphLayout.width) / 2f, row[i].y + (row[i].height + glyphLayout.height) / 2f);
        }
        // White is restored so that the next title and any later use of the shared font are not
        // drawn dark.
        font.setColor(Color.WHITE);
    }

    @Override
    public void show() {
        orthoCamera = new OrthographicCamera();
        // The world is a fixed 720x1280 portrait with y up, and all layout below is in these
        // units.
        orthoCamera.setToOrtho(false, 720f, 1280f);
        orthoCamera.update();

        spriteBatch = new SpriteBatch();

        // The last choice is offered again; a 9x9 board with 7 colours the first time.
        fieldSize = prefs.getInteger("prefsFieldSize", 9);
        colors = prefs.getInteger("prefsFiveInRowColors", 7);

        // The rows sit at 60% and 38% of the height, which is 768 and 486.4 for a height of 1280.
        buttonFieldSizes = createRow(FIELD_SIZES.length, orthoCamera.viewportHeight * 0.6f);
        buttonColors = createRow(COLORS.length, orthoCamera.viewportHeight * 0.38f);

        buttonPlay = new Sprite(Assets.getTexture("mini_games/five_in_row/game_over_play_again.png"));
        buttonPlay.setPosition((orthoCamera.viewportWidth - buttonPlay.getWidth()) / 2f, orthoCamera.viewportHeight * 0.15f);

        // From here on, taps and the back key come to this screen.
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        BitmapFont font = Assets.getFont("mini_games/fonts/01/font01.fnt");
        // The game draws this shared font at scale 1.
        font.getData().setScale(3f);

        spriteBatch.begin();
        spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/kulki_tlo_01.jpg"), 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
        drawRow(font, "BOARD SIZE", buttonFieldSizes, FIELD_SIZES, fieldSize);
        drawRow(font, "COLOURS", buttonColors, COLORS, colors);
        buttonPlay.draw(spriteBatch);
        spriteBatch.end();

        font.getData().setScale(1f);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 touch = new Vector3(screenX, screenY, 0);
        // This turns the screen pixel into world units and flips y, so it matches the tile
        // rectangles.
        orthoCamera.unproject(touch);

        // A tap on a tile only changes the choice; the next render shows it.
        for (int i = 0; i < FIELD_SIZES.length; i++) {
            if (buttonFieldSizes[i].contains(touch.x, touch.y)) {
                fieldSize = FIELD_SIZES[i];
                return true;
            }
        }
        for (int i = 0; i < COLORS.length; i++) {
            if (buttonColors[i].contains(touch.x, touch.y)) {
                colors = COLORS[i];
                return true;
            }
        }
        if (buttonPlay.getBoundingRectangle().contains(touch.x, touch.y)) {
            // Both choices are flushed to storage before the screen switch, so they persist.
            prefs.putInteger("prefsFieldSize", fieldSize);
            prefs.putInteger("prefsFiveInRowColors", colors);
            prefs.flush();
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.FIVE_IN_ROW_GAME);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Back goes to the rater screen, and no other key is handled.
        if (keycode == Input.Keys.BACK) {
            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.APP_RATER_SCREEN);
            return true;
        }
        return false;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Only touchDown and keyUp handle input; the other handlers return false, which leaves the
     * event unhandled.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
