/*
 * Loads every tic-tac-toe texture into public fields during construction, one path at a time
 * through load. Each full path is recorded, so dispose unloads exactly the paths this holder
 * loaded. Screens read the fields directly, and this holder counts as one user of each texture
 * until its dispose runs. A second holder puts a second reference on every path.
 */
package com.jalnetor.game.mini_games.tic_tac_toe.assets;

import com.badlogic.gdx.graphics.Texture;
import com.jalnetor.game.Assets;

import java.util.ArrayList;

/**
 * The tic-tac-toe textures. Each holder takes one reference on them in the shared asset manager
 * and dispose gives it back, so disposing the screen that is being left does not free the
 * textures while the next screen, holding its own reference, still draws them.
 */
public class TicTacToeAssets {

    /**
     * The folder prefix joined to each file name in load.
     */
    private static final String PATH = "mini_games/tic_tac_toe/";

    /**
     * One entry per load call, in load order; dispose walks this list.
     */
    private final ArrayList<String> paths = new ArrayList<String>();

    public Texture textureBackground;
    public Texture textureButtonPlayer01, textureButtonPlayer02;
    public Texture textureButtonLevelEasy, textureButtonLevelMedium, textureButtonLevelHard;

    /**
     * The five numbered backgrounds are the pictures SelectBackgroundScreen offers, in index order
     * 0 to 4.
     */
    public Texture textureBackground01, textureBackground02, textureBackground03, textureBackground04, textureBackground05;
    public Texture textureEmpty;
    public Texture textureO01, textureO02, textureO03, textureO04, textureO05;
    public Texture textureX01, textureX02, textureX03, textureX04, textureX05;

    public Texture textureLineHorizontal01, textureLineVertical01, textureLineCross01_01, textureLineCross01_02;
    public Texture textureLineHorizontal02_blue, textureLineVertical02_blue, textureLineCross02_01_blue, textureLineCross02_02_blue;
    public Texture textureLineHorizontal02_red, textureLineVertical02_red, textureLineCross02_01_red, textureLineCross02_02_red;
    public Texture textureLineHorizontal03, textureLineVertical03, textureLineCross03_01, textureLineCross03_02;
    public Texture textureLineHorizontal04, textureLineVertical04, textureLineCross04_01, textureLineCross04_02;
    public Texture textureLineHorizontal05, textureLineVertical05, textureLineCross05_01, textureLineCross05_02;

    public Texture textureButtonMenu, textureButtonPlayAgain;
    public Texture textureCoin02, textureCoin05, textureCoin10, textureCoin25;

    public Texture textureInformationYouHaveLost01, textureInformationYouHaveLost02;
    public Texture textureInformationYouHaveWin01, textureInformationYouHaveWin02;
    public Texture textureInformationItIsTie01, textureInformationItIsTie02;
    public Texture textureInformationYourTurn01, textureInformationYourTurn02;
    public Texture textureInformationMyTurn01, textureInformationMyTurn02;
    public Texture textureInformationPlayerXTurn01, textureInformationPlayerXTurn02;
    public Texture textureInformationPlayerOTurn01, textureInformationPlayerOTurn02;
    public Texture textureInformationPlayerXWin01, textureInformationPlayerXWin02;
    public Texture textureInformationPlayerOWin01, textureInformationPlayerOWin02;

    /**
     * Every field is assigned through load, so each path is also recorded for dispose.
     */
    public TicTacToeAssets() {
        textureBackground = load("background.jpg");
        textureButtonPlayer01 = load("button_player01.png");
        textureButtonPlayer02 = load("button_player02.png");
        textureButtonLevelEasy = load("button_level_easy.png");
        textureButtonLevelMedium = load("button_level_medium.png");
        textureButtonLevelHard = load("button_level_hard.png");

        textureBackground01 = load("background01.jpg");
        textureBackground02 = load("background02.jpg");
        textureBackground03 = load("background03.jpg");
        textureBackground04 = load("background04.jpg");
        textureBackground05 = load("background05.jpg");
        textureEmpty = load("empty.png");
        textureO01 = load("o01.png");
        textureO02 = load("o02.png");
        textureO03 = load("o03.png");
        textureO04 = load("o04.png");
        textureO05 = load("o05.png");
        textureX01 = load("x01.png");
        textureX02 = load("x02.png");
        textureX03 = load("x03.png");
        textureX04 = load("x04.png");
        textureX05 = load("x05.png");

        textureLineHorizontal01 = load("line_horizontal01.png");
        textureLineVertical01 = load("line_vertical01.png");
        textureLineCross01_01 = load("line_cross01_01.png");
        textureLineCross01_02 = load("line_cross01_02.png");
        textureLineHorizontal02_blue = load("line_horizontal02_blue.png");
        textureLineVertical02_blue = load("line_vertical02_blue.png");
        textureLineCross02_01_blue = load("line_cross02_01_blue.png");
        textureLineCross02_02_blue = load("line_cross02_02_blue.png");
        textureLineHorizontal02_red = load("line_horizontal02_red.png");
        textureLineVertical02_red = load("line_vertical02_red.png");
        textureLineCross02_01_red = load("line_cross02_01_red.png");
        textureLineCross02_02_red = load("line_cross02_02_red.png");
        textureLineHorizontal03 = load("line_horizontal03.png");
        textureLineVertical03 = load("line_vertical03.png");
        textureLineCross03_01 = load("line_cross03_01.png");
        textureLineCross03_02 = load("line_cross03_02.png");
        textureLineHorizontal04 = load("line_horizontal04.png");
        textureLineVertical04 = load("line_vertical04.png");
        textureLineCross04_01 = load("line_cross04_01.png");
        textureLineCross04_02 = load("line_cross04_02.png");
        textureLineHorizontal05 = load("line_horizontal05.png");
        textureLineVertical05 = load("line_vertical05.png");
        textureLineCross05_01 = load("line_cross05_01.png");
        textureLineCross05_02 = load("line_cross05_02.png");

        textureButtonMenu = load("button_menu.png");
        textureButtonPlayAgain = load("button_play_again.png");
        textureCoin02 = load("coin02.png");
        textureCoin05 = load("coin05.png");
        textureCoin10 = load("coin10.png");
        textureCoin25 = load("coin25.png");

        textureInformationYouHaveLost01 = load("information_you_have_lost01.png");
        textureInformationYouHaveLost02 = load("information_you_have_lost02.png");
        textureInformationYouHaveWin01 = load("information_you_have_win01.png");
        textureInformationYouHaveWin02 = load("information_you_have_win02.png");
        textureInformationItIsTie01 = load("information_it_is_tie01.png");
        textureInformationItIsTie02 = load("information_it_is_tie02.png");
        textureInformationYourTurn01 = load("information_your_turn01.png");
        textureInformationYourTurn02 = load("information_your_turn02.png");
        textureInformationMyTurn01 = load("information_my_turn01.png");
        textureInformationMyTurn02 = load("information_my_turn02.png");
        textureInformationPlayerXTurn01 = load("information_player_x_turn01.png");
        textureInformationPlayerXTurn02 = load("information_player_x_turn02.png");
        textureInformationPlayerOTurn01 = load("information_player_o_turn01.png");
        textureInformationPlayerOTurn02 = load("information_player_o_turn02.png");
        textureInformationPlayerXWin01 = load("information_player_x_win01.png");
        textureInformationPlayerXWin02 = load("information_player_x_win02.png");
        textureInformationPlayerOWin01 = load("information_player_o_win01.png");
        textureInformationPlayerOWin02 = load("information_player_o_win02.png");
    }

    /**
     * Loads the texture with one more reference on it (loadTexturesFromList does not skip loaded
     * paths) and remembers the path for dispose.
     */
    private Texture load(String name) {
        // A one-element list, because the Assets loader takes a list of paths.
        ArrayList<String> path = new ArrayList<String>();
        path.add(PATH + name);
        Assets.loadTexturesFromList(path);
        // Recorded once per load, so the number of unloads in dispose matches the number of loads.
        paths.add(PATH + name);

        // Fetched by the same full path that was just loaded.
        return Assets.getTexture(PATH + name);
    }

    /**
     * Gives back this holder's references; a texture is freed when no holder is left.
     */
    public void dispose() {
        // One unload per recorded path.
        for (String path : paths) {
            Assets.unload(path);
        }
    }
}
