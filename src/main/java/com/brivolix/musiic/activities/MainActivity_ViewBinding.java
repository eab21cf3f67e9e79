/*
 * Binds MainActivity's three annotated views from a source view and routes clicks on the
 * play/pause button to onClickPlayPauseButton. unbind clears those fields and the listener, and it
 * may run only once.
 */
package com.brivolix.musiic.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.musiic.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the play/pause button so unbind can detach its click listener.
   */
  private View view2131558593;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.tvNameSong = Utils.findRequiredViewAsType(source, R.id.tvNameSong, "field 'tvNameSong'", TextView.class);
    // One lookup serves both the field and the click handler. If the id is missing the lookup
    // fails, and its message names both uses.
    view = Utils.findRequiredView(source, R.id.btnPlayPause, "field 'btnPlayPause' and method 'onClickPlayPauseButton'");
    target.btnPlayPause = Utils.castView(view, R.id.btnPlayPause, "field 'btnPlayPause'", ImageView.class);
    view2131558593 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap sends a single
    // play/pause toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayPauseButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgThumbnail = null;
    target.tvNameSong = null;
    target.btnPlayPause = null;

    view2131558593.setOnClickListener(null);
    view2131558593 = null;

    this.target = null;
  }
}
