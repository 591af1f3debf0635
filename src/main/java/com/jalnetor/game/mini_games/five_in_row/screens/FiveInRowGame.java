/*
 * A libGDX screen for a ball-lines puzzle on a fieldSize×fieldSize grid of Field cells: the player
 * selects a ball, then taps or drops it on an empty cell, and a path finder decides whether a
 * route exists through empty cells. A started move runs on its own thread, which steps the ball
 * along the route, then calls checkFiveInRow to clear and score runs of five or more, or else
 * spawns the three previewed balls through generateBalls and checks again. That thread and the
 * render thread share arrayFields, selectedField and isBallAnimation, and the touch handlers
 * ignore the board while isBallAnimation is set. show() must run before anything else, since it
 * creates the camera, batch, stage and coin counter and reads the board size before initialize()
 * builds the board. A board with too few empty cells leads through gameOver() to either an
 * interstitial offer or the GAME_OVER state, whose buttons restart the game or leave for the
 * settings screen.
 */
package com.jalnetor.game.mini_games.five_in_row.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdRewardsInterface;
import com.jalnetor.game.mini_games.five_in_row.Field;
import com.jalnetor.game.mini_games.five_in_row.path_finder.AntPathFinder;
import com.jalnetor.game.mini_games.five_in_row.path_finder.SimplePathGrid;
import com.jalnetor.game.mini_games.general.CoinsInfo;
import com.jalnetor.game.mini_games.general.ContinueGameActor;
import com.jalnetor.game.screen.ScreenManager;
import com.jalnetor.game.tween_engine.ActorTweenAccessor;

import i.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Const alongside the two libGDX interfaces; the unqualified prefs used for board size,
 * colour count and best score is not declared in this class, so it comes from Const. The class is
 * also its own input processor, added after the stage in show().
 */
public class FiveInRowGame implements Screen, Const, InputProcessor {

    /**
     * Side length of the square board, read from prefs in loadPrefs(); the line scans in
     * checkFiveInRow only start where five cells fit, so a value below 5 can never produce a line.
     */
    private int fieldSize;
    /**
     * Number of ball colours in play. Random picks use MathUtils.random(1, colors), which is
     * inclusive, so ordinal 0 of Field.Color is never chosen, and colors must not exceed
     * values().length - 1 or the lookup throws.
     */
    private int colors;
    /**
     * Board cells indexed [x][y], with x the column in generateEmptyField; every restart() fills
     * it with new Field objects.
     */
    private Field[][] arrayFields;
    /**
     * Chooses what render draws and which touch handlers act; written only by changeState().
     */
    private GameState gameState;

    /**
     * Set by changeState(GAME_OVER) when points beat the stored best; it decides whether the
     * best-score badge is drawn.
     */
    private boolean isBestScore;

    private enum GameState {
        RUN,
        GAME_OVER
    }

    private Stage stageUI;

    private OrthographicCamera orthoCamera;

    /**
     * Grid coordinates of the selected ball, stored as floats and cast back to int on use; null
     * means nothing is selected. The move thread reads it and clears it when the move ends.
     */
    private Vector2 selectedField;
    private Sprite nextBall01, nextBall02, nextBall03;
    /**
     * Scale applied to the three preview sprites, kept between 0 and 1 by update().
     */
    private float currentScaleNextBall;
    /**
     * Set while the preview shrink/grow animation runs; update() clears it once the scale is back
     * at 1.
     */
    private boolean isNeedToReloadNewBalls;
    /**
     * False while the preview shrinks with the old colours, true while it grows with the new ones.
     */
    private boolean isNextBallReverse;
    /**
     * Colours of the next three balls; generateBalls() reads entry i for its i-th ball before
     * randomizeBallToGenerate() replaces the list.
     */
    private List<Field.Color> listColorsNextBalls;
    /**
     * True from the moment a move thread is started until it finishes; touchDown, touchUp and
     * touchDragged leave the board alone while it is set.
     */
    private boolean isBallAnimation;
    /**
     * True while the finger that selected a ball is still down; render then draws that ball once
     * more on top through renderBalls2, and touchDragged forwards movement to it.
     */
    private boolean isSelectedBallTouched = false;

    private int points = 0;
    /**
     * Number of consecutive checkFiveInRow() calls that found a line; any call that finds none
     * resets it to 0.
     */
    private int comboCount = 0;

    private CoinsInfo coinsInfo;
    private SpriteBatch spriteBatch;

    /**
     * Ratio of the camera viewport to the 720×1280 layout; with the camera made in show() both
     * ratios are 1.
     */
    private float textureScaleWidth;
    private float textureScaleHeight;

    /**
     * Picks one of three backgrounds (0, 1 or 2) in initialize(); restarts keep the same one.
     */
    private int backgroundNumber;

    private Sprite buttonMenu;
    private Sprite buttonPlayAgain;

    private boolean isExit;

    /**
     * Banner height converted from screen pixels to world units by initBannerView().
     */
    private float bannerHeight;
    private Table bannerView;

    private ContinueGameActor continueGameActor;
    /**
     * Handler for a failed or dismissed interstitial: it hides the dialog and ends the game. The
     * back key calls it too, and update() passes it to checkDialog every frame.
     */
    private ActionInterface actionInterfaceInterstitialFailed;
    private boolean isFromAdReward;

    /**
     * Only sets starting values; textures, camera and board are built in show(), so the screen
     * cannot render before show() has run.
     */
    public FiveInRowGame() {
        isBestScore = false;
        currentScaleNextBall = 1.0f;
        selectedField = null;
        d.I(Actor.class, new ActorTweenAccessor());
    }

    /**
     * Tries to move the selected ball to the empty cell under (clickX, clickY), given in world
     * units. Returns true only when a route exists and the move thread was started. It returns
     * false with no selection, when the touched cell holds a ball (including the selected one), or
     * when no route exists, in which case that cell plays cannotAccessAnimation. touchUp() is
     * called on each cell the loop visits; on success the loop returns at the target, so cells
     * after it are not visited.
     */
    private boolean changeBallPosition(int clickX, int clickY) {
        if (selectedField != null) {
            for (int x = 0; x < fieldSize; x++) {
                for (int y = 0; y < fieldSize; y++) {
                    arrayFields[x][y].touchUp();
                    if (arrayFields[x][y].getBoundingRectangle().contains(clickX, clickY) && arrayFields[x][y].getColor() == Field.Color.EMPTY) {
                        int[] path = getPath((int) selectedField.x, (int) selectedField.y, x, y);

                        if (path != null) {
                            isBallAnimation = true;

                            final int[] finalPath = path;
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Turns the step codes into the list of cells visited,
                                            // starting with the selected cell. Example: start
                                            // (2,3) with path {1,1,2} gives (2,3), (3,3), (4,3),
                                            // (4,4).
                                            List<Vector2> pathList = new ArrayList<Vector2>();
                                            int posX = (int) selectedField.x;
                                            int posY = (int) selectedField.y;
                                            pathList.add(new Vector2(posX, posY));
                                            // Path steps: 0 = y - 1, 1 = x + 1, 2 = y + 1, 3 = x - 1
                                            for (int i : finalPath) {
                                                switch (i) {
                                                    case 0:
                                                        posY--;
                                                        break;
                                                    case 1:
                                                        posX++;
                                                        break;
                                                    case 2:
                                                        posY++;
                                                        break;
                                                    case 3:
                                                        posX--;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                pathList.add(new Vector2(posX, posY));
                                            }

                                            // The colour is read before the start cell is emptied
                                            // on the next line, since it cannot be recovered
                                            // afterwards.
                                            Field.Color currentBallColor = arrayFields[(int)selectedField.x][(int)selectedField.y].getColor();

                                            arrayFields[(int) pathList.get(0).x][(int) pathList.get(0).y].setColor(Field.Color.EMPTY);
                                            // Cells between start and target only flash the ball
                                            // through showAndDestroy; the last cell keeps it. At
                                            // 150 ms per step, a 3-step route takes about 450 ms,
                                            // followed by a 500 ms pause before lines are checked.
                                            for (int i = 1; i < pathList.size(); i++) {
                                                if (i == pathList.size() - 1) {
                                                    arrayFields[(int) pathList.get(i).x][(int) pathList.get(i).y].setColor(currentBallColor);
                                                } else {
                                                    arrayFields[(int) pathList.get(i).x][(int) pathList.get(i).y].showAndDestroy(currentBallColor);
                                                }

                                                try {
                                                    Thread.sleep(150);
                                                } catch (InterruptedException e) {
                                                    Gdx.app.debug("mini-games", "error", e);
                                                    Thread.currentThread().interrupt();
                                                }
                                            }

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                Gdx.app.debug("mini-games", "error", e);
                                                Thread.currentThread().interrupt();
                                            }

                                            // A line made by the move clears balls and skips
                                            // spawning. Otherwise the three previewed balls are
                                            // placed and the board is checked again, because the
                                            // new balls can complete a line by themselves.
                                            unSelectAllBalls();
                                            selectedField = null;
                                            if (!checkFiveInRow()) {
                                                generateBalls();
                                                checkFiveInRow();
                                            }
                                            // Cleared last so that input resumes only after the
                                            // board has settled.
                                            isBallAnimation = false;
                                        }
                                    }
                            ).start();

                            // The board changes after this returns, on the thread started above.
                            return true;
                        } else {
                            arrayFields[x][y].cannotAccessAnimation();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the side effects of entering a state, then stores it. RUN shows the platform banner
     * and its backdrop; GAME_OVER hides both and compares points with the stored best under
     * "prefsFiveInRowBestScore" (0 if absent). The comparison is strict: with a best of 40, a game
     * ending at 40 is not a best score and nothing is written.
     */
    private void changeState(GameState gameState) {
        switch (gameState) {
            case RUN:
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().generalShowBanner(true);
                }
                changeVisibilityBannerView(true);
                break;
            case GAME_OVER:
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().generalHideBanner();
                }
                changeVisibilityBannerView(false);
                if (points > prefs.getInteger("prefsFiveInRowBestScore", 0)) {
                    isBestScore = true;
                    prefs.putInteger("prefsFiveInRowBestScore", points);
                    prefs.flush();
                } else {
                    isBestScore = false;
                }
                break;
            default:
                break;
        }
        this.gameState = gameState;
    }

    /**
     * Does nothing while bannerView is null, which holds until initBannerView() runs and stays so
     * when the platform gives no event listener.
     */
    private void changeVisibilityBannerView(boolean isVisible) {
        if (isVisible) {
            if (bannerView != null && !bannerView.isVisible()) {
                bannerView.setVisible(true);
            }
        } else {
            if (bannerView != null && bannerView.isVisible()) {
                bannerView.setVisible(false);
            }
        }
    }

    /**
     * Collects the cells of the runs found in four directions, marks them for destruction, and
     * scores by the number of collected entries plus a combo bonus; returns true when any run was
     * found. Cells shared by two runs are added once per run, so a plus shape of two crossing
     * five-runs yields 10 entries and scores in the 9-or-more band.
     */
    private boolean checkFiveInRow() {
        List<Vector2> fiveInRowList = new ArrayList<Vector2>();

        // Runs along the second index for each value of the first. After five matches the run is
        // extended while the colour repeats; setting x to fieldSize then ends this line, so at
        // most one run per line is collected. Example with fieldSize 9: equal colours at [y][2..7]
        // give six entries.
        for (int y = 0; y < fieldSize; y++) {
            for (int x = 0; x <= fieldSize - 5; x++) {
                Field.Color color = arrayFields[y][x].getColor();
                if (color != Field.Color.EMPTY) {
                    if (color == arrayFields[y][x + 1].getColor()) {
                        if (color == arrayFields[y][x + 2].getColor()) {
                            if (color == arrayFields[y][x + 3].getColor()) {
                                if (color == arrayFields[y][x + 4].getColor()) {
                                    fiveInRowList.add(new Vector2(y, x));
                                    fiveInRowList.add(new Vector2(y, x + 1));
                                    fiveInRowList.add(new Vector2(y, x + 2));
                                    fiveInRowList.add(new Vector2(y, x + 3));
                                    fiveInRowList.add(new Vector2(y, x + 4));
                                    x += 5;
                                    while (x < fieldSize) {
                                        if (color == arrayFields[y][x].getColor()) {
                                            fiveInRowList.add(new Vector2(y, x++));
                                        } else {
                                            x = fieldSize;
                                        }
                                    }
                                    x = fieldSize;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The same scan along the first index for each value of the second.
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y <= fieldSize - 5; y++) {
                Field.Color color = arrayFields[y][x].getColor();
                if (color != Field.Color.EMPTY) {
                    if (color == arrayFields[y + 1][x].getColor()) {
                        if (color == arrayFields[y + 2][x].getColor()) {
                            if (color == arrayFields[y + 3][x].getColor()) {
                                if (color == arrayFields[y + 4][x].getColor()) {
                                    fiveInRowList.add(new Vector2(y, x));
                                    fiveInRowList.add(new Vector2(y + 1, x));
                                    fiveInRowList.add(new Vector2(y + 2, x));
                                    fiveInRowList.add(new Vector2(y + 3, x));
                                    fiveInRowList.add(new Vector2(y + 4, x));
                                    y += 5;
                                    while (y < fieldSize) {
                                        if (color == arrayFields[y][x].getColor()) {
                                            fiveInRowList.add(new Vector2(y++, x));
                                        } else {
                                            y = fieldSize;
                                        }
                                    }
                                    y = fieldSize;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Diagonal where both indices grow. The start cell must leave room for four more steps, so
        // only xLeft and xRight up to fieldSize - 5 are tested. Once a run is recorded, xLeft is
        // set to fieldSize, which ends this whole diagonal scan, so at most one run in this
        // direction is collected per call.
        int xLeft = 0;
        while (xLeft < fieldSize) {
            int xRight = fieldSize - 1;
            while (xRight >= 0) {
                if (xLeft + 4 < fieldSize && xRight + 4 < fieldSize) {
                    Field.Color color = arrayFields[xLeft][xRight].getColor();
                    if (color != Field.Color.EMPTY) {
                        if (color == arrayFields[xLeft + 1][xRight + 1].getColor()) {
                            if (color == arrayFields[xLeft + 2][xRight + 2].getColor()) {
                                if (color == arrayFields[xLeft + 3][xRight + 3].getColor()) {
                                    if (color == arrayFields[xLeft + 4][xRight + 4].getColor()) {
                                        fiveInRowList.add(new Vector2(xLeft, xRight));
                                        fiveInRowList.add(new Vector2(xLeft + 1, xRight + 1));
                                        fiveInRowList.add(new Vector2(xLeft + 2, xRight + 2));
                                        fiveInRowList.add(new Vector2(xLeft + 3, xRight + 3));
                                        fiveInRowList.add(new Vector2(xLeft + 4, xRight + 4));
                                        xLeft += 5;
                                        xRight += 5;
                                        while ((xLeft < fieldSize) && (xRight < fieldSize)) {
                                            if (color == arrayFields[xLeft][xRight].getColor()) {
                                                fiveInRowList.add(new Vector2(xLeft++, xRight++));
                                            } else {
                                                xLeft = fieldSize;
                                                xRight = xLeft;
                                            }
                                        }
                                        xLeft = fieldSize;
                                    }
                                }
                            }
                        }
                    }
                }
                xRight--;
            }
            xLeft++;
        }

        // Diagonal where the first index grows and the second shrinks, so the start needs xRight -
        // 4 >= 0. As above, recording a run ends this scan.
        xLeft = 0;
        while (xLeft < fieldSize) {
            int xRight = fieldSize - 1;
            while (xRight >= 0) {
                if (xLeft + 4 < fieldSize && xRight - 4 >= 0) {
                    Field.Color color = arrayFields[xLeft][xRight].getColor();
                    if (color != Field.Color.EMPTY) {
                        if (color == arrayFields[xLeft + 1][xRight - 1].getColor()) {
                            if (color == arrayFields[xLeft + 2][xRight - 2].getColor()) {
                                if (color == arrayFields[xLeft + 3][xRight - 3].getColor()) {
                                    if (color == arrayFields[xLeft + 4][xRight - 4].getColor()) {
                                        fiveInRowList.add(new Vector2(xLeft, xRight));
                                        fiveInRowList.add(new Vector2(xLeft + 1, xRight - 1));
                                        fiveInRowList.add(new Vector2(xLeft + 2, xRight - 2));
                                        fiveInRowList.add(new Vector2(xLeft + 3, xRight - 3));
                                        fiveInRowList.add(new Vector2(xLeft + 4, xRight - 4));
                                        xLeft += 5;
                                        xRight -= 5;
                                        while ((xLeft < fieldSize) && (xRight >= 0)) {
                                            if (color == arrayFields[xLeft][xRight].getColor()) {
                                                fiveInRowList.add(new Vector2(xLeft++, xRight--));
                                            } else {
                                                xLeft = fieldSize;
                                                xRight = xLeft;
                                            }
                                        }
                                        xLeft = fieldSize;
                                    }
                                }
                            }
                        }
                    }
                }
                xRight--;
            }
            xLeft++;
        }

        // An empty result breaks the combo; each later call that finds a line adds one to it.
        if (fiveInRowList.isEmpty()) {
            comboCount = 0;
            return false;
        } else {
            comboCount++;
        }

        // Entries listed twice are marked twice.
        for (int i = 0; i < fiveInRowList.size(); i++) {
            int x = (int) fiveInRowList.get(i).x;
            int y = (int) fiveInRowList.get(i).y;
            arrayFields[x][y].needToBeDestroyed();
        }

        // Base reward by entry count: 5 gives 1 coin and 5 points, 6 gives 2 and 6, 7 gives 3 and
        // 7, 8 gives 4 and 8, and 9 or more give 5 coins and 9 points.
        if (fiveInRowList.size() == 5) {
            coinsInfo.addCoins(1);
            points += 5;
        } else if (fiveInRowList.size() == 6) {
            coinsInfo.addCoins(2);
            points += 6;
        } else if (fiveInRowList.size() == 7) {
            coinsInfo.addCoins(3);
            points += 7;
        } else if (fiveInRowList.size() == 8) {
            coinsInfo.addCoins(4);
            points += 8;
        } else if (fiveInRowList.size() >= 9) {
            coinsInfo.addCoins(5);
            points += 9;
        }

        // Combo bonus on top of the base reward. Example: a move clears five (combo 1: 1 coin, 5
        // points), then the next move clears five again (combo 2: 1 + 3 coins, 5 + 5 points). A
        // move without a line resets the combo before its spawned balls are checked.
        if (comboCount == 2) {
            coinsInfo.addCoins(3);
            points += 5;
        } else if (comboCount == 3) {
            coinsInfo.addCoins(5);
            points += 7;
        } else if (comboCount >= 4) {
            coinsInfo.addCoins(10);
            points += 9;
        }

        Assets.playSound("sound/coin.mp3");

        return true;
    }

    private void drawPoints(SpriteBatch spriteBatch) {
        BitmapFont font = Assets.getFont("mini_games/fonts/03/font03.fnt");
        font.getData().setScale(0.5f, 0.5f);

        GlyphLayout glyphLayout = new GlyphLayout(font, String.valueOf(points));
        float pointsWidth = glyphLayout.width;
        float pointsHeight = glyphLayout.height;
        String pointsString = String.valueOf(points);

        font.draw(spriteBatch, pointsString, orthoCamera.viewportWidth - pointsWidth * 1.15f, orthoCamera.viewportHeight * 0.9f);

        glyphLayout = new GlyphLayout(font, String.valueOf(coinsInfo.getCoins()));
        float coinsWidth = glyphLayout.width;
        float coinsHeight = glyphLayout.height;
        String coinsString = String.valueOf(coinsInfo.getCoins());

        font.draw(spriteBatch, coinsString, orthoCamera.viewportWidth - coinsWidth * 1.15f, orthoCamera.viewportHeight * 0.9f - (pointsHeight * 1.1f));

        spriteBatch.draw(
                Assets.getTexture("mini_games/five_in_row/text_game_over_coin.png"),
                orthoCamera.viewportWidth - coinsWidth * 1.15f -
                        Assets.getTexture("mini_games/five_in_row/text_game_over_coin.png").getWidth() * 0.35f * 1.15f,
                orthoCamera.viewportHeight * 0.9f - (pointsHeight * 1.6f) - coinsHeight,
                Assets.getTexture("mini_games/five_in_row/text_game_over_coin.png").getWidth() * 0.35f,
                Assets.getTexture("mini_games/five_in_row/text_game_over_coin.png").getHeight() * 0.35f
        );
    }

    /**
     * Reached when the board has too few empty cells. If continueGameActor still allows it, an
     * interstitial dialog is offered. On success every second line of the first index (0, 2, 4 …)
     * is emptied and play goes on, for example 5 lines of 9 cells on a 9×9 board; on failure the
     * shared handler hides the dialog and ends the game. Without the offer the game ends at once.
     */
    private void gameOver() {
        if (continueGameActor.isCanShowInterstitialAfterGameOver()) {
            continueGameActor.showInterstitialDialog(new AdRewardsInterface() {
                @Override
                public void startActionSuccess() {
                    for (int y = 0; y < fieldSize; y += 2) {
                        for (int x = 0; x < fieldSize; x++) {
                            arrayFields[y][x].generateBall(Field.Color.EMPTY);
                        }
                    }

                    continueGameActor.hideInterstitialDialog(false);
                }

                @Override
                public void startActionFailed() {
                    actionInterfaceInterstitialFailed.startAction();
                }
            });
        } else {
            changeState(GameState.GAME_OVER);
        }
    }

    /**
     * Places the three previewed balls, one per random empty cell, fetching the empty cells again
     * each time since the previous ball filled one. Each ball needs at least two empty cells: with
     * 2 empty before spawning, the first ball is placed, the second finds 1 and the game ends. The
     * preview is rerolled in every case.
     */
    private void generateBalls() {
        for (int i = 0; i < 3; i++) {
            List<Vector2> emptyFieldsList = getEmptyFields();
            if (emptyFieldsList.size() >= 2) {
                // Bounds are inclusive, so any empty cell can be picked.
                Vector2 field = emptyFieldsList.get(MathUtils.random(0, emptyFieldsList.size() - 1));
                arrayFields[(int) field.x][(int) field.y].generateBall(listColorsNextBalls.get(i));
            } else {
                // on the move's thread: the game over needs the render thread
                Gdx.app.postRunnable(this::gameOver);
                // Ends the loop after posting the game over.
                i = 5;
            }
        }

        randomizeBallToGenerate(false);
    }

    /**
     * Builds fresh cells. Each is 720 / fieldSize units wide, truncated: 9 gives 80 and fills 720
     * exactly, while 7 gives 102 and leaves 6 units. Horizontal values are multiplied by
     * textureScaleWidth and vertical ones are not, and the vertical arguments start at 0.
     */
    private void generateEmptyField() {
        textureScaleWidth = orthoCamera.viewportWidth / 720f;
        textureScaleHeight = orthoCamera.viewportHeight / 1280f;

        float windowSizeWidth = 720f;
        int fieldWidth = (int) (windowSizeWidth / fieldSize);

        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                arrayFields[x][y] = new Field((int) (x * fieldWidth * textureScaleWidth), y * fieldWidth, (int) (fieldWidth * textureScaleWidth), fieldWidth);
            }
        }
    }

    /**
     * Places five balls with freshly random colours, not the preview colours. The gameOver()
     * branch runs only when the empty cells run out before five balls are placed.
     */
    private void generateStartingBalls() {
        for (int i = 0; i < 5; i++) {
            List<Vector2> emptyFieldsList = getEmptyFields();
            if (!emptyFieldsList.isEmpty()) {
                Vector2 field = emptyFieldsList.get(MathUtils.random(0, emptyFieldsList.size() - 1));
                arrayFields[(int) field.x][(int) field.y].generateBall(Field.Color.values()[MathUtils.random(1, colors)]);
            } else {
                gameOver();
                i = 5;
            }
        }
    }

    /**
     * Returns a new list of [x][y] coordinates of empty cells, scanning x first, then y.
     */
    private List<Vector2> getEmptyFields() {
        List<Vector2> listEmptyFields = new ArrayList<Vector2>();
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                if (arrayFields[x][y].getColor() == Field.Color.EMPTY) {
                    listEmptyFields.add(new Vector2(x, y));
                }
            }
        }

        return listEmptyFields;
    }

    /**
     * Marks every occupied cell as blocked, including the selected ball's own start cell, and asks
     * AntPathFinder for a route. The result is a list of step codes decoded in
     * changeBallPosition(); the caller treats null as no route.
     */
    private int[] getPath(int firstX, int firstY, int lastX, int lastY) {
        boolean[][] isBlocked = new boolean[fieldSize][fieldSize];
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                isBlocked[x][y] = arrayFields[x][y].getColor() != Field.Color.EMPTY;
            }
        }

        SimplePathGrid grid = new SimplePathGrid(isBlocked);
        AntPathFinder pathFinder = new AntPathFinder(50);

        return pathFinder.findPath(grid, firstX, firstY, lastX, lastY);
    }

    /**
     * Creates the banner backdrop and asks the platform to show the banner. If the platform
     * reports no event listener, neither the banner nor its backdrop is shown.
     */
    private void initBanner() {
        initBannerView();

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().generalShowBanner(false);
        }
        changeVisibilityBannerView(true);
    }

    /**
     * Converts the platform banner height into world units: 150 px on a 1920 px high screen gives
     * 150 / 1920 × 1280 = 100. The backdrop is a 720-wide rounded rectangle at the top of the
     * viewport. setBounds replaces the position from setPosition and makes the backdrop 25 units
     * taller than the banner, so it reaches past the top edge. The Texture holds the pixels once
     * created, so the Pixmap can be disposed right away.
     */
    private void initBannerView() {
        if (ScreenManager.getInstance().getGameEventListener() == null) {
            return;
        }
        bannerHeight = ((float) ScreenManager.getInstance().getGameEventListener().generalGetBannerHeight() / (float) Gdx.graphics.getHeight()) * orthoCamera.viewportHeight;
        bannerView = new Table();
        Pixmap pixmap = Assets.getPixmapRoundedRectangle(720, (int) bannerHeight, 2, Color.rgba8888(new Color(0, 0.43922f, 1, 1)));
        bannerView.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        pixmap.dispose();
        bannerView.setPosition(0, orthoCamera.viewportHeight - bannerHeight);
        bannerView.setBounds(0, orthoCamera.viewportHeight - bannerHeight, 720, bannerHeight + 25);
        stageUI.addActor(bannerView);
    }

    /**
     * Must run after loadPrefs() and after coinsInfo and the camera exist, since it sizes the
     * board, places the buttons and calls restart(). continueGameActor is created before restart()
     * because restart() and a possible gameOver() use it. The menu button sits at the left edge of
     * the centred frame, below it, and play-again sits one arrow-texture width to its right.
     */
    private void initialize() {
        backgroundNumber = MathUtils.random(0, 2);

        arrayFields = new Field[fieldSize][fieldSize];

        buttonPlayAgain = new Sprite(Assets.getTexture("mini_games/five_in_row/game_over_play_again.png"));
        buttonPlayAgain.setPosition(
                ((orthoCamera.viewportWidth - Assets.getTexture("mini_games/five_in_row/game_over_frame.png").getWidth()) / 2f + Assets.getTexture("mini_games/five_in_row/game_over_strzalka.png").getWidth()),
                orthoCamera.viewportHeight - Assets.getTexture("mini_games/five_in_row/game_over_frame.png").getHeight() * 1.1f - Assets.getTexture("mini_games/five_in_row/game_over_play_again.png").getHeight()
        );

        buttonMenu = new Sprite(Assets.getTexture("mini_games/five_in_row/game_over_strzalka.png"));
        buttonMenu.setPosition(
                (orthoCamera.viewportWidth - Assets.getTexture("mini_games/five_in_row/game_over_frame.png").getWidth()) / 2f,
                buttonPlayAgain.getY()
        );

        continueGameActor = new ContinueGameActor(false, stageUI);
        // Only startAction does anything: it hides the dialog with true and switches to GAME_OVER,
        // while the touch callbacks stay empty.
        actionInterfaceInterstitialFailed = new ActionInterface() {
            @Override
            public void startActionTouchDown() {

            }

            @Override
            public void startActionTouchUp() {

            }

            @Override
            public void startAction() {
                continueGameActor.hideInterstitialDialog(true);
                changeState(GameState.GAME_OVER);
            }
        };

        restart();

        // Entering RUN here cannot show the banner backdrop yet, since bannerView is created later
        // by initBanner().
        changeState(GameState.RUN);
    }

    /**
     * Preferences.getInteger(key) returns 0 for a missing key, so both values must be stored
     * before this screen is shown.
     */
    private void loadPrefs() {
        fieldSize = prefs.getInteger("prefsFieldSize");
        colors = prefs.getInteger("prefsFiveInRowColors");
    }

    /**
     * Draws three new preview colours and, on first use, creates the preview sprites. Each is
     * viewportWidth / 7 wide (102 units at 720) and overlaps the previous one by 30%, giving x
     * positions -7.2, 64.2 and 135.6 at 80% of the height. On the first generation the sprites
     * take the new colours at once and grow from 0. Later calls only start the shrink, and
     * update() swaps the textures when the scale reaches 0, so the shown colours change while
     * hidden.
     */
    private void randomizeBallToGenerate(boolean isFirstGeneration) {
        if (listColorsNextBalls == null) {
            listColorsNextBalls = new ArrayList<Field.Color>();
        } else {
            listColorsNextBalls.clear();
        }

        listColorsNextBalls.add(Field.Color.values()[MathUtils.random(1, colors)]);
        listColorsNextBalls.add(Field.Color.values()[MathUtils.random(1, colors)]);
        listColorsNextBalls.add(Field.Color.values()[MathUtils.random(1, colors)]);

        int ballSize = (int) (orthoCamera.viewportWidth / 7f);

        if (nextBall01 == null) {
            nextBall01 = new Sprite(Assets.getTexture("mini_games/five_in_row/texture_color01.png"));
            nextBall01.setBounds(
                    -(orthoCamera.viewportWidth * 0.01f),
                    orthoCamera.viewportHeight * 0.8f,
                    ballSize,
                    ballSize
            );
            nextBall01.setOriginCenter();
        }
        if (nextBall02 == null) {
            nextBall02 = new Sprite(Assets.getTexture("mini_games/five_in_row/texture_color01.png"));
            nextBall02.setBounds(
                    nextBall01.getX() + nextBall01.getWidth() * 0.7f,
                    nextBall01.getY(),
                    ballSize,
                    ballSize
            );
            nextBall02.setOriginCenter();
        }
        if (nextBall03 == null) {
            nextBall03 = new Sprite(Assets.getTexture("mini_games/five_in_row/texture_color01.png"));
            nextBall03.setBounds(
                    nextBall02.getX() + nextBall02.getWidth() * 0.7f,
                    nextBall02.getY(),
                    ballSize,
                    ballSize
            );
            nextBall03.setOriginCenter();
        }

        isNeedToReloadNewBalls = true;
        if (isFirstGeneration) {
            currentScaleNextBall = 0f;
            isNextBallReverse = true;
            setSpriteColor(listColorsNextBalls.get(0), nextBall01);
            setSpriteColor(listColorsNextBalls.get(1), nextBall02);
            setSpriteColor(listColorsNextBalls.get(2), nextBall03);
        } else {
            isNextBallReverse = false;
        }
    }

    /**
     * Resets for a new game: re-enables the post-game interstitial offer, builds empty cells,
     * places the starting balls, rolls the preview, and zeroes coins, score and combo.
     */
    private void restart() {
        continueGameActor.setCanShowInterstitialAfterGameOver(true);

        generateEmptyField();
        generateStartingBalls();
        randomizeBallToGenerate(true);
        coinsInfo.reset();

        points = 0;
        comboCount = 0;
    }

    /**
     * Maps a colour to its texture; a colour with no case keeps the current texture.
     */
    private void setSpriteColor(Field.Color color, Sprite sprite) {
        switch (color) {
            case EMPTY:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_empty.png"));
                break;
            case COLOR01:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color01.png"));
                break;
            case COLOR02:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color02.png"));
                break;
            case COLOR03:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color03.png"));
                break;
            case COLOR04:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color04.png"));
                break;
            case COLOR05:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color05.png"));
                break;
            case COLOR06:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color06.png"));
                break;
            case COLOR07:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color07.png"));
                break;
            case COLOR08:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color08.png"));
                break;
            case COLOR09:
                sprite.setTexture(Assets.getTexture("mini_games/five_in_row/texture_color09.png"));
                break;
            default:
                break;
        }
    }

    /**
     * Calls setSelected(false) on every cell; this runs before a new selection and after each
     * move.
     */
    private void unSelectAllBalls() {
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                arrayFields[x][y].setSelected(false);
            }
        }
    }

    /**
     * Advances tweens and lets continueGameActor act on its dialog with the shared failure
     * handler. It then steps the preview animation by 0.1 per frame regardless of delta: about 10
     * frames shrinking, a texture swap at 0, then about 10 frames growing back to 1.
     */
    private void update(float delta) {
        Assets.getTweenManager().update(delta);

        if (continueGameActor != null) {
            continueGameActor.checkDialog(actionInterfaceInterstitialFailed);
        }

        if (isNeedToReloadNewBalls) {
            if (!isNextBallReverse) {
                currentScaleNextBall -= 0.1f;
                if (currentScaleNextBall <= 0f) {
                    isNextBallReverse = true;
                    currentScaleNextBall = 0f;
                    setSpriteColor(listColorsNextBalls.get(0), nextBall01);
                    setSpriteColor(listColorsNextBalls.get(1), nextBall02);
                    setSpriteColor(listColorsNextBalls.get(2), nextBall03);
                }
            } else {
                currentScaleNextBall += 0.1f;
                if (currentScaleNextBall >= 1) {
                    isNextBallReverse = false;
                    isNeedToReloadNewBalls = false;
                    currentScaleNextBall = 1f;
                }
            }

            nextBall01.setScale(currentScaleNextBall);
            nextBall02.setScale(currentScaleNextBall);
            nextBall03.setScale(currentScaleNextBall);
        }
    }

    /**
     * Runs update() first, then Field.update() on every cell, then draws. In RUN every cell
     * background is drawn before any ball, so balls sit above the grid, and a held selected ball
     * is drawn last so it stays above its neighbours while dragged. The stage is drawn after the
     * batch ends, so the banner backdrop and dialogs cover the board.
     */
    @Override
    public void render(float delta) {
        update(delta);

        if (orthoCamera != null) {
            Gdx.gl20.glClearColor(0, 0, 0, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            spriteBatch.setProjectionMatrix(orthoCamera.combined);
            orthoCamera.update();
        }

        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                arrayFields[x][y].update();
            }
        }

        spriteBatch.begin();

        switch (gameState) {
            case RUN:
                switch (backgroundNumber) {
                    case 0:
                        spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/kulki_tlo_01.jpg"), 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                        break;
                    case 1:
                        spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/kulki_tlo_02.jpg"), 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                        break;
                    case 2:
                        spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/kulki_tlo_03.jpg"), 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                        break;
                    default:
                        break;
                }

                nextBall01.draw(spriteBatch);
                nextBall02.draw(spriteBatch);
                nextBall03.draw(spriteBatch);

                for (int x = 0; x < fieldSize; x++) {
                    for (int y = 0; y < fieldSize; y++) {
                        arrayFields[x][y].renderBackground(spriteBatch);
                    }
                }

                for (int x = 0; x < fieldSize; x++) {
                    for (int y = 0; y < fieldSize; y++) {
                        arrayFields[x][y].renderBalls(spriteBatch);
                    }
                }

                if (selectedField != null && isSelectedBallTouched) {
                    arrayFields[(int) selectedField.x][(int) selectedField.y].renderBalls2(spriteBatch);
                }

                drawPoints(spriteBatch);
                break;
            case GAME_OVER:
                // Game-over layout: the frame near the top, the score label at 65% of the height,
                // the points centred just below, then "+coins" with the coin icon centred as a
                // pair. The best-score badge appears at 48% when earned, and the two buttons sit
                // under the frame.
                spriteBatch.draw(Assets.getTexture("mini_games/five_in_row/background_game_over.jpg"), 0, 0, orthoCamera.viewportWidth, orthoCamera.viewportHeight);
                spriteBatch.draw(
                        Assets.getTexture("mini_games/five_in_row/game_over_frame.png"),
                        (orthoCamera.viewportWidth - Assets.getTexture("mini_games/five_in_row/game_over_frame.png").getWidth()) / 2f,
                        orthoCamera.viewportHeight - Assets.getTexture("mini_games/five_in_row/game_over_frame.png").getHeight() * 1.1f
                );
                spriteBatch.draw(
                        Assets.getTexture("mini_games/five_in_row/game_over_score.png"),
                        (orthoCamera.viewportWidth - Assets.getTexture("mini_games/five_in_row/game_over_score.png").getWidth()) / 2f,
                        orthoCamera.viewportHeight * 0.65f
                );

                GlyphLayout glyphLayout = new GlyphLayout(Assets.getFont("mini_games/fonts/01/font01.fnt"), String.valueOf(points));
                float pointsHeight = glyphLayout.height;

                Assets.getFont("mini_games/fonts/01/font01.fnt").draw(
                        spriteBatch,
                        String.valueOf(points),
                        (orthoCamera.viewportWidth - glyphLayout.width) / 2f,
                        orthoCamera.viewportHeight * 0.64f
                );

                // The pair's width is the text width × 1.1 plus the icon width; the text starts at
                // half the leftover space, and the icon follows it after 1.1 × the text width.
                glyphLayout = new GlyphLayout(Assets.getFont("mini_games/fonts/01/font01.fnt"), "+" + String.valueOf(coinsInfo.getCoins()));

                Assets.getFont("mini_games/fonts/01/font01.fnt").draw(
                        spriteBatch,
                        "+" + String.valueOf(coinsInfo.getCoins()),
                        (orthoCamera.viewportWidth - ((glyphLayout.width * 1.1f) + Assets.getTexture("mini_games/five_in_row/gave_over_moneta.png").getWidth())) / 2f,
                        orthoCamera.viewportHeight * 0.63f - pointsHeight
                );

                spriteBatch.draw(
                        Assets.getTexture("mini_games/five_in_row/gave_over_moneta.png"),
                        ((orthoCamera.viewportWidth - ((glyphLayout.width * 1.1f) + Assets.getTexture("mini_games/five_in_row/gave_over_moneta.png").getWidth())) / 2f) + (glyphLayout.width * 1.1f),
                        orthoCamera.viewportHeight * 0.625f - pointsHeight - glyphLayout.height
                );

                if (isBestScore) {
                    spriteBatch.draw(
                            Assets.getTexture("mini_games/five_in_row/game_over_best score.png"),
                            (orthoCamera.viewportWidth - Assets.getTexture("mini_games/five_in_row/game_over_best score.png").getWidth()) / 2f,
                            orthoCamera.viewportHeight * 0.48f
                    );
                }

                buttonMenu.draw(spriteBatch);
                buttonPlayAgain.draw(spriteBatch);
                break;
            default:
                break;
        }

        spriteBatch.end();

        stageUI.act(delta);
        stageUI.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // A 720×1280 world with y pointing up. The stage uses a StretchViewport of the same size
        // on this camera, so board, sprites and UI share one coordinate system.
        orthoCamera = new OrthographicCamera();
        orthoCamera.setToOrtho(false, 720f, 1280f);
        orthoCamera.update();

        spriteBatch = new SpriteBatch();
        stageUI = new Stage(new StretchViewport(720f, 1280f, orthoCamera), spriteBatch);

        // Created before initialize() since restart() resets it.
        coinsInfo = new CoinsInfo(0, 0);

        loadPrefs();

        // initialize() comes before initBanner(): its changeState(RUN) finds no bannerView yet,
        // and initBanner() then creates and shows it.
        initialize();
        initBanner();

        Assets.getSound("sound/coin.mp3");

        // The stage is first in the multiplexer, so its actors, such as the dialogs, get input
        // before the board.
        InputMultiplexer im = new InputMultiplexer();
        im.addProcessor(stageUI);
        im.addProcessor(this);
        Gdx.input.setInputProcessor(im);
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

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Back closes an open dialog the same way a failed interstitial does, which ends the game;
     * otherwise it leaves for the five-in-row settings screen. Both cases consume the key.
     */
    @Override
    public boolean keyUp(int keycode) {
        if (keycode == Input.Keys.BACK) {
            if (continueGameActor != null && continueGameActor.isAnyDialogShown()) {
                actionInterfaceInterstitialFailed.startAction();
                return true;
            }

            ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.FIVE_IN_ROW_SETTINGS);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Only the first pointer acts, and screen coordinates are unprojected into the 720×1280 world.
     * In GAME_OVER the two buttons are checked. Then, unless a move is animating, a tap on a ball
     * selects it, replacing any previous selection, and a tap on an empty cell tries to move the
     * selected ball there.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 unProjectInput = new Vector3(screenX, screenY, 0);
        orthoCamera.unproject(unProjectInput);
        int clickX = (int) unProjectInput.x;
        int clickY = (int) unProjectInput.y;

        switch (pointer) {
            case 0:
                if (gameState == GameState.GAME_OVER) {
                    if (buttonPlayAgain != null && buttonPlayAgain.getBoundingRectangle().contains(clickX, clickY)) {
                        restart();
                        changeState(GameState.RUN);
                    }

                    if (buttonMenu != null && buttonMenu.getBoundingRectangle().contains(clickX, clickY)) {
                        ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.FIVE_IN_ROW_SETTINGS);
                    }
                }

                if (!isBallAnimation) {
                    for (int x = 0; x < fieldSize; x++) {
                        for (int y = 0; y < fieldSize; y++) {
                            if (arrayFields[x][y].getBoundingRectangle().contains(clickX, clickY)) {
                                Gdx.app.log("POSITION", x + " " + y);
                            }

                            if (arrayFields[x][y].getBoundingRectangle().contains(clickX, clickY)) {
                                if (arrayFields[x][y].getColor() != Field.Color.EMPTY) {
                                    unSelectAllBalls();
                                    selectedField = new Vector2(x, y);
                                    arrayFields[x][y].touchDown();
                                    isSelectedBallTouched = true;
                                    return true;
                                }
                            }
                        }
                    }

                    if (changeBallPosition(clickX, clickY)) {
                        return true;
                    }
                }

                return false;
        }

        return false;
    }

    /**
     * Lifting the first pointer over an empty cell also moves the selected ball, so both
     * tap-then-tap and drag-and-drop moves go through changeBallPosition(). Lifting over a ball
     * only clears the held state.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        switch (pointer) {
            case 0:
                if (gameState != GameState.GAME_OVER) {
                    if (!isBallAnimation) {
                        Vector3 unProjectInput = new Vector3(screenX, screenY, 0);
                        orthoCamera.unproject(unProjectInput);
                        int clickX = (int) unProjectInput.x;
                        int clickY = (int) unProjectInput.y;

                        // Cleared before the move attempt, so render stops drawing the held ball
                        // on top.
                        isSelectedBallTouched = false;

                        if (changeBallPosition(clickX, clickY)) {
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Forwards the drag position, in world units, to the held ball's cell; returns false in every
     * case.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        switch (pointer) {
            case 0:
                if (gameState != GameState.GAME_OVER) {
                    if (!isBallAnimation) {
                        Vector3 unProjectInput = new Vector3(screenX, screenY, 0);
                        orthoCamera.unproject(unProjectInput);
                        int clickX = (int) unProjectInput.x;
                        int clickY = (int) unProjectInput.y;

                        if (selectedField != null && isSelectedBallTouched) {
                            arrayFields[(int) selectedField.x][(int) selectedField.y].touchDragged(clickX, clickY);
                        }
                    }
                }
                break;
        }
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
