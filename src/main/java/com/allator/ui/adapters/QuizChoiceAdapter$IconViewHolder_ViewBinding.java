/*
 * Finds the title text and the option checkbox by id in a quiz option row and assigns them to the
 * holder's fields, failing if either is missing or of the wrong type. unbind nulls both fields and
 * may be called only once.
 */
package com.allator.ui.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allator.R;

public class QuizChoiceAdapter$IconViewHolder_ViewBinding implements Unbinder {
  private QuizChoiceAdapter.IconViewHolder target;

  public QuizChoiceAdapter$IconViewHolder_ViewBinding(QuizChoiceAdapter.IconViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.cbOption = Utils.findRequiredViewAsType(source, R.id.cbOption, "field 'cbOption'", CheckBox.class);
  }

  @Override
  public void unbind() {
    QuizChoiceAdapter.IconViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws rather than nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cbOption = null;
  }
}
