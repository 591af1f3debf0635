/*
 * Binds the grid view and header image of ChooseGameActivity to its fields when constructed, and
 * sets those fields back to null when unbind is called. The one-argument constructor looks the
 * views up under the activity's decor view. Unbind may run only once.
 */
package com.jalbeza.app.talking_harry.mini_games.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_harry.R;

public class ChooseGameActivity_ViewBinding implements Unbinder {
  private ChooseGameActivity target;

  public ChooseGameActivity_ViewBinding(ChooseGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseGameActivity_ViewBinding(ChooseGameActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source; the quoted text names the field in that
    // error.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.imageViewChooseGame = Utils.findRequiredViewAsType(source, R.id.imageViewChooseGame, "field 'imageViewChooseGame'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChooseGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the null check above.
    this.target = null;

    target.gridView = null;
    target.imageViewChooseGame = null;
  }
}
