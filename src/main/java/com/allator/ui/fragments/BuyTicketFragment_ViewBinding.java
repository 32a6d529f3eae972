/*
 * Connects a BuyTicketFragment to its inflated layout. The constructor looks up the required
 * views, throwing if one is missing or of the wrong type, and routes debounced clicks on the back
 * image to onBack. unbind clears those references and the click listener, and it may run only
 * once: a second call throws IllegalStateException.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class BuyTicketFragment_ViewBinding implements Unbinder {
  private BuyTicketFragment target;

  /**
   * Keeps the back view so unbind can detach its click listener.
   */
  private View view7f0a01ad;

  public BuyTicketFragment_ViewBinding(BuyTicketFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onBack'");
    view7f0a01ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    BuyTicketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast.
    this.target = null;

    target.recyclerView = null;
    target.textViewTitle = null;

    view7f0a01ad.setOnClickListener(null);
    view7f0a01ad = null;
  }
}
