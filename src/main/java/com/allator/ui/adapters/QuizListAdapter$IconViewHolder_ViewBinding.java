/*
 * Finds the title, info, bonus and action text views of a quiz row by id and assigns them to the
 * holder. Construction fails fast when any of them is missing or is not a TextView. unbind clears
 * the four fields once and throws on a repeated call.
 */
package com.allator.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

public class QuizListAdapter$IconViewHolder_ViewBinding implements Unbinder {
  private QuizListAdapter.IconViewHolder target;

  public QuizListAdapter$IconViewHolder_ViewBinding(QuizListAdapter.IconViewHolder target,
      View source) {
    this.target = target;

    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewInfo = Utils.findRequiredViewAsType(source, R.id.textViewInfo, "field 'textViewInfo'", TextView.class);
    target.tvBonus = Utils.findRequiredViewAsType(source, R.id.tvBonus, "field 'tvBonus'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
  }

  @Override
  public void unbind() {
    QuizListAdapter.IconViewHolder target = this.target;
    // Throwing on a cleared target makes a double unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewInfo = null;
    target.tvBonus = null;
    target.tvAction = null;
  }
}
