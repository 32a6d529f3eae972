/*
 * Butter Knife binding for BonusesAdapterMain.IconViewHolder: the constructor assigns each holder
 * field from its id in the row view, and unbind sets those fields back to null, dropping the
 * holder's references to the views.
 */
package com.allator.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Looks up the bonus card's views in the row view; all are required.
 */
public class BonusesAdapterMain$IconViewHolder_ViewBinding implements Unbinder {
  private BonusesAdapterMain.IconViewHolder target;

  public BonusesAdapterMain$IconViewHolder_ViewBinding(BonusesAdapterMain.IconViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view is
    // of another type.
    target.imageViewBonus = Utils.findRequiredViewAsType(source, R.id.imageViewBonus, "field 'imageViewBonus'", ImageView.class);
    target.textViewPlaceTitle = Utils.findRequiredViewAsType(source, R.id.textViewPlaceTitle, "field 'textViewPlaceTitle'", TextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    // The mark text comes from the view with id buttonMark.
    target.textViewMark = Utils.findRequiredViewAsType(source, R.id.buttonMark, "field 'textViewMark'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
  }

  @Override
  public void unbind() {
    BonusesAdapterMain.IconViewHolder target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBonus = null;
    target.textViewPlaceTitle = null;
    target.textViewTitle = null;
    target.textViewMark = null;
    target.layout = null;
  }
}
