package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalnetor.game.mini_games.cross_stitch.assets.Assets;
import com.jalnetor.game.mini_games.cross_stitch.data.SettingsData;

/**
 * The options window over the left panel: each button leaves its request in Assets.settingsData
 * for ColorPanel and closes the window. It spans the options button, since a touch outside its
 * width closes it.
 */
public class SettingsUI extends Table {

    public int returnInfo;
    private final TextButton saveButton;

    public SettingsUI(Skin skin) {
        super(skin);
        setBackground(skin.getDrawable("window"));
        // 520 units wide with 170 units of left padding, so the buttons stay clear of the options
        // button the window spans.
        setBounds(0, 175, 520, 460);
        padLeft(170);
        add(button("Clear all", SettingsData.ClearAll)).fillX().pad(5).row();
        add(button("Save as JPG", SettingsData.SaveAsJPG)).fillX().pad(5).row();
        add(button("Set as wallpaper", SettingsData.SetAsWallpaper)).fillX().pad(5).row();
        add(button("Share on Facebook", SettingsData.ShareFB)).fillX().pad(5).row();
        add(button("Share a photo", SettingsData.ShareAPhoto)).fillX().pad(5).row();
        // Kept in a field so removeButton can take it out later.
        saveButton = button("Save", SettingsData.SaveState);
        add(saveButton).fillX().pad(5).row();
        // Hidden until the options button opens it.
        setVisible(false);
    }

    private TextButton button(String text, final SettingsData settingsData) {
        TextButton button = new TextButton(text, getSkin());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This only records the request; ColorPanel carries it out later.
                Assets.settingsData = settingsData;
                setVisibleSettingsUi(false);
            }
        });
        return button;
    }

    public boolean isSettingsUIVisible() {
        return isVisible();
    }

    public void setVisibleSettingsUi(boolean visible) {
        setVisible(visible);
    }

    /**
     * A finished picture is no longer saved from here.
     */
    public void removeButton() {
        saveButton.remove();
    }

    /**
     * This window has no no-ads button: the game sells nothing.
     */
    public void removeNoAdsButton() {
    }
}
