/*
 * Holds typed references to the four required children of the fragment_employee_qr layout, under a
 * ConstraintLayout root. inflate creates the tree from the layout and hands its root to bind, and
 * bind can also be called on an existing tree. Lookups run in the order back image, QR image,
 * toolbar, employee text, and the first one absent stops bind with a NullPointerException naming
 * that resource.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class FragmentEmployeeQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewQr;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvEmployee;

  private FragmentEmployeeQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewBack, @NonNull ImageView imageViewQr, @NonNull Toolbar toolBar,
      @NonNull TextView tvEmployee) {
    this.rootView = rootView;
    this.imageViewBack = imageViewBack;
    this.imageViewQr = imageViewQr;
    this.toolBar = toolBar;
    this.tvEmployee = tvEmployee;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmployeeQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. The view is inflated unattached and added
   * afterwards, so the binding's root is the layout root, not parent.
   */
  @NonNull
  public static FragmentEmployeeQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_employee_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmployeeQrBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewQr;
      ImageView imageViewQr = ViewBindings.findChildViewById(rootView, id);
      if (imageViewQr == null) {
        break missingId;
      }

      // The field type is the androidx appcompat Toolbar, so a platform android.widget.Toolbar
      // under this id would fail the typed assignment.
      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvEmployee;
      TextView tvEmployee = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployee == null) {
        break missingId;
      }

      // Casting assumes the root passed to bind is a ConstraintLayout; this runs only after all
      // four lookups succeeded.
      return new FragmentEmployeeQrBinding((ConstraintLayout) rootView, imageViewBack, imageViewQr,
          toolBar, tvEmployee);
    }
    // Reached only by a break, with id left on the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
