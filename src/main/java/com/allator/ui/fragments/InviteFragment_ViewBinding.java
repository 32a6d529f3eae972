/*
 * Connects InviteFragment to its inflated layout. The constructor fills four view fields by id and
 * wires three clickable views to the fragment's onContact, invite and back methods, and unbind
 * nulls those fields and removes the listeners. The fragment calls unbind from onDestroyView; any
 * later call throws, because target has been cleared.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class InviteFragment_ViewBinding implements Unbinder {
  private InviteFragment target;

  /**
   * Each clickable view is kept only so that unbind can remove its listener.
   */
  private View textViewFromContactView;

  private View textViewInviteView;

  private View imageViewBackView;

  @UiThread
  public InviteFragment_ViewBinding(final InviteFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from the layout or the view has another
    // type; the quoted text names the field or method in that error.
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'editTextPhone'", EditText.class);
    target.textViewRules = Utils.findRequiredViewAsType(source, R.id.textViewRules, "field 'textViewRules'", TextView.class);
    target.tvPd = Utils.findRequiredViewAsType(source, R.id.tvPd, "field 'tvPd'", TextView.class);
    target.textViewInviteTitle = Utils.findRequiredViewAsType(source, R.id.textViewInviteTitle, "field 'textViewInviteTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewFromContact, "method 'onContact'");
    textViewFromContactView = view;
    // The debouncing listener ignores a click that comes right after another accepted one, so a
    // quick double tap opens the contact flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewInvite, "method 'invite'");
    textViewInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invite();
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
    InviteFragment target = this.target;
    // Guards against a second unbind; target is cleared right after this check, so any later call
    // fails the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four view fields are nulled, including tvPd, which the fragment binds but the fragment's
    // own code does not use.
    target.editTextPhone = null;
    target.textViewRules = null;
    target.tvPd = null;
    target.textViewInviteTitle = null;

    textViewFromContactView.setOnClickListener(null);
    textViewFromContactView = null;
    textViewInviteView.setOnClickListener(null);
    textViewInviteView = null;
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
  }
}
