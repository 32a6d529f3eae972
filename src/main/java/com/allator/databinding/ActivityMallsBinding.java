/*
 * Gives typed access to the views of the activity_malls layout. Either inflate overload creates
 * the layout and hands its root to bind, which resolves each required child in a fixed order and
 * then builds the instance through the private constructor; bind can also be called alone on a
 * root inflated elsewhere.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class ActivityMallsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutSplashStartBinding layoutSplashStart;

  @NonNull
  public final LinearLayout llContainer;

  private ActivityMallsBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutSplashStartBinding layoutSplashStart, @NonNull LinearLayout llContainer) {
    this.rootView = rootView;
    this.layoutSplashStart = layoutSplashStart;
    this.llContainer = llContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and attachment is done below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_malls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMallsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      View layoutSplashStart;
      // id is updated before every lookup so that, after a break, it names the view that was
      // missing.
      id = R.id.layoutSplashStart;
      layoutSplashStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashStart == null) {
        break missingId;
      }
      // The included view gets its own binding, which can throw for children missing inside it.
      LayoutSplashStartBinding binding_layoutSplashStart = LayoutSplashStartBinding.bind(layoutSplashStart);

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      return new ActivityMallsBinding((LinearLayout) rootView, binding_layoutSplashStart, llContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
