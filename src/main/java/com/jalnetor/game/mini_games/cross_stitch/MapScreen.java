/*
 * Assets.init runs first, since the title, table and buttons all use the skin it rebuilds. When
 * clicked, each button writes the chosen picture into the CurrentMap singleton, names it to
 * ScreenManager and empties the undo history. It then requests the game screen, telling it whether
 * to start from the template. The stage becomes the input processor only in show and is disposed
 * with the screen.
 */
package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.google.gson.Gson;
import com.jalnetor.game.mini_games.cross_stitch.assets.Assets;
import com.jalnetor.game.mini_games.cross_stitch.assets.Paths;
import com.jalnetor.game.mini_games.cross_stitch.data.CurrentMap;
import com.jalnetor.game.mini_games.cross_stitch.data.Map;
import com.jalnetor.game.mini_games.cross_stitch.data.MapData;
import com.jalnetor.game.mini_games.cross_stitch.screen.Screen;
import com.jalnetor.game.mini_games.cross_stitch.screen.ScreenManager;
import com.jalnetor.game.mini_games.cross_stitch.undoredo.ChangeManager;

import java.util.ArrayList;

/**
 * The game's first screen: the patterns in Paths.MapsPath (the bundled ones are copied there
 * first), each started afresh, then the saved pictures of maps.json, each continued.
 */
public class MapScreen extends ScreenAdapter {

    private final Stage stage;

    public MapScreen() {
        Assets.init();
        for (String file : Paths.BundledFiles) {
            FileHandle target = Gdx.files.external(Paths.MapsPath + file);
            // A file already in external storage is kept, so the bundled copy never overwrites it.
            if (!target.exists()) {
                Gdx.files.internal(Paths.BundledPath + file).copyTo(target);
            }
        }

        // The 1280x720 world is stretched to fill any window size, without letterboxing.
        stage = new Stage(new StretchViewport(1280, 720));
        Table table = new Table(Assets.skin);
        table.setFillParent(true);
        table.add("Cross Stitch").pad(20).row();
        // Only files ending in .tmx get a button; the images copied beside them do not.
        for (FileHandle tmx : Gdx.files.external(Paths.MapsPath).list(".tmx")) {
            table.add(button(tmx.nameWithoutExtension() + " - new", tmx.nameWithoutExtension(), null)).pad(10).row();
        }
        FileHandle saved = Gdx.files.external("CrossStitchMini/maps.json");
        if (saved.exists()) {
            MapData mapData = new Gson().fromJson(saved.readString(), MapData.class);
            for (Map map : mapData.getMap()) {
                // The finished flag in prefs wins over the stored percentage: a map named heart
                // with procentageStatus 42 reads "heart - 42%" until prefs marks heart as done.
                String text = map.getMapName() + " - " + (Const.prefs.getBoolean(map.getMapName()) ? "done" : map.getProcentageStatus() + "%");
                table.add(button(text, map.getMapName(), map)).pad(10).row();
            }
        }
        stage.addActor(table);
    }

    /**
     * A button that opens the picture: afresh from its template when map is null, else from its
     * saved state.
     */
    private TextButton button(String text, final String mapName, final Map map) {
        TextButton button = new TextButton(text, Assets.skin);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CurrentMap currentMap = CurrentMap.getInstance();
                currentMap.setMapName(mapName);
                // With no saved map, the picture starts with no finished colours, no mistakes, no
                // mistake cells and a time of 0 seconds.
                currentMap.setDone(map == null ? new ArrayList<Integer>() : map.getDone());
                currentMap.setMistakes(map == null ? 0 : map.getMistakes());
                currentMap.setPositions(map == null ? new ArrayList<>() : map.getPositions());
                currentMap.setTime(map == null ? "0" : map.getTime());
                ScreenManager.getInstance().setPaintingsData(mapName);
                // Clearing the history stops undo from reaching changes made on a previous
                // picture.
                ChangeManager.getInstance().clear();
                // The screen changes after this input event has finished, as this stage is
                // disposed with the screen.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // This boolean becomes params[0] of CROSS_STITCH_GAME, so a pattern picked
                        // as new opens from its template.
                        ScreenManager.getInstance().show(Screen.CROSS_STITCH_GAME, map == null);
                    }
                });
            }
        });
        return button;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0.84f, 0.83f, 0.71f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the 1280x720 world.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
