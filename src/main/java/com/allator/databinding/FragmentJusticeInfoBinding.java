/*
 * Binds the fragment_justice_info layout, whose root is a ScrollView, to seven required children,
 * including a ConstraintLayout beneath that root. The binding is obtained through inflate, which
 * builds the tree and passes its root on, or through bind on an existing tree. bind tries each id
 * in a fixed order and returns only when every view is found. Otherwise it raises a
 * NullPointerException naming the first missing resource.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class FragmentJusticeInfoBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns that type and bind casts to it; a different root
   * type fails that cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The view under this id must be an ImageView or a subclass of it for the typed lookup in bind
   * to succeed.
   */
  @NonNull
  public final ImageView imageButtonSearch;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final LinearLayout ll1;

  /**
   * Found by id beneath the ScrollView, so it is a separate view from the result of getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvPd;

  @NonNull
  public final TextView tvRules;

  private FragmentJusticeInfoBinding(@NonNull ScrollView rootView,
      @NonNull ImageView imageButtonSearch, @NonNull ImageView imageViewBack,
      @NonNull LinearLayout ll1, @NonNull ConstraintLayout rootLayout, @NonNull Toolbar toolBar,
      @NonNull TextView tvPd, @NonNull TextView tvRules) {
    this.rootView = rootView;
    this.imageButtonSearch = imageButtonSearch;
    this.imageViewBack = imageViewBack;
    this.ll1 = ll1;
    this.rootLayout = rootLayout;
    this.toolBar = toolBar;
    this.tvPd = tvPd;
    this.tvRules = tvRules;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJusticeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. Attachment happens through addView after
   * inflation, so the ScrollView stays the binding's root.
   */
  @NonNull
  public static FragmentJusticeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_justice_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJusticeInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these lookups decides only which name the exception reports when several
      // views are absent; a successful binding is the same whatever the order.
      id = R.id.imageButtonSearch;
      ImageView imageButtonSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSearch == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvPd;
      TextView tvPd = ViewBindings.findChildViewById(rootView, id);
      if (tvPd == null) {
        break missingId;
      }

      id = R.id.tvRules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      // Runs only when all seven lookups returned non-null views; the cast to ScrollView is the
      // last check that can fail.
      return new FragmentJusticeInfoBinding((ScrollView) rootView, imageButtonSearch, imageViewBack,
          ll1, rootLayout, toolBar, tvPd, tvRules);
    }
    // id still holds the id of the failed lookup, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
