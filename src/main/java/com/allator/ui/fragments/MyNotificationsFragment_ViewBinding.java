/*
 * Connects MyNotificationsFragment to its view: the constructor finds the notification list and
 * gives the back button a debounced click listener that calls onBack, and unbind clears both,
 * throwing if it was already called.
 */
package com.allator.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class MyNotificationsFragment_ViewBinding implements Unbinder {
  private MyNotificationsFragment target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View view7f080135;

  public MyNotificationsFragment_ViewBinding(final MyNotificationsFragment target, View source) {
    this.target = target;

    View view;
    target.rvNotifications = Utils.findRequiredViewAsType(source, R.id.rvNotifications, "field 'rvNotifications'", RecyclerView.class);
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
    MyNotificationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated unbind fails the check above.
    this.target = null;

    target.rvNotifications = null;

    view7f080135.setOnClickListener(null);
    view7f080135 = null;
  }
}
