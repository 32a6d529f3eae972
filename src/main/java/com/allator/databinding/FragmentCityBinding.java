/*
 * Binds the fragment_city layout, a LinearLayout root holding an included splash-start layout and
 * a container, into one object. The included part is kept not as a raw view but as its own
 * LayoutSplashStartBinding, so its children are reached through layoutSplashStart.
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

public final class FragmentCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutSplashStartBinding layoutSplashStart;

  @NonNull
  public final LinearLayout llContainer;

  private FragmentCityBinding(@NonNull LinearLayout rootView,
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
  public static FragmentCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutSplashStart;
      View layoutSplashStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashStart == null) {
        break missingId;
      }
      // The included view is bound as soon as it is found, so any failure inside
      // LayoutSplashStartBinding.bind surfaces before ll_container is checked.
      LayoutSplashStartBinding binding_layoutSplashStart = LayoutSplashStartBinding.bind(layoutSplashStart);

      // The resource id is ll_container while the field is llContainer; renaming the id in the
      // layout requires changing this reference.
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      return new FragmentCityBinding((LinearLayout) rootView, binding_layoutSplashStart,
          llContainer);
    }
    // id still holds the last id tried, so the message names whichever of the two lookups came
    // back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
