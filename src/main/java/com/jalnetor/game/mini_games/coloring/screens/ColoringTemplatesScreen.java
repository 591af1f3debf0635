/*
 * Lists the coloring pictures as tappable thumbnails inside a scroll pane, with the new-content
 * button above it. fillGrid rebuilds the whole grid from the bundled enum values and two external
 * directories, and runs both at build time and again on resume. A tap hands the saved-work record,
 * the kind of picture and any downloaded file to the painter screen. Pressing back sets isExit,
 * which stops all later rendering while an interstitial runs before the move to the rate screen.
 */
package com.jalnetor.game.mini_games.coloring.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.jalnetor.game.Assets;
import com.jalnetor.game.GameEventListener;
import com.jalnetor.game.interfaces.ActionInterface;
import com.jalnetor.game.interfaces.AdsInterface;
import com.jalnetor.game.mini_games.coloring.data.JsonSavedWork;
import com.jalnetor.game.mini_games.coloring.data.TemplateData;
import com.jalnetor.game.screen.Screen;
import com.jalnetor.game.screen.ScreenManager;

import java.io.File;
import java.io.FileFilter;

/**
 * The coloring game's first screen: the bundled templates, the saved works and the downloaded
 * templates, three to a row; a tap opens one in the painter. The button on top opens the
 * new-content screen, once unlocked. Back leaves for the rate screen.
 */
public class ColoringTemplatesScreen extends AbstractScreen {

    /**
     * Three thumbnails to a row; it is emptied and filled again by fillGrid.
     */
    private Table grid;

    public ColoringTemplatesScreen() {
        // The base class leaves building to the subclass, so init runs here once the base fields
        // exist.
        init();
    }

    @Override
    protected void init() {
        final GameEventListener listener = ScreenManager.getInstance().getGameEventListener();

        Image background = new Image(Assets.getTexture(Assets.COLORING_BACKGROUND));
        background.setSize(720, 1280);
        stage.addActor(background);
        // The base constructor added container to the stage first, so toBack keeps the background
        // drawn behind it.
        background.toBack();

        ImageButton moreButton = new ImageButton(Assets.getTextureDrawable(listener.coloringNewContentUnlocked() ? Assets.COLORING_BUTTON_DOWNLOADMORE : Assets.COLORING_BUTTON_DOWNLOADMORE_LOCKED));
        moreButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The unlock state is checked again on each click, so the button acts on the
                // current state even though its texture was chosen at build time.
                if (listener.coloringNewContentUnlocked()) {
                    listener.coloringLaunchNewContentActivity();
                } else {
                    // Only startAction matters: once the dialog reports success it opens the
                    // new-content screen; touch down and up do nothing.
                    listener.coloringShowUnlockDialog(new ActionInterface() {
                        @Override
                        public void startAction() {
                            listener.coloringLaunchNewContentActivity();
                        }

                        @Override
                        public void startActionTouchDown() {
                        }

                        @Override
                        public void startActionTouchUp() {
                        }
                    });
                }
            }
        });

        grid = new Table();
        grid.top();
        fillGrid();

        container.top();
        // The button sits in its own row with 20 padding; the scroll pane in the next row takes
        // all the space left.
        container.add(moreButton).pad(20).row();
        container.add(new ScrollPane(grid)).expand().fill();

        // Only the interface stage gets input here; stageColoring is not used by this screen.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Lists the bundled templates, then the saved works (each <name>_data.json), then the
     * downloaded templates (each picture beside its <name>_thumb file).
     */
    private void fillGrid() {
        // Clearing first keeps a rebuild on resume from adding every thumbnail a second time.
        grid.clear();
        for (TemplateData templateData : TemplateData.values()) {
            // The two non-bundled values are skipped; for a bundled value such as House the
            // thumbnail path is the thumbs directory plus House.png.
            if (templateData != TemplateData.Template_Downloaded && templateData != TemplateData.Template_Saved) {
                addThumb(Assets.getTexture(Assets.COLORING_TEMPLATES_THUMBS_INTERNAL_DIR + templateData + ".png"), null, templateData, null);
            }
        }

        Json json = new Json();
        // libGDX's list gives an empty array when the directory does not exist, so no saved works
        // means no thumbnails and no error.
        FileHandle[] savedWorks = Gdx.files.external(Assets.COLORING_SAVED_TEMPLATES_DIR).list(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith("_data.json");
            }
        });
        for (FileHandle savedWork : savedWorks) {
            // If the record has no templateData, Template_Downloaded.equals(null) is false and the
            // work opens as Template_Saved.
            JsonSavedWork jsonSavedWork = json.fromJson(JsonSavedWork.class, savedWork);
            // A saved downloaded template opens as downloaded work (its template is on external
            // storage), a saved bundled one as saved work.
            TemplateData templateData = TemplateData.Template_Downloaded.equals(jsonSavedWork.getTemplateData()) ? TemplateData.Template_Downloaded : TemplateData.Template_Saved;
            addThumb(Assets.getTextureExternal(jsonSavedWork.getEditedTemplateThumbPath()), jsonSavedWork, templateData, null);
        }

        FileHandle[] downloadedThumbs = Gdx.files.external(Assets.COLORING_DOWNLOADED_TEMPLATES_DIR).list(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only thumbnails pass the filter; each full picture is then found as the sibling
                // with _thumb removed, so cat_thumb.png leads to cat.png.
                return file.getName().contains("thumb");
            }
        });
        for (FileHandle thumb : downloadedThumbs) {
            addThumb(Assets.getTextureExternal(thumb.path()), null, TemplateData.Template_Downloaded, thumb.sibling(thumb.name().replace("_thumb", "")));
        }
    }

    /**
     * jsonSavedWork is set only for saved works and downloadedTemplate only for downloaded
     * templates; bundled ones pass null for both.
     */
    private void addThumb(Texture thumb, final JsonSavedWork jsonSavedWork, final TemplateData templateData, final FileHandle downloadedTemplate) {
        Image image = new Image(thumb);
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The painter hides the progress bar after its first frame.
                ScreenManager.getInstance().getGameEventListener().generalShowProgressBar(true, "Please wait...");
                // This list's assets are unloaded before the painter is shown.
                Assets.unloadScreen(Screen.COLORING_TEMPLATES_LIST);
                ScreenManager.getInstance().show(Screen.COLORING_PAINTER_SCREEN, jsonSavedWork, templateData, downloadedTemplate);
            }
        });
        // Each cell takes 200 plus 24 padding across, so three fill 672 of the 720 world units.
        grid.add(image).size(200, 356).pad(12);
        // The count includes the cell just added, so a new row starts after the 3rd, 6th and every
        // later multiple of three.
        if (grid.getCells().size % 3 == 0) {
            grid.row();
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Once back has been pressed nothing is drawn or checked, so the interstitial and the
        // screen change are started only once.
        if (isExit) {
            return;
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        // The back key reaches the game because the base class catches it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            isExit = true;
            ScreenManager.getInstance().getGameEventListener().generalHideBanner();
            ScreenManager.getInstance().getGameEventListener().generalLoadInterstitialWithAction(new AdsInterface() {
                @Override
                public void startAction() {
                    // The screen change happens only in the ad callback, after the interstitial
                    // has run.
                    ScreenManager.getInstance().show(Screen.COLORING_TEMPLATES_LIST, Screen.APP_RATER_SCREEN);
                }
            });
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only the interface stage's viewport is updated.
        stage.getViewport().update(width, height);
    }

    /**
     * Back from the new-content screen: the downloaded templates are listed again.
     */
    @Override
    public void resume() {
        fillGrid();
    }
}
