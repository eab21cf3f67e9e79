/*
 * Binds MusicItemViewHolder's fields to views in the row layout by id and routes btnMore clicks to
 * showMore through a debouncing listener that drops rapid repeat taps. Required lookups fail at
 * bind time if the layout lacks an id. unbind clears every bound field and the click listener, and
 * a second call throws.
 */
package com.brivolix.musiic.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivolix.musiic.R;

public class MusicItemViewHolder_ViewBinding<T extends MusicItemViewHolder> implements Unbinder {
  protected T target;

  private View btnMoreView;

  @UiThread
  public MusicItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.tvNameSong = Utils.findRequiredViewAsType(source, R.id.tvNameSong, "field 'tvNameSong'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", TextView.class);
    target.tvListen = Utils.findRequiredViewAsType(source, R.id.tvListen, "field 'tvListen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMore, "field 'btnMore' and method 'showMore'");
    target.btnMore = Utils.castView(view, R.id.btnMore, "field 'btnMore'", ImageView.class);
    // Kept so that unbind can detach the click listener from the same view.
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgThumbnail = null;
    target.tvNameSong = null;
    target.tvDuration = null;
    target.tvLike = null;
    target.tvListen = null;
    target.btnMore = null;

    btnMoreView.setOnClickListener(null);
    btnMoreView = null;

    this.target = null;
  }
}
