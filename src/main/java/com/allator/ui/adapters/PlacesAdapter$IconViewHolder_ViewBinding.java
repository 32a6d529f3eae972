/*
 * Butter Knife binding for PlacesAdapter.IconViewHolder: the constructor fills the row's root,
 * place image, place name, star container and star image fields by id, and unbind clears them.
 */
package com.allator.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Looks up the place row's views in the row view; all are required.
 */
public class PlacesAdapter$IconViewHolder_ViewBinding implements Unbinder {
  private PlacesAdapter.IconViewHolder target;

  public PlacesAdapter$IconViewHolder_ViewBinding(PlacesAdapter.IconViewHolder target,
      View source) {
    this.target = target;

    // rootLayout and layoutStar are taken as plain Views; the others are cast, and each throws,
    // naming its field, if the view has another type.
    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.imageViewPlace = Utils.findRequiredViewAsType(source, R.id.imageViewPlace, "field 'imageViewPlace'", ImageView.class);
    target.textViewPlace = Utils.findRequiredViewAsType(source, R.id.textViewPlace, "field 'textViewPlace'", TextView.class);
    target.layoutStar = Utils.findRequiredView(source, R.id.layoutStar, "field 'layoutStar'");
    target.imageViewStar = Utils.findRequiredViewAsType(source, R.id.imageViewStar, "field 'imageViewStar'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlacesAdapter.IconViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.imageViewPlace = null;
    target.textViewPlace = null;
    target.layoutStar = null;
    target.imageViewStar = null;
  }
}
