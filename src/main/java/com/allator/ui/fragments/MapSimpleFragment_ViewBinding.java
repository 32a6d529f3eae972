/*
 * The constructor sets the fragment's map and touch-layer fields from source, and unbind clears
 * them again. unbind may run only once, because a second call throws.
 */
package com.allator.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;
import com.allator.ui.components.MapView;

/**
 * Binds MapSimpleFragment's map and its touch layer; both are required.
 */
public class MapSimpleFragment_ViewBinding implements Unbinder {
  private MapSimpleFragment target;

  public MapSimpleFragment_ViewBinding(MapSimpleFragment target, View source) {
    this.target = target;

    // Fails at once, quoting the field name, if the layout lacks the id or the view there is not a
    // MapView.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.layoutMap = Utils.findRequiredView(source, R.id.layoutMap, "field 'layoutMap'");
  }

  @Override
  public void unbind() {
    MapSimpleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.layoutMap = null;
  }
}
