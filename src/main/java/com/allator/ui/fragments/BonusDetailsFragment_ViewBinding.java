/*
 * Wires a BonusDetailsFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields and attaches debounced click listeners that forward to
 * onPlace, onPay, gotoMap and onBack. The four clickable views are also kept in this object's own
 * fields so that unbind can detach their listeners later. unbind must run at most once, after the
 * constructor, and clears both the fragment's view fields and those listeners, so the fragment
 * holds no views after its view is gone.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class BonusDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private BonusDetailsFragment target;

  /**
   * Kept only so unbind can remove the onPay listener from textViewPay. The next three fields do
   * the same for imageButtonMap, textViewPlaceTitle and imageViewBack.
   */
  private View view7f08020b;

  private View view7f0801e6;

  private View view7f080210;

  private View view7f0802c9;

  public BonusDetailsFragment_ViewBinding(final BonusDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the layout lacks that
    // id. A layout change therefore shows up here at bind time rather than as a later null.
    target.textViewText = Utils.findRequiredViewAsType(source, R.id.textViewText, "field 'textViewText'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    // Views that are both fields and click targets are found once as a plain View and then cast.
    // The same instance gets the listener and is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.textViewPlaceTitle, "field 'textViewPlaceTitle' and method 'onPlace'");
    target.textViewPlaceTitle = Utils.castView(view, R.id.textViewPlaceTitle, "field 'textViewPlaceTitle'", TextView.class);
    view7f080210 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap on
    // the place title calls onPlace only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlace();
      }
    });
    target.textViewPrice = Utils.findRequiredViewAsType(source, R.id.textViewPrice, "field 'textViewPrice'", TextView.class);
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.textViewPay, "field 'textViewPay' and method 'onPay'");
    target.textViewPay = Utils.castView(view, R.id.textViewPay, "field 'textViewPay'", TextView.class);
    view7f08020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageButtonMap, "field 'imageButtonMap' and method 'gotoMap'");
    target.imageButtonMap = Utils.castView(view, R.id.imageButtonMap, "field 'imageButtonMap'", ImageView.class);
    view7f0801e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMap();
      }
    });
    // Containers are bound without a type check, so any View subclass in the layout is accepted.
    target.layoutAfterPay = Utils.findRequiredView(source, R.id.layoutAfterPay, "field 'layoutAfterPay'");
    target.layoutPlaceInfo = Utils.findRequiredView(source, R.id.layoutPlaceInfo, "field 'layoutPlaceInfo'");
    target.layoutTitle = Utils.findRequiredView(source, R.id.layoutTitle, "field 'layoutTitle'");
    target.layoutVercode = Utils.findRequiredView(source, R.id.layoutVercode, "field 'layoutVercode'");
    target.textViewActInfo = Utils.findRequiredViewAsType(source, R.id.textViewActInfo, "field 'textViewActInfo'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    target.textViewActivatedDate = Utils.findRequiredViewAsType(source, R.id.textViewActivatedDate, "field 'textViewActivatedDate'", TextView.class);
    target.textViewVercode = Utils.findRequiredViewAsType(source, R.id.textViewVercode, "field 'textViewVercode'", TextView.class);
    target.textViewPlaceTitle2 = Utils.findRequiredViewAsType(source, R.id.textViewPlaceTitle2, "field 'textViewPlaceTitle2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageViewBack, "field 'imageViewBack' and method 'onBack'");
    target.imageViewBack = Utils.castView(view, R.id.imageViewBack, "field 'imageViewBack'", ImageView.class);
    view7f0802c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.layoutQr = Utils.findRequiredView(source, R.id.layoutQr, "field 'layoutQr'");
    target.imageViewQr = Utils.findRequiredViewAsType(source, R.id.imageViewQr, "field 'imageViewQr'", ImageView.class);
    target.imageViewBar = Utils.findRequiredViewAsType(source, R.id.imageViewBar, "field 'imageViewBar'", ImageView.class);
    target.imageViewOverlay = Utils.findRequiredViewAsType(source, R.id.imageViewOverlay, "field 'imageViewOverlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    BonusDetailsFragment target = this.target;
    // A second unbind would otherwise null already-cleared fields and call setOnClickListener on
    // views that are now null, so it is rejected outright.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewText = null;
    target.textViewDate = null;
    target.textViewTitle = null;
    target.textViewPlaceTitle = null;
    target.textViewPrice = null;
    target.imageViewTitle = null;
    target.textViewPay = null;
    target.imageButtonMap = null;
    target.layoutAfterPay = null;
    target.layoutPlaceInfo = null;
    target.layoutTitle = null;
    target.layoutVercode = null;
    target.textViewActInfo = null;
    target.textViewTime = null;
    target.textViewActivatedDate = null;
    target.textViewVercode = null;
    target.textViewPlaceTitle2 = null;
    target.imageViewBack = null;
    target.layoutQr = null;
    target.imageViewQr = null;
    target.imageViewBar = null;
    target.imageViewOverlay = null;

    // The anonymous listeners capture target, so they are removed from the remembered views;
    // otherwise those views would keep the fragment reachable after its fields were nulled above.
    view7f080210.setOnClickListener(null);
    view7f080210 = null;
    view7f08020b.setOnClickListener(null);
    view7f08020b = null;
    view7f0801e6.setOnClickListener(null);
    view7f0801e6 = null;
    view7f0802c9.setOnClickListener(null);
    view7f0802c9 = null;
  }
}
