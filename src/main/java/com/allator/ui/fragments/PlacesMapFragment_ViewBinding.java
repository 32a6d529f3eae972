/*
 * Connects PlacesMapFragment to its inflated layout. The constructor looks up the recycler and the
 * search root by id, assigns them to the fragment's fields, and wires the cats and back icons to
 * onCats and onBack. unbind reverses all of this and works only once.
 */
package com.allator.ui.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class PlacesMapFragment_ViewBinding implements Unbinder {
  private PlacesMapFragment target;

  private View viewCats;

  private View viewBack;

  @UiThread
  public PlacesMapFragment_ViewBinding(final PlacesMapFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with the quoted description when the id is absent from the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewPlace, "field 'recyclerView'", RecyclerView.class);
    target.layoutSearch = Utils.findRequiredView(source, R.id.layoutSearchRoot, "field 'layoutSearch'");
    view = Utils.findRequiredView(source, R.id.imageViewCats, "method 'onCats'");
    viewCats = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCats();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    PlacesMapFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutSearch = null;

    viewCats.setOnClickListener(null);
    viewCats = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
