/*
 * Connects HamsterActivity's view fields and click handlers to the views in its layout, following
 * ButterKnife's Unbinder contract. The constructor looks up each required view by id under the
 * source root and stores it in the activity's field, casting it when the field has a widget type.
 * For clickable views it also attaches a debouncing listener that calls the matching activity
 * method, and it keeps a private reference to each of those views. unbind runs once after binding:
 * it nulls the activity's fields, detaches every listener, and throws if it is called again.
 */
package com.jalbeza.app.talking_harry.activities;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_harry.R;

public class HamsterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a repeated unbind call is
   * detected.
   */
  private HamsterActivity target;

  /**
   * One reference per view that received a click listener, kept only so unbind can detach that
   * listener later. These are separate from the activity's own fields, which unbind clears on its
   * own.
   */
  private View buttonMusic1ClickView;
  private View buttonMusic2ClickView;
  private View buttonMusic3ClickView;
  private View buttonMusic4ClickView;
  private View buttonMusic5ClickView;
  private View buttonMusic6ClickView;
  private View buttonDancingClickView;
  private View buttonBreakGlassClickView;
  private View buttonEatingClickView;
  private View buttonCloseClickView;
  private View buttonGamesClickView;
  private View buttonMoreGamesClickView;
  private View buttonNoAdsClickView;
  private View buttonEat1ClickView;
  private View buttonEat2ClickView;
  private View buttonEat3ClickView;
  private View buttonEat4ClickView;
  private View viewTouch01aClickView;
  private View viewTouch01bClickView;
  private View viewTouch02ClickView;
  private View viewTouch03ClickView;
  private View viewTouch04aClickView;
  private View viewTouch04bClickView;

  /**
   * Uses the window's decor view as the lookup root. setContentView must already have run,
   * otherwise every required lookup below finds nothing and throws.
   */
  public HamsterActivity_ViewBinding(HamsterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Layout fields are assigned first and clickable views after. A single missing or mistyped view
   * aborts the whole constructor with an exception, so a partly bound activity is left behind.
   */
  public HamsterActivity_ViewBinding(final HamsterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent under source or
    // the view is not a RelativeLayout. The quoted text names the field in that error message.
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.surfaceViewVideo = Utils.findRequiredViewAsType(source, R.id.surfaceViewVideo, "field 'surfaceViewVideo'", SurfaceView.class);
    target.layoutBottomButtons = Utils.findRequiredViewAsType(source, R.id.layoutBottomButtons, "field 'layoutBottomButtons'", LinearLayout.class);
    target.layoutBottomButtonsEating = Utils.findRequiredViewAsType(source, R.id.layoutBottomButtonsEating, "field 'layoutBottomButtonsEating'", LinearLayout.class);
    target.layoutRightButtons = Utils.findRequiredViewAsType(source, R.id.layoutRightButtons, "field 'layoutRightButtons'", LinearLayout.class);
    target.layoutLeftButtons = Utils.findRequiredViewAsType(source, R.id.layoutLeftButtons, "field 'layoutLeftButtons'", LinearLayout.class);
    // Each clickable view is looked up once, with a description that names both the field and the
    // handler. The same View object is then cast into the field, recorded for unbind, and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.button_music1, "field 'button_music1' and method 'button_music1'");
    target.button_music1 = Utils.castView(view, R.id.button_music1, "field 'button_music1'", Button.class);
    buttonMusic1ClickView = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind replaces the listener with null. DebouncingOnClickListener filters rapid repeat taps
    // before doClick reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_music1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_music2, "field 'button_music2' and method 'button_music2'");
    target.button_music2 = Utils.castView(view, R.id.button_music2, "field 'button_music2'", Button.class);
    buttonMusic2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_music2();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_music3, "field 'button_music3' and method 'button_music3'");
    target.button_music3 = Utils.castView(view, R.id.button_music3, "field 'button_music3'", Button.class);
    buttonMusic3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_music3();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_music4, "field 'button_music4' and method 'button_music4'");
    target.button_music4 = Utils.castView(view, R.id.button_music4, "field 'button_music4'", Button.class);
    buttonMusic4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_music4();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_music5, "field 'button_music5' and method 'button_music5'");
    target.button_music5 = Utils.castView(view, R.id.button_music5, "field 'button_music5'", Button.class);
    buttonMusic5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_music5();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_music6, "field 'button_music6' and method 'button_music6'");
    target.button_music6 = Utils.castView(view, R.id.button_music6, "field 'button_music6'", Button.class);
    buttonMusic6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_music6();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_dancing, "field 'button_dancing' and method 'button_dancing'");
    target.button_dancing = Utils.castView(view, R.id.button_dancing, "field 'button_dancing'", Button.class);
    buttonDancingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_dancing();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_break_glass, "field 'button_break_glass' and method 'button_break_glass'");
    target.button_break_glass = Utils.castView(view, R.id.button_break_glass, "field 'button_break_glass'", Button.class);
    buttonBreakGlassClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_break_glass();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eating, "field 'button_eating' and method 'button_eating'");
    target.button_eating = Utils.castView(view, R.id.button_eating, "field 'button_eating'", Button.class);
    buttonEatingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_eating();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_close, "field 'button_close' and method 'button_close'");
    target.button_close = Utils.castView(view, R.id.button_close, "field 'button_close'", Button.class);
    buttonCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_close();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_games, "field 'button_games' and method 'button_games'");
    target.button_games = Utils.castView(view, R.id.button_games, "field 'button_games'", Button.class);
    buttonGamesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_games();
      }
    });
    // The id button_more_games fills the field button_more_apps but calls button_more_games(). A
    // rename on either side of that pair has to update both the description strings and the calls.
    view = Utils.findRequiredView(source, R.id.button_more_games, "field 'button_more_apps' and method 'button_more_games'");
    target.button_more_apps = Utils.castView(view, R.id.button_more_games, "field 'button_more_apps'", Button.class);
    buttonMoreGamesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_more_games();
      }
    });
    // The id noAds maps to the field button_no_ads and the camel-case handler buttonNoAds(),
    // unlike the other buttons, whose handlers share the field name.
    view = Utils.findRequiredView(source, R.id.noAds, "field 'button_no_ads' and method 'buttonNoAds'");
    target.button_no_ads = Utils.castView(view, R.id.noAds, "field 'button_no_ads'", Button.class);
    buttonNoAdsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.buttonNoAds();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eat1, "field 'button_eat1' and method 'button_eat1'");
    target.button_eat1 = Utils.castView(view, R.id.button_eat1, "field 'button_eat1'", Button.class);
    buttonEat1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_eat1();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eat2, "field 'button_eat2' and method 'button_eat2'");
    target.button_eat2 = Utils.castView(view, R.id.button_eat2, "field 'button_eat2'", Button.class);
    buttonEat2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_eat2();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eat3, "field 'button_eat3' and method 'button_eat3'");
    target.button_eat3 = Utils.castView(view, R.id.button_eat3, "field 'button_eat3'", Button.class);
    buttonEat3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_eat3();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eat4, "field 'button_eat4' and method 'button_eat4'");
    target.button_eat4 = Utils.castView(view, R.id.button_eat4, "field 'button_eat4'", Button.class);
    buttonEat4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.button_eat4();
      }
    });
    // Touch regions are stored as plain View, so there is no castView step and any view type in
    // the layout is accepted. viewTouch01a and viewTouch01b both call ears(), so tapping either
    // region gives the same reaction.
    view = Utils.findRequiredView(source, R.id.viewTouch01a, "field 'viewTouch01a' and method 'ears'");
    target.viewTouch01a = view;
    viewTouch01aClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ears();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTouch01b, "field 'viewTouch01b' and method 'ears'");
    target.viewTouch01b = view;
    viewTouch01bClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ears();
      }
    });
    // viewTouch02 is the only region wired to head().
    view = Utils.findRequiredView(source, R.id.viewTouch02, "field 'viewTouch02' and method 'head'");
    target.viewTouch02 = view;
    viewTouch02ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.head();
      }
    });
    // viewTouch03 is the only region wired to stomach().
    view = Utils.findRequiredView(source, R.id.viewTouch03, "field 'viewTouch03' and method 'stomach'");
    target.viewTouch03 = view;
    viewTouch03ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.stomach();
      }
    });
    // As with the ears pair, viewTouch04a and viewTouch04b share one handler, hands().
    view = Utils.findRequiredView(source, R.id.viewTouch04a, "field 'viewTouch04a' and method 'hands'");
    target.viewTouch04a = view;
    viewTouch04aClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hands();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTouch04b, "field 'viewTouch04b' and method 'hands'");
    target.viewTouch04b = view;
    viewTouch04bClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hands();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local because the field is nulled next, while the rest of the method still
    // needs the activity.
    HamsterActivity target = this.target;
    // A second call finds target already null and throws instead of dereferencing the now-null
    // click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field and listener work, so an exception further down still leaves this
    // binding marked as unbound.
    this.target = null;

    // After this pass the activity holds no view references. Any code in HamsterActivity that
    // touches these fields later must expect null.
    target.layoutMain = null;
    target.bannerContainer = null;
    target.surfaceViewVideo = null;
    target.layoutBottomButtons = null;
    target.layoutBottomButtonsEating = null;
    target.layoutRightButtons = null;
    target.layoutLeftButtons = null;
    target.button_music1 = null;
    target.button_music2 = null;
    target.button_music3 = null;
    target.button_music4 = null;
    target.button_music5 = null;
    target.button_music6 = null;
    target.button_dancing = null;
    target.button_break_glass = null;
    target.button_eating = null;
    target.button_close = null;
    target.button_games = null;
    target.button_more_apps = null;
    target.button_no_ads = null;
    target.button_eat1 = null;
    target.button_eat2 = null;
    target.button_eat3 = null;
    target.button_eat4 = null;
    target.viewTouch01a = null;
    target.viewTouch01b = null;
    target.viewTouch02 = null;
    target.viewTouch03 = null;
    target.viewTouch04a = null;
    target.viewTouch04b = null;

    // Replacing each listener with null drops the anonymous listener and the activity it captured.
    // The view reference is nulled right after, so this object retains nothing.
    buttonMusic1ClickView.setOnClickListener(null);
    buttonMusic1ClickView = null;
    buttonMusic2ClickView.setOnClickListener(null);
    buttonMusic2ClickView = null;
    buttonMusic3ClickView.setOnClickListener(null);
    buttonMusic3ClickView = null;
    buttonMusic4ClickView.setOnClickListener(null);
    buttonMusic4ClickView = null;
    buttonMusic5ClickView.setOnClickListener(null);
    buttonMusic5ClickView = null;
    buttonMusic6ClickView.setOnClickListener(null);
    buttonMusic6ClickView = null;
    buttonDancingClickView.setOnClickListener(null);
    buttonDancingClickView = null;
    buttonBreakGlassClickView.setOnClickListener(null);
    buttonBreakGlassClickView = null;
    buttonEatingClickView.setOnClickListener(null);
    buttonEatingClickView = null;
    buttonCloseClickView.setOnClickListener(null);
    buttonCloseClickView = null;
    buttonGamesClickView.setOnClickListener(null);
    buttonGamesClickView = null;
    buttonMoreGamesClickView.setOnClickListener(null);
    buttonMoreGamesClickView = null;
    buttonNoAdsClickView.setOnClickListener(null);
    buttonNoAdsClickView = null;
    buttonEat1ClickView.setOnClickListener(null);
    buttonEat1ClickView = null;
    buttonEat2ClickView.setOnClickListener(null);
    buttonEat2ClickView = null;
    buttonEat3ClickView.setOnClickListener(null);
    buttonEat3ClickView = null;
    buttonEat4ClickView.setOnClickListener(null);
    buttonEat4ClickView = null;
    // The two ears regions and the two hands regions each had their own listener instance, so
    // every one of them is detached here separately.
    viewTouch01aClickView.setOnClickListener(null);
    viewTouch01aClickView = null;
    viewTouch01bClickView.setOnClickListener(null);
    viewTouch01bClickView = null;
    viewTouch02ClickView.setOnClickListener(null);
    viewTouch02ClickView = null;
    viewTouch03ClickView.setOnClickListener(null);
    viewTouch03ClickView = null;
    viewTouch04aClickView.setOnClickListener(null);
    viewTouch04aClickView = null;
    viewTouch04bClickView.setOnClickListener(null);
    viewTouch04bClickView = null;
  }
}
