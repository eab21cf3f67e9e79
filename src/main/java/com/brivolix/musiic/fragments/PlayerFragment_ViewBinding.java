/*
 * Binds PlayerFragment's annotated fields and click methods for ButterKnife. The constructor looks
 * up each @BindView field in the inflated view, failing if an id is missing or has the wrong type.
 * It also attaches click listeners that call the fragment's @OnClick methods, and keeps each view
 * that received a listener. unbind clears the fields, detaches those listeners and may run only
 * once.
 */
package com.brivolix.musiic.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.musiic.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayerFragment_ViewBinding<T extends PlayerFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these holds one view that was given a click listener, kept only so unbind can remove
   * it.
   */
  private View view2131558592;

  private View view2131558593;

  private View view2131558594;

  private View view2131558598;

  private View view2131558595;

  private View view2131558587;

  private View view2131558591;

  @UiThread
  public PlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted field name goes into the message.
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", CircleImageView.class);
    target.tvNameSong = Utils.findRequiredViewAsType(source, R.id.tvNameSong, "field 'tvNameSong'", TextView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tvPlayTime, "field 'tvPlayTime'", TextView.class);
    // A view with both a field and a click method is looked up once, cast for the field, then
    // remembered for unbind.
    view = Utils.findRequiredView(source, R.id.btnPlayBack, "field 'btnPlayBack' and method 'playBack'");
    target.btnPlayBack = Utils.castView(view, R.id.btnPlayBack, "field 'btnPlayBack'", ImageView.class);
    view2131558592 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // playBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPlayPause, "field 'btnPlayPause' and method 'playPause'");
    target.btnPlayPause = Utils.castView(view, R.id.btnPlayPause, "field 'btnPlayPause'", ImageView.class);
    view2131558593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPlayNext, "field 'btnPlayNext' and method 'playNext'");
    target.btnPlayNext = Utils.castView(view, R.id.btnPlayNext, "field 'btnPlayNext'", ImageView.class);
    view2131558594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'share'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", ImageView.class);
    view2131558598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLike, "field 'btnLike' and method 'like'");
    target.btnLike = Utils.castView(view, R.id.btnLike, "field 'btnLike'", ImageView.class);
    view2131558595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.like();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShareToFacebook, "field 'btnShareToFacebook' and method 'shareToFacebook'");
    target.btnShareToFacebook = Utils.castView(view, R.id.btnShareToFacebook, "field 'btnShareToFacebook'", TextView.class);
    view2131558587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToFacebook();
      }
    });
    // These two views are bound as fields but get no click listener here.
    target.btnAddTo = Utils.findRequiredViewAsType(source, R.id.btnAddTo, "field 'btnAddTo'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnPlayMode, "field 'btnPlayMode' and method 'playModeChange'");
    target.btnPlayMode = Utils.castView(view, R.id.btnPlayMode, "field 'btnPlayMode'", ImageView.class);
    view2131558591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playModeChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment's view fields are null, so code that touches them once unbound sees
    // null.
    target.imgThumbnail = null;
    target.tvNameSong = null;
    target.tvCurrentTime = null;
    target.seekBar = null;
    target.tvPlayTime = null;
    target.btnPlayBack = null;
    target.btnPlayPause = null;
    target.btnPlayNext = null;
    target.btnShare = null;
    target.btnLike = null;
    target.btnShareToFacebook = null;
    target.btnAddTo = null;
    target.btnDownload = null;
    target.btnPlayMode = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the
    // fragment, from the views.
    view2131558592.setOnClickListener(null);
    view2131558592 = null;
    view2131558593.setOnClickListener(null);
    view2131558593 = null;
    view2131558594.setOnClickListener(null);
    view2131558594 = null;
    view2131558598.setOnClickListener(null);
    view2131558598 = null;
    view2131558595.setOnClickListener(null);
    view2131558595 = null;
    view2131558587.setOnClickListener(null);
    view2131558587 = null;
    view2131558591.setOnClickListener(null);
    view2131558591 = null;

    this.target = null;
  }
}
