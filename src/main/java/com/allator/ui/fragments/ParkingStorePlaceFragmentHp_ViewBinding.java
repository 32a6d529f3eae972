/*
 * Connects the parking fragment's annotated fields to views in its inflated layout and attaches
 * click handlers that call park() and back(). An instance is the Unbinder that ButterKnife.bind
 * returns in the fragment's onCreateView. The constructor finds each view by id and fails if a
 * required view is missing or has the wrong type. unbind() nulls every bound field and removes
 * both listeners, so the fragment keeps no views after onDestroyView. A second unbind() call
 * throws.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.allator.R;

public class ParkingStorePlaceFragmentHp_ViewBinding implements Unbinder {
  private ParkingStorePlaceFragmentHp target;

  /**
   * The two clickable views are kept here so unbind() can detach their listeners. The back image
   * has no field in the fragment, so this is the only reference to it.
   */
  private View viewSource;

  private View viewSource1;

  public ParkingStorePlaceFragmentHp_ViewBinding(final ParkingStorePlaceFragmentHp target,
      View source) {
    this.target = target;

    View view;
    // Each lookup's quoted description names the field or method in the error raised when the id
    // is absent or the view has another type.
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    target.pickerLevel = Utils.findRequiredViewAsType(source, R.id.pickerLevel, "field 'pickerLevel'", WheelPicker.class);
    target.pickerLetter = Utils.findRequiredViewAsType(source, R.id.pickerLetter, "field 'pickerLetter'", WheelPicker.class);
    target.pickerNum1 = Utils.findRequiredViewAsType(source, R.id.pickerNum1, "field 'pickerNum1'", WheelPicker.class);
    target.pickerNum2 = Utils.findRequiredViewAsType(source, R.id.pickerNum2, "field 'pickerNum2'", WheelPicker.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitleHint = Utils.findRequiredViewAsType(source, R.id.tvTitleHint, "field 'tvTitleHint'", TextView.class);
    target.tvTextHint = Utils.findRequiredViewAsType(source, R.id.tvTextHint, "field 'tvTextHint'", TextView.class);
    target.llWheel = Utils.findRequiredView(source, R.id.llWheel, "field 'llWheel'");
    target.llExist = Utils.findRequiredView(source, R.id.llExist, "field 'llExist'");
    target.tvParkingStart = Utils.findRequiredViewAsType(source, R.id.tvParkingStart, "field 'tvParkingStart'", TextView.class);
    target.tvParkingDuration = Utils.findRequiredViewAsType(source, R.id.tvParkingDuration, "field 'tvParkingDuration'", TextView.class);
    // textViewPark is both a bound field and a click target, so it is found once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.textViewPark, "field 'textViewPark' and method 'park'");
    target.textViewPark = Utils.castView(view, R.id.textViewPark, "field 'textViewPark'", TextView.class);
    viewSource = view;
    // The debouncing listener ignores clicks that come before it re-enables itself, so a quick
    // double tap runs park() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.park();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'back'");
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ParkingStorePlaceFragmentHp target = this.target;
    // Guards against unbinding twice; the target is cleared first, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewTitle = null;
    target.pickerLevel = null;
    target.pickerLetter = null;
    target.pickerNum1 = null;
    target.pickerNum2 = null;
    target.tvTitle = null;
    target.tvTitleHint = null;
    target.tvTextHint = null;
    target.llWheel = null;
    target.llExist = null;
    target.tvParkingStart = null;
    target.tvParkingDuration = null;
    target.textViewPark = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
