/*
 * Connects a ProfileFragment to its inflated layout by assigning its view fields and attaching
 * click handlers. The constructor looks up each view by id and casts the ones that are typed
 * fields. It keeps the nine clickable views in its own fields so that unbind can detach their
 * listeners. unbind nulls all fifteen fragment fields and the stored views; after that target is
 * null, and a further call throws.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind also uses it to detect a repeated call.
   */
  private ProfileFragment target;

  private View viewAvatar;

  private View viewSex;

  private View viewDate;

  private View viewSave;

  private View viewEmployee;

  private View viewRules;

  private View viewBack;

  private View viewExit;

  private View viewDelete;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once and then cast for the field, so
    // a single lookup serves both.
    view = Utils.findRequiredView(source, R.id.imageViewAvatar, "field 'imageViewAvatar' and method 'onAvatar'");
    target.imageViewAvatar = Utils.castView(view, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
    viewAvatar = view;
    // The debouncing listener drops taps that arrive before clicks are re-enabled on the main
    // thread after the previous one, so a double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatar();
      }
    });
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.editTextName, "field 'editTextName'", EditText.class);
    target.editTextName2 = Utils.findRequiredViewAsType(source, R.id.editTextName2, "field 'editTextName2'", EditText.class);
    target.textViewBalls = Utils.findRequiredViewAsType(source, R.id.textViewBalls, "field 'textViewBalls'", TextView.class);
    target.textViewPhone = Utils.findRequiredViewAsType(source, R.id.textViewPhone, "field 'textViewPhone'", TextView.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'editTextEmail'", EditText.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    // setSex is the only handler here that receives the clicked view.
    view = Utils.findRequiredView(source, R.id.textViewSex, "field 'textViewSex' and method 'setSex'");
    target.textViewSex = Utils.castView(view, R.id.textViewSex, "field 'textViewSex'", TextView.class);
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSex(p0);
      }
    });
    // Bound and cast as a TextView; tapping it calls setBirthDate.
    view = Utils.findRequiredView(source, R.id.spinnerDate, "field 'spinnerDate' and method 'setBirthDate'");
    target.spinnerDate = Utils.castView(view, R.id.spinnerDate, "field 'spinnerDate'", TextView.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBirthDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSave, "field 'textViewSave' and method 'saveProfile'");
    target.textViewSave = Utils.castView(view, R.id.textViewSave, "field 'textViewSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfile();
      }
    });
    // rootLayout and the recycler below get no listener, so no view is stored for them to clean up
    // in unbind.
    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    // Assigned as a plain View without a cast; taps call openQr.
    view = Utils.findRequiredView(source, R.id.llEmployee, "field 'llEmployee' and method 'openQr'");
    target.llEmployee = view;
    viewEmployee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQr();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewAdd, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvRules, "field 'tvRules' and method 'onRules'");
    target.tvRules = Utils.castView(view, R.id.tvRules, "field 'tvRules'", TextView.class);
    viewRules = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRules();
      }
    });
    // Back, exit and delete only take clicks: the fragment has no field for them, so the stored
    // view is the only reference unbind can use to remove the listener.
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonExit, "method 'quit'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "method 'onDelete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
  }

  /**
   * Fields are cleared first and listeners second; both steps have to cover every binding made in
   * the constructor, or a view or handler stays referenced after unbind.
   */
  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAvatar = null;
    target.imageViewTitle = null;
    target.editTextName = null;
    target.editTextName2 = null;
    target.textViewBalls = null;
    target.textViewPhone = null;
    target.editTextEmail = null;
    target.tvConfirm = null;
    target.textViewSex = null;
    target.spinnerDate = null;
    target.textViewSave = null;
    target.rootLayout = null;
    target.llEmployee = null;
    target.recyclerView = null;
    target.tvRules = null;

    // Removing each listener stops taps on a still-attached view from calling into a fragment
    // whose view is gone.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewEmployee.setOnClickListener(null);
    viewEmployee = null;
    viewRules.setOnClickListener(null);
    viewRules = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
