/*
 * Binds ChangeFavFragment's four view fields to its layout. The constructor requires each id to be
 * present and checks that the three lists are RecyclerViews. unbind nulls all four and may run
 * only once; a second call throws IllegalStateException.
 */
package com.allator.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

public class ChangeFavFragment_ViewBinding implements Unbinder {
  private ChangeFavFragment target;

  public ChangeFavFragment_ViewBinding(ChangeFavFragment target, View source) {
    this.target = target;

    // rootView is fetched without a type check, so any View with that id is accepted.
    target.rootView = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootView'");
    target.recyclerViewChoice = Utils.findRequiredViewAsType(source, R.id.listViewFavChoice, "field 'recyclerViewChoice'", RecyclerView.class);
    target.recyclerViewAccepted = Utils.findRequiredViewAsType(source, R.id.listViewAccepted, "field 'recyclerViewAccepted'", RecyclerView.class);
    target.recyclerViewRejected = Utils.findRequiredViewAsType(source, R.id.listViewRejected, "field 'recyclerViewRejected'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeFavFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail fast.
    this.target = null;

    target.rootView = null;
    target.recyclerViewChoice = null;
    target.recyclerViewAccepted = null;
    target.recyclerViewRejected = null;
  }
}
