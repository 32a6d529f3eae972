/*
 * Connects MyBonusesFragment to its view: the constructor looks up the bonus list and the back
 * button, whose debounced clicks call onBack, and unbind undoes both, throwing if it was already
 * called.
 */
package com.allator.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class MyBonusesFragment_ViewBinding implements Unbinder {
  private MyBonusesFragment target;

  /**
   * Kept so unbind can remove the back button's click listener.
   */
  private View view7f080135;

  public MyBonusesFragment_ViewBinding(final MyBonusesFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewBonus, "field 'recyclerView'", RecyclerView.class);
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
    MyBonusesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the check above instead of touching released views.
    this.target = null;

    target.recyclerView = null;

    view7f080135.setOnClickListener(null);
    view7f080135 = null;
  }
}
