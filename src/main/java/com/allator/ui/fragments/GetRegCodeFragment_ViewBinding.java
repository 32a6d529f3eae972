/*
 * Connects GetRegCodeFragment to its inflated layout. The constructor looks up the phone field and
 * four clickable views by id and wires each click to one fragment method, and unbind undoes all of
 * this. The fragment keeps this object and calls unbind from onDestroyView; a second call throws
 * because target is already null.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class GetRegCodeFragment_ViewBinding implements Unbinder {
  private GetRegCodeFragment target;

  /**
   * Each clickable view is kept only so that unbind can remove its listener later.
   */
  private View tvRegEmployeeView;

  private View buttonRegView;

  private View buttonEnterView;

  private View imageViewBackView;

  @UiThread
  public GetRegCodeFragment_ViewBinding(final GetRegCodeFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from the layout or has the wrong type; the
    // quoted text names the field or method in that error.
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'editTextPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvRegEmployee, "method 'enterAsEmployee'");
    tvRegEmployeeView = view;
    // The debouncing listener ignores a click that comes right after another accepted one, so a
    // quick double tap runs enterAsEmployee once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterAsEmployee();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonReg, "method 'doReg'");
    buttonRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReg();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEnter, "method 'enter'");
    buttonEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enter();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'back'");
    imageViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    GetRegCodeFragment target = this.target;
    // Guards against a second unbind; target is cleared right after this check, so any later call
    // fails the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment field and the listeners drops the references between the old views and
    // the fragment once its view is gone.
    target.editTextPhone = null;

    tvRegEmployeeView.setOnClickListener(null);
    tvRegEmployeeView = null;
    buttonRegView.setOnClickListener(null);
    buttonRegView = null;
    buttonEnterView.setOnClickListener(null);
    buttonEnterView = null;
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
  }
}
