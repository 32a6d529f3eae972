/*
 * Gives typed access to the views of the appdialog_quiz layout: buttonOK, which is typed as a
 * TextView, plus a caption and a description under a LinearLayout root. inflate creates the layout
 * and passes the root to bind, which checks the three looked-up views in order and throws for the
 * first one missing.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class AppdialogQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonOK;

  @NonNull
  public final LinearLayout dialogRoot;

  @NonNull
  public final TextView textViewCaption;

  @NonNull
  public final TextView textViewDescription;

  private AppdialogQuizBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonOK,
      @NonNull LinearLayout dialogRoot, @NonNull TextView textViewCaption,
      @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.buttonOK = buttonOK;
    this.dialogRoot = dialogRoot;
    this.textViewCaption = textViewCaption;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppdialogQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppdialogQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets it supply layout parameters without adding the
    // view. The addView below then attaches only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.appdialog_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppdialogQuizBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonOK;
      TextView buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

      // dialogRoot is the root itself, so it needs no lookup and can never be reported missing; it
      // and getRoot() return the same view.
      LinearLayout dialogRoot = (LinearLayout) rootView;

      id = R.id.textViewCaption;
      TextView textViewCaption = ViewBindings.findChildViewById(rootView, id);
      if (textViewCaption == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      return new AppdialogQuizBinding((LinearLayout) rootView, buttonOK, dialogRoot, textViewCaption,
          textViewDescription);
    }
    // Only the first missing id is named, because the block is left at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
