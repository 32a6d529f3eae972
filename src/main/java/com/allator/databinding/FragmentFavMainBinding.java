/*
 * Binds the fragment_fav_main layout: three required ListViews under a LinearLayout root. Unlike
 * the lists, rootLayout is not looked up by id. It is the root view itself, so rootLayout and
 * getRoot return the same object.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

/**
 * Four public views plus a private root, with the root also exposed under the field rootLayout.
 */
public final class FragmentFavMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listViewAccepted;

  @NonNull
  public final ListView listViewFavChoice;

  @NonNull
  public final ListView listViewRejected;

  @NonNull
  public final LinearLayout rootLayout;

  private FragmentFavMainBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listViewAccepted, @NonNull ListView listViewFavChoice,
      @NonNull ListView listViewRejected, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.listViewAccepted = listViewAccepted;
    this.listViewFavChoice = listViewFavChoice;
    this.listViewRejected = listViewRejected;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added manually only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_fav_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lists are checked in the order accepted, choice, rejected. Only these three lookups
      // can trigger the missing-view exception.
      id = R.id.listViewAccepted;
      ListView listViewAccepted = ViewBindings.findChildViewById(rootView, id);
      if (listViewAccepted == null) {
        break missingId;
      }

      id = R.id.listViewFavChoice;
      ListView listViewFavChoice = ViewBindings.findChildViewById(rootView, id);
      if (listViewFavChoice == null) {
        break missingId;
      }

      id = R.id.listViewRejected;
      ListView listViewRejected = ViewBindings.findChildViewById(rootView, id);
      if (listViewRejected == null) {
        break missingId;
      }

      // rootLayout is the root cast directly, with no lookup, so a root that is not a LinearLayout
      // throws ClassCastException here instead of the missing-view exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The same cast is applied to rootView, giving one LinearLayout held by two fields.
      return new FragmentFavMainBinding((LinearLayout) rootView, listViewAccepted, listViewFavChoice,
          listViewRejected, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
