/*
 * Gives typed access to the views of the appdialog_scan layout: two buttons and two text views
 * under a LinearLayout root. The inflate overloads create the layout and hand the root to bind.
 * bind looks the four views up in a fixed order and throws a NullPointerException naming the first
 * one absent; otherwise it builds the instance.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class AppdialogScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonEmployee;

  @NonNull
  public final Button buttonOK;

  @NonNull
  public final TextView textViewCaption;

  @NonNull
  public final TextView textViewDescription;

  private AppdialogScanBinding(@NonNull LinearLayout rootView, @NonNull Button buttonEmployee,
      @NonNull Button buttonOK, @NonNull TextView textViewCaption,
      @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.buttonEmployee = buttonEmployee;
    this.buttonOK = buttonOK;
    this.textViewCaption = textViewCaption;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppdialogScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppdialogScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.appdialog_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppdialogScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order; if both buttons were absent, only buttonEmployee would be
      // named, since id still holds its value at the break.
      id = R.id.buttonEmployee;
      Button buttonEmployee = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmployee == null) {
        break missingId;
      }

      id = R.id.buttonOK;
      Button buttonOK = ViewBindings.findChildViewById(rootView, id);
      if (buttonOK == null) {
        break missingId;
      }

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

      // Reached only when all four views were found; the cast needs the layout root to be a
      // LinearLayout.
      return new AppdialogScanBinding((LinearLayout) rootView, buttonEmployee, buttonOK,
          textViewCaption, textViewDescription);
    }
    // The numeric id from the failed step becomes a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
