/*
 * Gives callers typed access to the splash layout's FrameLayout. Both inflate overloads inflate
 * the layout and end in bind, which wraps the given view as both root and layoutSplash.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.allator.R;

/**
 * Binding for layout_splash_start. Its root is layoutSplash itself, so bind() looks nothing up;
 * an include that gives the root another id still binds.
 */
public final class LayoutSplashStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutSplash;

  private LayoutSplashStartBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutSplash) {
    this.rootView = rootView;
    this.layoutSplash = layoutSplash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent for layout params. The view is added by
    // hand only when asked, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_splash_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashStartBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so this check turns a null into a
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root view that is not a FrameLayout makes this cast throw ClassCastException.
    FrameLayout layoutSplash = (FrameLayout) rootView;
    return new LayoutSplashStartBinding((FrameLayout) rootView, layoutSplash);
  }
}
