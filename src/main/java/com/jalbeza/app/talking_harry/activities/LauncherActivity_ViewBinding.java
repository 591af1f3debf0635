/*
 * Binds the launcher screen's views to LauncherActivity fields and sends clicks on five buttons to
 * the activity's handler methods, then undoes this in unbind. The constructor finds each view
 * under the given root, stores the cast view in the activity, and keeps each clickable one in a
 * private field so unbind can detach its listener. unbind works once: a second call finds target
 * already null and throws.
 */
package com.jalbeza.app.talking_harry.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_harry.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  /**
   * Needed so unbind can clear the activity's fields; it is nulled on the first unbind, which is
   * what makes any second call throw.
   */
  private LauncherActivity target;

  /**
   * Kept only so unbind can remove this button's click listener; the other four view fields play
   * the same role for their buttons.
   */
  private View view2131230785;

  private View view2131230791;

  private View view2131230789;

  private View view2131230793;

  private View view2131230797;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups throw.
   */
  public LauncherActivity_ViewBinding(LauncherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.buttonStart, "field 'buttonStart' and method 'buttonPlay'");
    target.buttonStart = Utils.castView(view, R.id.buttonStart, "field 'buttonStart'", Button.class);
    view2131230785 = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap calls buttonPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSetWallpaper, "field 'buttonSetWallpaper' and method 'buttonSetWallpaper'");
    target.buttonSetWallpaper = Utils.castView(view, R.id.buttonSetWallpaper, "field 'buttonSetWallpaper'", Button.class);
    view2131230791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonSetWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonFunnyApps, "field 'buttonFunnyApps' and method 'buttonFunnyApps'");
    target.buttonFunnyApps = Utils.castView(view, R.id.buttonFunnyApps, "field 'buttonFunnyApps'", Button.class);
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonFunnyApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNoAds, "field 'buttonNoAds' and method 'buttonNoAds'");
    target.buttonNoAds = Utils.castView(view, R.id.buttonNoAds, "field 'buttonNoAds'", Button.class);
    view2131230793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonNoAds();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonShare, "field 'buttonShare' and method 'buttonShare'");
    target.buttonShare = Utils.castView(view, R.id.buttonShare, "field 'buttonShare'", Button.class);
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonShare();
      }
    });
    // These two are bound as fields only, with no click handler, so no private reference is kept
    // for unbind.
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", RelativeLayout.class);
    target.testButton = Utils.findRequiredViewAsType(source, R.id.testButton, "field 'testButton'", Button.class);
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the views be released along with the layout.
    target.buttonStart = null;
    target.buttonSetWallpaper = null;
    target.buttonFunnyApps = null;
    target.buttonNoAds = null;
    target.buttonShare = null;
    target.listViewFreeApps = null;
    target.testButton = null;

    // Removing each listener breaks the anonymous listener's hold on the activity, so the view
    // tree no longer keeps it reachable.
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
    view2131230791.setOnClickListener(null);
    view2131230791 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131230793.setOnClickListener(null);
    view2131230793 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
  }
}
