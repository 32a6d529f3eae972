/*
 * Links BannerFragment's image and text fields and routes the begin and pass views' clicks to
 * onClick and onBack through debouncing listeners. unbind clears the fields and listeners and may
 * run only once.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class BannerFragment_ViewBinding implements Unbinder {
  private BannerFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View btnBegin;

  private View tvPass;

  @UiThread
  public BannerFragment_ViewBinding(final BannerFragment target, View source) {
    this.target = target;

    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    View view;
    // findRequiredView throws if the layout lacks this id, so the layout must contain both
    // btnBegin and tvPass.
    view = Utils.findRequiredView(source, R.id.btnBegin, "method 'onClick'");
    btnBegin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPass, "method 'onBack'");
    tvPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBanner = null;
    target.tvText = null;

    // Removing the listeners stops the views from holding the fragment after its view is
    // destroyed.
    btnBegin.setOnClickListener(null);
    btnBegin = null;
    tvPass.setOnClickListener(null);
    tvPass = null;
  }
}
