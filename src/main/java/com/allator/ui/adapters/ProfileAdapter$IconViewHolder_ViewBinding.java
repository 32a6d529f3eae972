/*
 * Butter Knife binding for ProfileAdapter.IconViewHolder that assigns its three TextView fields
 * from the row view by id and clears them again in unbind.
 */
package com.allator.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Binds the title and the two counters of a profile menu row.
 */
public class ProfileAdapter$IconViewHolder_ViewBinding implements Unbinder {
  private ProfileAdapter.IconViewHolder target;

  public ProfileAdapter$IconViewHolder_ViewBinding(ProfileAdapter.IconViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, throws and names the quoted field.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewBalls = Utils.findRequiredViewAsType(source, R.id.textViewBalls, "field 'textViewBalls'", TextView.class);
    target.textViewBallsPlus = Utils.findRequiredViewAsType(source, R.id.textViewBallsPlus, "field 'textViewBallsPlus'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileAdapter.IconViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewBalls = null;
    target.textViewBallsPlus = null;
  }
}
