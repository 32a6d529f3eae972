/*
 * Binds the photo fragment's image field and its back and photo click handlers, as the Unbinder
 * returned by ButterKnife.bind in onCreateView. unbind() nulls the field and detaches both
 * listeners, and throws if called a second time.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class PhotoTutorialFragment_ViewBinding implements Unbinder {
  private PhotoTutorialFragment target;

  private View viewSource;

  private View viewSource1;

  public PhotoTutorialFragment_ViewBinding(final PhotoTutorialFragment target, View source) {
    this.target = target;

    View view;
    target.imageViewCheck = Utils.findRequiredViewAsType(source, R.id.imageViewCheck, "field 'imageViewCheck'", ImageView.class);
    // Neither clickable view has a fragment field, so viewSource and viewSource1 are kept only so
    // unbind() can remove their listeners.
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'back'");
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPhoto, "method 'makePhoto'");
    viewSource1 = view;
    // The debouncing listener ignores clicks that come before it re-enables itself, so a double
    // tap starts one permission check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makePhoto();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewCheck = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
