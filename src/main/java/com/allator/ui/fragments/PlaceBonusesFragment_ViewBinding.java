/*
 * Looks up PlaceBonusesFragment's title and list views in the given layout and puts them into its
 * fields, and sends back-button clicks to its onBack. unbind reverses this and can run only once,
 * because target is null afterwards.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Binds PlaceBonusesFragment's title, list and back button. unbind undoes them.
 */
public class PlaceBonusesFragment_ViewBinding implements Unbinder {
  private PlaceBonusesFragment target;

  private View backViewClick;

  public PlaceBonusesFragment_ViewBinding(final PlaceBonusesFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another type; the quoted text names the field in that
    // error.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewBonus, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onBack'");
    backViewClick = view;
    // The debouncing listener drops clicks that come right after one already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    PlaceBonusesFragment target = this.target;
    // A second unbind throws instead of failing on the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.recyclerView = null;

    // Removing the listener releases the reference to target that the anonymous listener holds.
    backViewClick.setOnClickListener(null);
    backViewClick = null;
  }
}
