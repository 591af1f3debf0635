package com.jalnetor.game.mini_games.cross_stitch;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A dialog built in one chain: its text, buttons that run their own listener (the dialog does not
 * hide itself; the listeners do), and a listener on the whole dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(String title, Skin skin) {
        super(title, skin);
    }

    @Override
    public CustomDialog text(String text) {
        super.text(text);
        return this;
    }

    /**
     * Unlike Dialog.button, this passes no result and leaves the dialog open, so the listener must
     * hide it.
     */
    public CustomDialog button(String text, InputListener listener) {
        TextButton button = new TextButton(text, getSkin());
        button.addListener(listener);
        getButtonTable().add(button).pad(10);
        return this;
    }

    public CustomDialog addDialogListener(ClickListener listener) {
        addListener(listener);
        return this;
    }
}
