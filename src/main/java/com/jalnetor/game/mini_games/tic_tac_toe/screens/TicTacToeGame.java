/*
 * Runs a tic-tac-toe round as a libGDX screen, either for one human against a computer opponent or
 * for two humans sharing the touch screen. show() builds the batch and camera, reads the level and
 * player-count preferences, and picks textures for the chosen background. It also lays out a 3x3
 * grid of cell sprites and installs a touch handler that writes moves into the shared field array.
 * Each render() frame lets the computer move after a two-second pause, copies every field value
 * onto its cell sprite, and draws the background, cells, any winning line, a status overlay and
 * buttons. Each move ends in checkGameState(), which moves gameState between the two round states
 * and the win or tie states that render() and the touch handler branch on.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.camera.OrthoCamera;
import com.jalnetor.game.screen.ScreenManager;

/**
 * Stored settings are read through Const.prefs as integers: the level and player count in
 * loadPrefs(), and the background choice in initialize().
 */
public class TicTacToeGame implements Screen, Const {
    /**
     * Touch points are unprojected through this camera, so sprite hit tests use the same world
     * units the sprites are drawn in. Its combined matrix is pushed to the batch again after every
     * resize.
     */
    private OrthoCamera orthoCamera;
    private SpriteBatch spriteBatch;

    /**
     * Drawn stretched over the whole viewport. Its pixel size also sets the two scale factors used
     * for every cell and line texture, so the board scales together with the background.
     */
    private Texture textureBackground;

    /**
     * Taken once in initialize() from the camera viewport and truncated to whole units. All
     * layout, overlay sizes and line positions are computed from these two values.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Ratio of viewport size to background texture size. For example, a 720-unit-wide viewport
     * over a 1080-pixel background gives 720 / 1080 = 0.667, so a 360-pixel cell texture is drawn
     * 240 units wide.
     */
    private float textureScaleWidth;
    private float textureScaleHeight;

    /**
     * Cell textures. textureO and textureX depend on the selected background, while textureEmpty
     * is the same for all backgrounds.
     */
    private Texture textureEmpty;
    private Texture textureO;
    private Texture textureX;

    /**
     * Straight winning-line textures for X. They are drawn at linePosition with the scale factors
     * applied, and no rotation is passed to the batch.
     */
    private Texture textureLineHorizontal_X;
    private Texture textureLineVertical_X;

    /**
     * Straight winning-line textures for O. Only BACKGROUND02 gives O its own set; for every other
     * background initialize() points these at the X textures.
     */
    private Texture textureLineHorizontal_O;
    private Texture textureLineVertical_O;

    /**
     * Diagonal line textures for X. Cross01 is drawn when lineRotation is 45 (the
     * [0][0]-[1][1]-[2][2] diagonal) and Cross02 when it is -45 (the [0][2]-[1][1]-[2][0]
     * diagonal).
     */
    private Texture textureLineCross01_X;
    private Texture textureLineCross02_X;

    /**
     * Diagonal line textures for O, aliased to the X diagonals unless the background is
     * BACKGROUND02.
     */
    private Texture textureLineCross01_O;
    private Texture textureLineCross02_O;


    /**
     * Full-screen result and turn overlays come in two variants. Variants ending in 01 are drawn
     * for backgrounds 01, 03 and 05, and those ending in 02 for every other background value.
     */
    public Texture textureInformationYouHaveLost01,
            textureInformationYouHaveLost02;
    public Texture textureInformationYouHaveWin01,
            textureInformationYouHaveWin02;
    public Texture textureInformationItIsTie01,
            textureInformationItIsTie02;

    /**
     * Turn overlays. The Your/My pair is used in one-player mode, decided by whether the symbol to
     * move is playerOne's; the PlayerX/PlayerO pair is used in two-player mode.
     */
    public Texture textureInformationYourTurn01,
            textureInformationYourTurn02;
    public Texture textureInformationMyTurn01,
            textureInformationMyTurn02;
    public Texture textureInformationPlayerXTurn01,
            textureInformationPlayerXTurn02;
    public Texture textureInformationPlayerOTurn01,
            textureInformationPlayerOTurn02;
    /**
     * Two-player win overlays, chosen by which symbol completed a line rather than by playerOne.
     */
    public Texture textureInformationPlayerXWin01,
            textureInformationPlayerXWin02;
    public Texture textureInformationPlayerOWin01,
            textureInformationPlayerOWin02;

    /**
     * The menu button sits at the bottom-left and is active in every state. The play-again button
     * sits at the bottom-right and is drawn and accepted only after a win or a tie.
     */
    private Sprite buttonMenu;
    private Sprite buttonPlayAgain;

    /**
     * Board contents. initialize() places spriteFields[a][b] a cell widths from the left and b
     * rows below the top row, so the first index selects the column and the second the row, even
     * though the loops call the first index y.
     */
    private Field[][] field = new Field[3][3];
    /**
     * One sprite per board cell, indexed the same way as field. render() swaps each sprite's
     * texture to match its field value every frame, so code may change field alone.
     */
    private Sprite[][] spriteFields = new Sprite[3][3];

    /**
     * ROUND_X and ROUND_O name the symbol that moves next. WIN_X, WIN_0 and TIE end the round:
     * cell taps are ignored, the computer stops moving, and play-again becomes active.
     */
    private GameState gameState;
    /**
     * The symbol the human plays in one-player mode. show() picks it at random, independently of
     * the random starting symbol from newGame(), so the computer may open the game.
     */
    private PlayerOne playerOne;

    /**
     * Read from preferences. A value matching neither constant makes touchDown accept no cell taps
     * and render draw no turn or win overlay.
     */
    private int mPlayers;
    public static final int ONE_PLAYER = 0;
    public static final int TWO_PLAYER = 1;

    /**
     * Read from preferences. Only the three constants below start a computer move in render(); any
     * other value leaves the computer's round waiting forever.
     */
    private int mLevel;
    public static final int LEVEL_EASY = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HARD = 2;

    /**
     * Bottom-left corner of the winning-line texture, in world units. checkIsWin() sets it when it
     * finds a line, and render() only reads it in the WIN_X and WIN_0 states.
     */
    private Vector2 linePosition;

    /**
     * Acts as a code rather than an angle that gets applied. 0 selects the vertical texture, -90
     * the horizontal one, and 45 or -45 one of the two diagonal textures.
     */
    private int lineRotation;

    /**
     * Preference value from BACKGROUND01 to BACKGROUND05. It selects the texture set in
     * initialize() and the overlay variant in render().
     */
    private int selectedBackground;

    public static final int BACKGROUND01 = 0;
    public static final int BACKGROUND02 = 1;
    public static final int BACKGROUND03 = 2;
    public static final int BACKGROUND04 = 3;
    public static final int BACKGROUND05 = 4;

    /**
     * Millisecond timestamp. render() lets the computer move only once more than 2000 ms have
     * passed since this value. It is set in initialize() and after each accepted human tap.
     */
    private Long startTime;

    /**
     * While true in one-player mode, render() draws the coin image for the current level on top of
     * everything else. newGame() clears it, and so does any tap that no cell or button consumes.
     */
    private boolean isNeedToShowCoinInformation;

    /**
     * Order matters here. initialize() creates the cell sprites that newGame() retextures through
     * clearFields(), so it has to run first. The batch is created anew on each show because hide()
     * disposes it.
     */
    @Override
    public void show() {
        // Creates the batch and camera
        spriteBatch = new SpriteBatch();
        // The camera has to exist and be resized before initialize() reads its viewport size into
        // screenWidth and screenHeight.
        orthoCamera = new OrthoCamera();
        orthoCamera.resize();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        // Load preferences
        loadPrefs();

        // Create textures and sprites
        initialize();

        // Reset the field and pick the symbol that moves first
        newGame();

        // Determine which symbol player one plays
        if (MathUtils.random(0, 1) == 1) {
            // MathUtils.random(0, 1) returns 0 or 1 with both ends inclusive, so each symbol is
            // equally likely for the human.
            playerOne = PlayerOne.O;
        } else {
            playerOne = PlayerOne.X;
        }

        // Only BACK on keyUp and touchDown act. Every other callback returns false, so those
        // events stay unhandled by this screen.
        Gdx.input.setInputProcessor(new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // BACK returns to the player-selection screen in any game state. Returning true
                // marks the key as consumed.
                if (keycode == Input.Keys.BACK) {
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);

                    return true;
                }

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Touch coordinates arrive in screen pixels with y growing downward. Unprojecting
                // converts them to the camera's world space so contains() can be tested against
                // the sprite rectangles.
                Vector3 touch = new Vector3(screenX, screenY, 0);
                orthoCamera.unproject(touch);

                // In one-player mode a cell tap only counts during the round of the human's own
                // symbol. During the computer's round the cell loops are skipped, and the tap
                // falls through to the button checks.
                if (mPlayers == ONE_PLAYER) {
                    if (playerOne == PlayerOne.X) {
                        if (gameState == GameState.ROUND_X) {
                            for (int y = 0; y < 3; y++) {
                                for (int x = 0; x < 3; x++) {
                                    // A tap inside a cell returns true even when the cell is
                                    // occupied. An occupied cell therefore changes nothing and
                                    // does not reach the button checks or the coin dismissal.
                                    if (spriteFields[y][x].getBoundingRectangle().contains(touch.x, touch.y)) {
                                        if (field[y][x] == Field.empty) {
                                            field[y][x] = Field.x;
                                            // The round is handed over before checkGameState(), so
                                            // a win or tie found there replaces ROUND_O. Resetting
                                            // startTime makes the computer wait its full two
                                            // seconds before answering.
                                            gameState = GameState.ROUND_O;
                                            checkGameState();
                                            startTime = System.currentTimeMillis();
                                        }

                                        return true;
                                    }
                                }
                            }
                        }
                    } else if (playerOne == PlayerOne.O) {
                        // Mirror of the X branch for a human playing O: an accepted tap hands the
                        // round to X and restarts the computer's delay.
                        if (gameState == GameState.ROUND_O) {
                            for (int y = 0; y < 3; y++) {
                                for (int x = 0; x < 3; x++) {
                                    if (spriteFields[y][x].getBoundingRectangle().contains(touch.x, touch.y)) {
                                        if (field[y][x] == Field.empty) {
                                            field[y][x] = Field.o;
                                            gameState = GameState.ROUND_X;
                                            checkGameState();
                                            startTime = System.currentTimeMillis();
                                        }

                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }

                // In two-player mode both symbols come from taps. The current round decides which
                // symbol is written, and the round then passes to the other symbol.
                if (mPlayers == TWO_PLAYER) {
                    if (gameState == GameState.ROUND_O || gameState == GameState.ROUND_X) {
                        for (int y = 0; y < 3; y++) {
                            for (int x = 0; x < 3; x++) {
                                if (spriteFields[y][x].getBoundingRectangle().contains(touch.x, touch.y)) {
                                    if (field[y][x] == Field.empty) {
                                        // Only the two round states can reach this switch because
                                        // of the enclosing check, so every accepted tap writes
                                        // exactly one symbol.
                                        switch (gameState) {
                                            case ROUND_X:
                                                field[y][x] = Field.x;
                                                gameState = GameState.ROUND_O;

                                                break;
                                            case ROUND_O:
                                                field[y][x] = Field.o;
                                                gameState = GameState.ROUND_X;

                                                break;
                                        }

                                        checkGameState();
                                        // startTime is also reset in two-player mode, although
                                        // render() only lets the computer move when mPlayers is
                                        // ONE_PLAYER.
                                        startTime = System.currentTimeMillis();
                                    }

                                    return true;
                                }
                            }
                        }
                    }
                }

                // Checked after the cells, so a tap is tested against the buttons only if no cell
                // loop consumed it. The menu button works in round and end states alike.
                if (buttonMenu.getBoundingRectangle().contains(touch.x, touch.y)) {
                    ScreenManager.getInstance().show(com.jalnetor.game.screen.Screen.TIC_TAC_TOE_SELECT_PLAYERS);

                    return true;
                }

                if (buttonPlayAgain.getBoundingRectangle().contains(touch.x, touch.y)) {
                    // Outside the three end states a tap on this button falls through without
                    // effect, matching render(), which draws the button only in those states.
                    if ((gameState == GameState.TIE) ||
                            (gameState == GameState.WIN_X) ||
                            (gameState == GameState.WIN_0)) {
                        newGame();

                        return true;
                    }
                }

                // Any tap that reached this point dismisses the coin image.
                if (isNeedToShowCoinInformation) {
                    isNeedToShowCoinInformation = false;
                }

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
        });
    }

    /**
     * Preferences.getInteger returns 0 for a missing key, so a fresh install plays at LEVEL_EASY
     * with ONE_PLAYER.
     */
    private void loadPrefs() {
        mLevel = Const.prefs.getInteger("pref_tic_tac_toe_level");
        mPlayers = Const.prefs.getInteger("pref_tic_tac_toe_players");
    }

    /**
     * Sets up the viewport size, textures for the chosen background, scale factors, buttons, the
     * cell grid with its layout and the overlay textures, then starts the computer's delay clock.
     * It reads the camera, so it must run after the camera exists.
     */
    private void initialize() {
        // Setup viewport
        screenWidth = (int) orthoCamera.viewportWidth;
        screenHeight = (int) orthoCamera.viewportHeight;
        orthoCamera.resize();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);

        // Initialize textures
        textureEmpty = Assets.ticTacToeAssets.textureEmpty;

        // Also read with getInteger, so a missing key means 0, which is BACKGROUND01. The switch
        // below has no default branch.
        selectedBackground = Const.prefs.getInteger("pref_tic_tac_toe_background");

        switch (selectedBackground) {
            case BACKGROUND01:
                textureO = Assets.ticTacToeAssets.textureO01;
                textureX = Assets.ticTacToeAssets.textureX01;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal01;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical01;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross01_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross01_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground01;

                break;
            // Only this background assigns separate O line textures, in red, next to blue X lines.
            // The aliasing step after the switch is skipped for it.
            case BACKGROUND02:
                textureO = Assets.ticTacToeAssets.textureO02;
                textureX = Assets.ticTacToeAssets.textureX02;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal02_blue;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical02_blue;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross02_01_blue;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross02_02_blue;
                textureLineHorizontal_O = Assets.ticTacToeAssets.textureLineHorizontal02_red;
                textureLineVertical_O = Assets.ticTacToeAssets.textureLineVertical02_red;
                textureLineCross01_O = Assets.ticTacToeAssets.textureLineCross02_01_red;
                textureLineCross02_O = Assets.ticTacToeAssets.textureLineCross02_02_red;
                textureBackground = Assets.ticTacToeAssets.textureBackground02;

                break;
            case BACKGROUND03:
                textureO = Assets.ticTacToeAssets.textureO03;
                textureX = Assets.ticTacToeAssets.textureX03;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal03;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical03;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross03_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross03_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground03;

                break;
            case BACKGROUND04:
                textureO = Assets.ticTacToeAssets.textureO04;
                textureX = Assets.ticTacToeAssets.textureX04;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal04;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical04;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross04_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross04_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground04;

                break;
            case BACKGROUND05:
                textureO = Assets.ticTacToeAssets.textureO05;
                textureX = Assets.ticTacToeAssets.textureX05;
                textureLineHorizontal_X = Assets.ticTacToeAssets.textureLineHorizontal05;
                textureLineVertical_X = Assets.ticTacToeAssets.textureLineVertical05;
                textureLineCross01_X = Assets.ticTacToeAssets.textureLineCross05_01;
                textureLineCross02_X = Assets.ticTacToeAssets.textureLineCross05_02;
                textureBackground = Assets.ticTacToeAssets.textureBackground05;

                break;
        }

        // For every other background both players share one line texture set, so render() can
        // always draw the O branch without null checks against the O fields.
        if (selectedBackground != BACKGROUND02) {
            textureLineHorizontal_O = textureLineHorizontal_X;
            textureLineVertical_O = textureLineVertical_X;
            textureLineCross01_O = textureLineCross01_X;
            textureLineCross02_O = textureLineCross02_X;
        }

        // Initialize scale
        textureScaleWidth = (float) screenWidth / (float) textureBackground.getWidth();
        textureScaleHeight = (float) screenHeight / (float) textureBackground.getHeight();

        // Instantiate buttons
        buttonMenu = new Sprite(Assets.ticTacToeAssets.textureButtonMenu);
        buttonMenu.setPosition(0, 0);

        buttonPlayAgain = new Sprite(Assets.ticTacToeAssets.textureButtonPlayAgain);
        // Right-aligned. For example, with screenWidth 480 and a 120-unit button the sprite starts
        // at x = 360. The button keeps its texture's pixel size and is not scaled.
        buttonPlayAgain.setPosition(screenWidth - buttonPlayAgain.getWidth(), 0);

        // Create the fields
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // All nine cells get the same scaled size, which the layout below relies on when
                // it offsets cells by one width or one height.
                spriteFields[y][x] = new Sprite(textureEmpty);
                spriteFields[y][x].setSize(textureEmpty.getWidth() * textureScaleWidth, textureEmpty.getHeight() * textureScaleHeight);
            }
        }

        // The top row's bottom edge sits at 71% of the viewport height. For example, with
        // screenHeight 800 and cells 160 high, rows start at y = 568, 408 and 248, and columns
        // start at x = 0, w and 2w for cell width w.
        spriteFields[0][0].setPosition(0, screenHeight * 0.71F);
        spriteFields[1][0].setPosition(spriteFields[1][0].getWidth(), screenHeight * 0.71F);
        spriteFields[2][0].setPosition(spriteFields[1][0].getWidth() * 2, screenHeight * 0.71F);

        spriteFields[0][1].setPosition(0, (screenHeight * 0.71F) - spriteFields[0][0].getHeight());
        spriteFields[1][1].setPosition(spriteFields[1][0].getWidth(), (screenHeight * 0.71F) - spriteFields[0][0].getHeight());
        spriteFields[2][1].setPosition(spriteFields[1][0].getWidth() * 2, (screenHeight * 0.71F) - spriteFields[0][0].getHeight());

        spriteFields[0][2].setPosition(0, (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2));
        spriteFields[1][2].setPosition(spriteFields[1][0].getWidth(), (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2));
        spriteFields[2][2].setPosition(spriteFields[1][0].getWidth() * 2, (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2));

        // Neutral values until checkIsWin() records a real line. They are only read when a win
        // state is drawn.
        linePosition = new Vector2();
        lineRotation = 0;

        // Initialize informations
        textureInformationYourTurn01 = Assets.ticTacToeAssets.textureInformationYourTurn01;
        textureInformationYourTurn02 = Assets.ticTacToeAssets.textureInformationYourTurn02;
        textureInformationMyTurn01 = Assets.ticTacToeAssets.textureInformationMyTurn01;
        textureInformationMyTurn02 = Assets.ticTacToeAssets.textureInformationMyTurn02;
        textureInformationYouHaveLost01 = Assets.ticTacToeAssets.textureInformationYouHaveLost01;
        textureInformationYouHaveLost02 = Assets.ticTacToeAssets.textureInformationYouHaveLost02;
        textureInformationYouHaveWin01 = Assets.ticTacToeAssets.textureInformationYouHaveWin01;
        textureInformationYouHaveWin02 = Assets.ticTacToeAssets.textureInformationYouHaveWin02;
        textureInformationItIsTie01 = Assets.ticTacToeAssets.textureInformationItIsTie01;
        textureInformationItIsTie02 = Assets.ticTacToeAssets.textureInformationItIsTie02;
        textureInformationPlayerXTurn01 = Assets.ticTacToeAssets.textureInformationPlayerXTurn01;
        textureInformationPlayerXTurn02 = Assets.ticTacToeAssets.textureInformationPlayerXTurn02;
        textureInformationPlayerOTurn01 = Assets.ticTacToeAssets.textureInformationPlayerOTurn01;
        textureInformationPlayerOTurn02 = Assets.ticTacToeAssets.textureInformationPlayerOTurn02;
        textureInformationPlayerXWin01 = Assets.ticTacToeAssets.textureInformationPlayerXWin01;
        textureInformationPlayerXWin02 = Assets.ticTacToeAssets.textureInformationPlayerXWin02;
        textureInformationPlayerOWin01 = Assets.ticTacToeAssets.textureInformationPlayerOWin01;
        textureInformationPlayerOWin02 = Assets.ticTacToeAssets.textureInformationPlayerOWin02;

        // Starting the clock here means that, if the computer opens the game, it waits 2000 ms
        // from screen setup before its first move.
        startTime = System.currentTimeMillis();
    }

    /**
     * Resets the board to all empty and resets every sprite to the empty texture. The sprites must
     * already exist, so initialize() has to have run.
     */
    public void clearFields() {
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                field[y][x] = Field.empty;
                spriteFields[y][x].setTexture(textureEmpty);
            }
        }
    }

    /**
     * Starts a new round with an empty board and a randomly chosen starting symbol. playerOne is
     * left unchanged, so the human keeps the same symbol across rounds.
     */
    private void newGame() {
        if (isNeedToShowCoinInformation) {
            isNeedToShowCoinInformation = false;
        }

        clearFields();

        if (MathUtils.random(0, 1) == 1) {
            gameState = GameState.ROUND_O;
        } else {
            gameState = GameState.ROUND_X;
        }
    }

    /**
     * Per-frame sequence: possibly let the computer move, sync sprite textures from field, clear
     * the screen, then draw. Because the computer moves before the sync, its symbol appears in the
     * same frame.
     */
    @Override
    public void render(float delta) {
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        orthoCamera.update();

        // True whenever the symbol to move is not playerOne's. In two-player mode this also holds,
        // so the mPlayers check below is what stops the computer from moving there.
        if ((gameState == GameState.ROUND_O && playerOne != PlayerOne.O) ||
                (gameState == GameState.ROUND_X && playerOne != PlayerOne.X)) {
            // Each frame checks elapsed time until it exceeds 2000 ms. Human moves reset
            // startTime, so the computer always replies at least two seconds after a tap.
            if ((System.currentTimeMillis() - startTime) > 2000L) {
                if (mPlayers == ONE_PLAYER) {
                    switch (mLevel) {
                        case LEVEL_EASY:
                            easyComputerTurn();

                            break;
                        case LEVEL_MEDIUM:
                            mediumComputerTurn();

                            break;
                        case LEVEL_HARD:
                            hardComputerTurn();

                            break;
                    }
                }
            }
        }

        // Update sprites
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // Copying field onto the sprites every frame is what makes moves written only to
                // field visible, such as those from the medium and hard turns. Comparing textures
                // first skips redundant setTexture calls.
                switch (field[y][x]) {
                    case x:
                        if (spriteFields[y][x].getTexture() != textureX) {
                            spriteFields[y][x].setTexture(textureX);
                        }

                        break;
                    case o:
                        if (spriteFields[y][x].getTexture() != textureO) {
                            spriteFields[y][x].setTexture(textureO);
                        }

                        break;
                    case empty:
                        if (spriteFields[y][x].getTexture() != textureEmpty) {
                            spriteFields[y][x].setTexture(textureEmpty);
                        }

                        break;
                }
            }
        }

        // Opaque black clear. The background is drawn over the full viewport, so this only shows
        // where the viewport does not cover the window.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        spriteBatch.setProjectionMatrix(orthoCamera.combined);
        // Draw order decides layering: background, cells, winning line, full-screen overlay,
        // buttons, then the coin image on top.
        spriteBatch.begin();

        // Draw background
        spriteBatch.draw(textureBackground,
                0,
                0,
                screenWidth,
                screenHeight);

        // Draw fields
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                spriteFields[y][x].draw(spriteBatch);
            }
        }

        // The line texture is chosen from lineRotation and drawn at its own pixel size times the
        // scale factors, at the corner stored by checkIsWin().
        if (gameState == GameState.WIN_X) {
            if (lineRotation == 45) {
                spriteBatch.draw(textureLineCross01_X,
                        linePosition.x,
                        linePosition.y,
                        textureLineCross01_X.getWidth() * textureScaleWidth,
                        textureLineCross01_X.getHeight() * textureScaleHeight);
            } else if (lineRotation == -45) {
                spriteBatch.draw(textureLineCross02_X,
                        linePosition.x,
                        linePosition.y,
                        textureLineCross02_X.getWidth() * textureScaleWidth,
                        textureLineCross02_X.getHeight() * textureScaleHeight);
            } else if (lineRotation == -90) {
                spriteBatch.draw(textureLineHorizontal_X,
                        linePosition.x,
                        linePosition.y,
                        textureLineHorizontal_X.getWidth() * textureScaleWidth,
                        textureLineHorizontal_X.getHeight() * textureScaleHeight);
            } else {
                spriteBatch.draw(textureLineVertical_X,
                        linePosition.x,
                        linePosition.y,
                        textureLineVertical_X.getWidth() * textureScaleWidth,
                        textureLineVertical_X.getHeight() * textureScaleHeight);
            }
        } else if (gameState == GameState.WIN_0) {
            // Same selection for an O win, drawn from the O texture fields. These are the X
            // textures for every background except BACKGROUND02.
            if (lineRotation == 45) {
                spriteBatch.draw(textureLineCross01_O,
                        linePosition.x,
                        linePosition.y,
                        textureLineCross01_O.getWidth() * textureScaleWidth,
                        textureLineCross01_O.getHeight() * textureScaleHeight);
            } else if (lineRotation == -45) {
                spriteBatch.draw(textureLineCross02_O,
                        linePosition.x,
                        linePosition.y,
                        textureLineCross02_O.getWidth() * textureScaleWidth,
                        textureLineCross02_O.getHeight() * textureScaleHeight);
            } else if (lineRotation == -90) {
                spriteBatch.draw(textureLineHorizontal_O,
                        linePosition.x,
                        linePosition.y,
                        textureLineHorizontal_O.getWidth() * textureScaleWidth,
                        textureLineHorizontal_O.getHeight() * textureScaleHeight);
            } else {
                spriteBatch.draw(textureLineVertical_O,
                        linePosition.x,
                        linePosition.y,
                        textureLineVertical_O.getWidth() * textureScaleWidth,
                        textureLineVertical_O.getHeight() * textureScaleHeight);
            }
        }


        // The overlay is picked by game state, then player count, then background family, then, in
        // one-player mode, whether playerOne is the symbol concerned.
        switch (gameState) {
            case ROUND_X:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        // Backgrounds 01, 03 and 05 use the 01 overlays. The default branch covers
                        // 02, 04 and any other value. In ROUND_X a human playing X sees the
                        // your-turn image, and a human playing O sees the my-turn image.
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYourTurn01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationMyTurn01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYourTurn02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationMyTurn02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                        }

                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerXTurn01,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerXTurn02,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                        }

                        break;
                }

                break;
            case ROUND_O:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        // Reversed relative to ROUND_X: the human playing O sees the your-turn
                        // image here.
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationMyTurn01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYourTurn01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationMyTurn02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYourTurn02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                        }

                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerOTurn01,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerOTurn02,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                        }

                        break;
                }

                break;
            // In one-player mode an X win counts as a win for a human playing X and as a loss for
            // a human playing O. The play-again button is drawn in this state whatever the player
            // count.
            case WIN_X:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveWin01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveLost01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveWin02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveLost02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                        }

                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerXWin01,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerXWin02,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                        }

                        break;
                }

                buttonPlayAgain.draw(spriteBatch);

                break;
            // Mirror of WIN_X: a human playing O sees the win overlay and a human playing X sees
            // the loss overlay.
            case WIN_0:
                switch (mPlayers) {
                    case ONE_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveLost01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveWin01,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                            default:
                                switch (playerOne) {
                                    case X:
                                        spriteBatch.draw(textureInformationYouHaveLost02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                    case O:
                                        spriteBatch.draw(textureInformationYouHaveWin02,
                                                0,
                                                0,
                                                screenWidth,
                                                screenHeight);

                                        break;
                                }

                                break;
                        }

                        break;
                    case TWO_PLAYER:
                        switch (selectedBackground) {
                            case BACKGROUND01:
                            case BACKGROUND03:
                            case BACKGROUND05:
                                spriteBatch.draw(textureInformationPlayerOWin01,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                            default:
                                spriteBatch.draw(textureInformationPlayerOWin02,
                                        0,
                                        0,
                                        screenWidth,
                                        screenHeight);

                                break;
                        }

                        break;
                }

                buttonPlayAgain.draw(spriteBatch);

                break;
            // A tie shows the same overlay for any player count or symbol, chosen only by
            // background family.
            case TIE:
                switch (selectedBackground) {
                    case BACKGROUND01:
                    case BACKGROUND03:
                    case BACKGROUND05:
                        spriteBatch.draw(textureInformationItIsTie01,
                                0,
                                0,
                                screenWidth,
                                screenHeight);

                        break;
                    default:
                        spriteBatch.draw(textureInformationItIsTie02,
                                0,
                                0,
                                screenWidth,
                                screenHeight);

                        break;
                }

                buttonPlayAgain.draw(spriteBatch);

                break;
        }

        // Drawn last among the buttons so it stays visible above every overlay.
        buttonMenu.draw(spriteBatch);

        if (mPlayers == ONE_PLAYER) {
            if (isNeedToShowCoinInformation) {
                // Each level has its own coin texture, centred as (screen size minus texture size)
                // / 2. For example, a 200-wide texture on a 480-wide screen starts at x = 140. The
                // coin is drawn at its own pixel size without the scale factors.
                switch (mLevel) {
                    case LEVEL_EASY:
                        spriteBatch.draw(Assets.ticTacToeAssets.textureCoin02,
                                (screenWidth - Assets.ticTacToeAssets.textureCoin05.getWidth()) / 2,
                                (screenHeight - Assets.ticTacToeAssets.textureCoin05.getHeight()) / 2);

                        break;
                    case LEVEL_MEDIUM:
                        spriteBatch.draw(Assets.ticTacToeAssets.textureCoin10,
                                (screenWidth - Assets.ticTacToeAssets.textureCoin10.getWidth()) / 2,
                                (screenHeight - Assets.ticTacToeAssets.textureCoin10.getHeight()) / 2);

                        break;
                    case LEVEL_HARD:
                        spriteBatch.draw(Assets.ticTacToeAssets.textureCoin25,
                                (screenWidth - Assets.ticTacToeAssets.textureCoin25.getWidth()) / 2,
                                (screenHeight - Assets.ticTacToeAssets.textureCoin25.getHeight()) / 2);

                        break;
                }
            }
        }

        // Must pair with the begin() above. Every draw in this frame happens between them.
        spriteBatch.end();
    }

    /**
     * The viewport fields and sprite layout are not recomputed here. Only the camera and the batch
     * projection are refreshed.
     */
    @Override
    public void resize(int width, int height) {
        orthoCamera.resize();
        orthoCamera.update();
        spriteBatch.setProjectionMatrix(orthoCamera.combined);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Disposes the batch created by show(). The null check and the reset to null make a repeated
     * hide() harmless, and the next show() builds a new batch.
     */
    @Override
    public void hide() {
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
    }

    /**
     * The textures come from Assets and are not disposed by this screen.
     */
    @Override
    public void dispose() {

    }

    /**
     * Called right after each move. X is checked before O, and a tie only when neither has a line,
     * so a full board that completes a line counts as a win. A state set by the caller survives
     * unchanged when nothing is found.
     */
    private void checkGameState() {
        if (checkIsWin(Field.x)) {
            gameState = GameState.WIN_X;

            // Reached only when the single human player completes a line. Computer wins and
            // two-player wins skip it.
            if ((mPlayers == ONE_PLAYER) && (playerOne == PlayerOne.X)) {
                addExperienceAndCoins();
            }
        } else if (checkIsWin(Field.o)) {
            gameState = GameState.WIN_0;

            if ((mPlayers == ONE_PLAYER) && (playerOne == PlayerOne.O)) {
                addExperienceAndCoins();
            }
        } else if (checkIsTie()) {
            gameState = GameState.TIE;
        }
    }

    /**
     * Counts non-empty cells and reports true only when all 9 are filled. It does not look for
     * lines, so it is meaningful only after both win checks have failed.
     */
    private boolean checkIsTie() {
        int counter = 0;
        boolean isTie = false;

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                if (field[y][x] != Field.empty) {
                    counter++;
                }
            }
        }

        if (counter == 9) {
            isTie = true;
        }

        return isTie;
    }

    /**
     * Tests the eight lines in fixed order and records where to draw the first match. The
     * parameter shadows the board, hence the this.field access. Line positions are computed from
     * cell sizes that initialize() has already set.
     */
    private boolean checkIsWin(Field field) {
        if (this.field[0][0] == field && this.field[0][1] == field && this.field[0][2] == field) {
            // Vertical line for column 0. Centre the scaled vertical texture on the screen, then
            // shift one cell width left. For example, (480 - 60) / 2 - 160 = 50.
            linePosition.x = (screenWidth - (textureLineVertical_X.getWidth() * textureScaleWidth)) / 2 - spriteFields[0][0].getWidth();
            // Vertical lines start at the bottom edge of the lowest row, 0.71H minus two cell
            // heights.
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2);
            lineRotation = 0;

            return true;
        } else if (this.field[1][0] == field && this.field[1][1] == field && this.field[1][2] == field) {
            linePosition.x = (screenWidth - (textureLineVertical_X.getWidth() * textureScaleWidth)) / 2;
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2);
            lineRotation = 0;

            return true;
        } else if (this.field[2][0] == field && this.field[2][1] == field && this.field[2][2] == field) {
            // Column 2 uses the same centring shifted one cell width right. With the numbers
            // above, that is 210 + 160 = 370.
            linePosition.x = (screenWidth - (textureLineVertical_X.getWidth() * textureScaleWidth)) / 2 + spriteFields[0][0].getWidth();
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2);
            lineRotation = 0;

            return true;
        } else if (this.field[0][0] == field && this.field[1][0] == field && this.field[2][0] == field) {
            // Horizontal lines start at the left edge. For row b, y is one cell height below that
            // row's own y, which is 0.71H - h for the top row.
            linePosition.x = 0;
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][0].getHeight());
            lineRotation = -90;

            return true;
        } else if (this.field[0][1] == field && this.field[1][1] == field && this.field[2][1] == field) {
            linePosition.x = 0;
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 2);
            lineRotation = -90;

            return true;
        } else if (this.field[0][2] == field && this.field[1][2] == field && this.field[2][2] == field) {
            linePosition.x = 0;
            // For the bottom row, one cell height below its y of 0.71H - 2h gives 0.71H - 3h.
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][0].getHeight() * 3);
            lineRotation = -90;

            return true;
        } else if (this.field[0][0] == field && this.field[1][1] == field && this.field[2][2] == field) {
            // Both diagonals share the same corner at the left edge of the bottom row and differ
            // only in the texture that lineRotation selects.
            linePosition.x = 0;
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][2].getHeight() * 2);
            lineRotation = 45;

            return true;
        } else if (this.field[0][2] == field && this.field[1][1] == field && this.field[2][0] == field) {
            linePosition.x = 0;
            linePosition.y = (screenHeight * 0.71F) - (spriteFields[0][2].getHeight() * 2);
            lineRotation = -45;

            return true;
        }

        return false;
    }

    /**
     * Random move. Math.round(Math.random() * 2) yields 0, 1 or 2 with odds 1/4, 1/2 and 1/4; for
     * example 0.8 becomes 1.6, which rounds to 2. The loop retries until it hits an empty cell, so
     * it relies on the board having one. The round states guarantee this, because checkGameState
     * turns a full board into TIE.
     */
    private void easyComputerTurn() {
        boolean isComputerTurn = false;

        do {
            int x = (int) Math.round(Math.random() * 2);
            int y = (int) Math.round(Math.random() * 2);

            if (field[y][x] == Field.empty) {
                isComputerTurn = true;

                // The computer takes the symbol the human does not play, hands the round back to
                // the human and then checks for a result.
                if (playerOne == PlayerOne.X) {
                    field[y][x] = Field.o;
                    spriteFields[y][x].setTexture(textureO);
                    gameState = GameState.ROUND_X;
                } else if (playerOne == PlayerOne.O) {
                    field[y][x] = Field.x;
                    spriteFields[y][x].setTexture(textureX);
                    gameState = GameState.ROUND_O;
                }

                checkGameState();
            }
        } while (!isComputerTurn);
    }

    /**
     * Blocking opponent. friend is the human's symbol and enemy the computer's. The chain tests 24
     * patterns, one for each empty cell on each of the eight lines. When the human holds the other
     * two cells, the computer takes the empty one; otherwise it makes a random move.
     */
    private void mediumComputerTurn() {
        Field friend;
        Field enemy;

        switch (playerOne) {
            case O:
                friend = Field.o;
                enemy = Field.x;

                break;
            default:
                friend = Field.x;
                enemy = Field.o;

                break;
        }

        // Column patterns come first, then row patterns, then the two diagonals. When several
        // threats exist at once, the earliest match in this order is the one blocked.
        if (field[0][0] == friend && field[0][1] == friend && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[1][0] == friend && field[1][1] == friend && field[1][2] == Field.empty) {
            field[1][2] = enemy;
        } else if (field[2][0] == friend && field[2][1] == friend && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == friend && field[0][2] == friend && field[0][1] == Field.empty) {
            field[0][1] = enemy;
        } else if (field[1][0] == friend && field[1][2] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[2][0] == friend && field[2][2] == friend && field[2][1] == Field.empty) {
            field[2][1] = enemy;
        } else if (field[0][1] == friend && field[0][2] == friend && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[1][1] == friend && field[1][2] == friend && field[1][0] == Field.empty) {
            field[1][0] = enemy;
        } else if (field[2][1] == friend && field[2][2] == friend && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][0] == friend && field[1][0] == friend && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][1] == friend && field[1][1] == friend && field[2][1] == Field.empty) {
            field[2][1] = enemy;
        } else if (field[0][2] == friend && field[1][2] == friend && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == friend && field[2][0] == friend && field[1][0] == Field.empty) {
            field[1][0] = enemy;
        } else if (field[0][1] == friend && field[2][1] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[0][2] == friend && field[2][2] == friend && field[1][2] == Field.empty) {
            field[1][2] = enemy;
        } else if (field[2][0] == friend && field[1][0] == friend && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[2][1] == friend && field[1][1] == friend && field[0][1] == Field.empty) {
            field[0][1] = enemy;
        } else if (field[2][2] == friend && field[1][2] == friend && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[0][0] == friend && field[1][1] == friend && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == friend && field[2][2] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[1][1] == friend && field[2][2] == friend && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[2][0] == friend && field[1][1] == friend && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[2][0] == friend && field[0][2] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[0][2] == friend && field[1][1] == friend && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else {
            // The random move already sets the round and checks the result itself. The assignment
            // and check below then run again, which leaves the same outcome because the board is
            // unchanged.
            easyComputerTurn();
        }

        // Hands the round back to the human before checking, so a win or tie found by
        // checkGameState replaces it. Moves written here reach the sprites through render()'s sync
        // loop.
        switch (playerOne) {
            case O:
                gameState = GameState.ROUND_O;

                break;
            default:
                gameState = GameState.ROUND_X;
                break;
        }

        checkGameState();
    }

    /**
     * Winning-first opponent. It first tests the 24 patterns where the computer holds two cells of
     * a line, completing its own line, then the same 24 patterns for the human to block, and only
     * then moves at random. For example, with O on [1][0] and [1][1] and [1][2] empty, the
     * computer playing O fills [1][2] and checkGameState reports WIN_0.
     */
    private void hardComputerTurn() {
        Field friend;
        Field enemy;

        switch (playerOne) {
            case O:
                friend = Field.o;
                enemy = Field.x;

                break;
            default:
                friend = Field.x;
                enemy = Field.o;

                break;
        }

        if (field[0][0] == enemy && field[0][1] == enemy && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[1][0] == enemy && field[1][1] == enemy && field[1][2] == Field.empty) {
            field[1][2] = enemy;
        } else if (field[2][0] == enemy && field[2][1] == enemy && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == enemy && field[0][2] == enemy && field[0][1] == Field.empty) {
            field[0][1] = enemy;
        } else if (field[1][0] == enemy && field[1][2] == enemy && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[2][0] == enemy && field[2][2] == enemy && field[2][1] == Field.empty) {
            field[2][1] = enemy;
        } else if (field[0][1] == enemy && field[0][2] == enemy && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[1][1] == enemy && field[1][2] == enemy && field[1][0] == Field.empty) {
            field[1][0] = enemy;
        } else if (field[2][1] == enemy && field[2][2] == enemy && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][0] == enemy && field[1][0] == enemy && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][1] == enemy && field[1][1] == enemy && field[2][1] == Field.empty) {
            field[2][1] = enemy;
        } else if (field[0][2] == enemy && field[1][2] == enemy && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == enemy && field[2][0] == enemy && field[1][0] == Field.empty) {
            field[1][0] = enemy;
        } else if (field[0][1] == enemy && field[2][1] == enemy && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[0][2] == enemy && field[2][2] == enemy && field[1][2] == Field.empty) {
            field[1][2] = enemy;
        } else if (field[2][0] == enemy && field[1][0] == enemy && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[2][1] == enemy && field[1][1] == enemy && field[0][1] == Field.empty) {
            field[0][1] = enemy;
        } else if (field[2][2] == enemy && field[1][2] == enemy && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[0][0] == enemy && field[1][1] == enemy && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == enemy && field[2][2] == enemy && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[1][1] == enemy && field[2][2] == enemy && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[2][0] == enemy && field[1][1] == enemy && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[2][0] == enemy && field[0][2] == enemy && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[0][2] == enemy && field[1][1] == enemy && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][0] == friend && field[0][1] == friend && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[1][0] == friend && field[1][1] == friend && field[1][2] == Field.empty) {
            field[1][2] = enemy;
        } else if (field[2][0] == friend && field[2][1] == friend && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == friend && field[0][2] == friend && field[0][1] == Field.empty) {
            field[0][1] = enemy;
        } else if (field[1][0] == friend && field[1][2] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[2][0] == friend && field[2][2] == friend && field[2][1] == Field.empty) {
            field[2][1] = enemy;
        } else if (field[0][1] == friend && field[0][2] == friend && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[1][1] == friend && field[1][2] == friend && field[1][0] == Field.empty) {
            field[1][0] = enemy;
        } else if (field[2][1] == friend && field[2][2] == friend && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][0] == friend && field[1][0] == friend && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else if (field[0][1] == friend && field[1][1] == friend && field[2][1] == Field.empty) {
            field[2][1] = enemy;
        } else if (field[0][2] == friend && field[1][2] == friend && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == friend && field[2][0] == friend && field[1][0] == Field.empty) {
            field[1][0] = enemy;
        } else if (field[0][1] == friend && field[2][1] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[0][2] == friend && field[2][2] == friend && field[1][2] == Field.empty) {
            field[1][2] = enemy;
        } else if (field[2][0] == friend && field[1][0] == friend && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[2][1] == friend && field[1][1] == friend && field[0][1] == Field.empty) {
            field[0][1] = enemy;
        } else if (field[2][2] == friend && field[1][2] == friend && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[0][0] == friend && field[1][1] == friend && field[2][2] == Field.empty) {
            field[2][2] = enemy;
        } else if (field[0][0] == friend && field[2][2] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[1][1] == friend && field[2][2] == friend && field[0][0] == Field.empty) {
            field[0][0] = enemy;
        } else if (field[2][0] == friend && field[1][1] == friend && field[0][2] == Field.empty) {
            field[0][2] = enemy;
        } else if (field[2][0] == friend && field[0][2] == friend && field[1][1] == Field.empty) {
            field[1][1] = enemy;
        } else if (field[0][2] == friend && field[1][1] == friend && field[2][0] == Field.empty) {
            field[2][0] = enemy;
        } else {
            easyComputerTurn();
        }

        // As in the medium turn, the human's round is restored before checkGameState so that a
        // result found there takes precedence.
        switch (playerOne) {
            case O:
                gameState = GameState.ROUND_O;

                break;
            default:
                gameState = GameState.ROUND_X;
                break;
        }

        checkGameState();
    }

    /**
     * Reached from checkGameState() only for a one-player win by the human, never for a computer
     * win or a two-player win.
     */
    private void addExperienceAndCoins() {

    }

    /**
     * Per-cell contents. Lower-case names are used directly as switch labels in render().
     */
    private enum Field {
        x, o, empty
    }

    /**
     * The two round states name who moves next. The other three are terminal until newGame() runs.
     */
    private enum GameState {
        ROUND_X, ROUND_O, WIN_X, WIN_0, TIE
    }

    /**
     * The symbol played by the human in one-player mode.
     */
    private enum PlayerOne {
        X, O
    }
}
