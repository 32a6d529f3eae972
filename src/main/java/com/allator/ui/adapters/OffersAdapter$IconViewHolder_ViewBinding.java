/*
 * Butter Knife binding for OffersAdapter.IconViewHolder: the constructor assigns the offer image,
 * place title, offer title and layout fields from the row view by id, and unbind sets them back to
 * null.
 */
package com.allator.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Looks up the offer card's views in the row view; all are required.
 */
public class OffersAdapter$IconViewHolder_ViewBinding implements Unbinder {
  private OffersAdapter.IconViewHolder target;

  public OffersAdapter$IconViewHolder_ViewBinding(OffersAdapter.IconViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if its id is missing or the view has another
    // type.
    target.imageViewOffer = Utils.findRequiredViewAsType(source, R.id.imageViewOffer, "field 'imageViewOffer'", ImageView.class);
    target.textViewPlaceTitle = Utils.findRequiredViewAsType(source, R.id.textViewPlaceTitle, "field 'textViewPlaceTitle'", TextView.class);
    target.textViewOfferTitle = Utils.findRequiredViewAsType(source, R.id.textViewOfferTitle, "field 'textViewOfferTitle'", TextView.class);
    // layout is taken as a plain View, so any view type with that id passes.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
  }

  @Override
  public void unbind() {
    OffersAdapter.IconViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewOffer = null;
    target.textViewPlaceTitle = null;
    target.textViewOfferTitle = null;
    target.layout = null;
  }
}
