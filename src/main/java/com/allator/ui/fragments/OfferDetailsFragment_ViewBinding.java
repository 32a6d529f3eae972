/*
 * Connects OfferDetailsFragment to its layout. The constructor finds six views and gives three of
 * them debounced click listeners: the place title calls onPlace, the map button onMap and the back
 * button onBack. findRequiredView throws when an id is missing from the layout, so every bound id
 * must exist. unbind nulls the fields and removes the listeners, and a second call throws.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class OfferDetailsFragment_ViewBinding implements Unbinder {
  private OfferDetailsFragment target;

  /**
   * The three views kept here are held only so unbind can detach their click listeners.
   */
  private View view7f080116;

  private View view7f080135;

  private View view7f080333;

  public OfferDetailsFragment_ViewBinding(final OfferDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.textViewText = Utils.findRequiredViewAsType(source, R.id.textViewText, "field 'textViewText'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    // The place title is both a field and a click target, so it is found once as a plain View,
    // cast for the field and kept for its listener; the map button below follows the same steps.
    view = Utils.findRequiredView(source, R.id.textViewPlaceTitle, "field 'textViewPlaceTitle' and method 'onPlace'");
    target.textViewPlaceTitle = Utils.castView(view, R.id.textViewPlaceTitle, "field 'textViewPlaceTitle'", TextView.class);
    view7f080333 = view;
    // DebouncingOnClickListener drops a repeat click that comes before the previous one has been
    // handled, so a double tap calls onPlace once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlace();
      }
    });
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageButtonMap, "field 'imageButtonMap' and method 'onMap'");
    target.imageButtonMap = Utils.castView(view, R.id.imageButtonMap, "field 'imageButtonMap'", ImageView.class);
    view7f080116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onBack'");
    view7f080135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    OfferDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a repeated unbind fails the check instead of touching released
    // views.
    this.target = null;

    target.textViewText = null;
    target.textViewDate = null;
    target.textViewTitle = null;
    target.textViewPlaceTitle = null;
    target.imageViewTitle = null;
    target.imageButtonMap = null;

    // Removing the listeners lets these views drop their references to the fragment after
    // unbinding.
    view7f080333.setOnClickListener(null);
    view7f080333 = null;
    view7f080116.setOnClickListener(null);
    view7f080116 = null;
    view7f080135.setOnClickListener(null);
    view7f080135 = null;
  }
}
