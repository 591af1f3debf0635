/*
 * Connects NewContentActivity's gridView and textViewEmpty fields to the views with those ids
 * under the given root, by default the window's decor view. findRequiredViewAsType fails when a
 * view is missing or has another type. unbind sets both fields to null and throws if called a
 * second time.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_harry.R;

public class NewContentActivity_ViewBinding implements Unbinder {

    private NewContentActivity target;

    public NewContentActivity_ViewBinding(NewContentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewContentActivity_ViewBinding(NewContentActivity target, View source) {
        this.target = target;

        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
        target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'textViewEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        NewContentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.textViewEmpty = null;
    }
}
