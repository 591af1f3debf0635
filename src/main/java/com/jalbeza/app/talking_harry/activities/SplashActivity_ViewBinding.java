/*
 * Binds SplashActivity's splash_layout field to the splashBackground RelativeLayout under the
 * given root; the activity's delayed task later hides this view. unbind clears the field and
 * throws if it runs a second time.
 */
package com.jalbeza.app.talking_harry.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_harry.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // The decor view is the search root, so the content view must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splash_layout = Utils.findRequiredViewAsType(source, R.id.splashBackground, "field 'splash_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splash_layout = null;
  }
}
