/*
 * Exposes the nine required views of the fragment_invite layout as final typed fields under a
 * LinearLayout root: a phone EditText, a back image, several text views and a toolbar. inflate
 * builds the tree and forwards its root to bind, while bind alone serves a tree inflated
 * elsewhere. bind resolves each id in the declared order and builds the binding only when all are
 * present. Otherwise it throws with the resource name of the first absent id.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class FragmentInviteBinding implements ViewBinding {
  /**
   * The tree's outermost view, returned by getRoot and set from the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editTextPhone;

  @NonNull
  public final ImageView imageViewBack;

  /**
   * Unlike an alias of the root, this field is found by id among the root's descendants, so it is
   * a different LinearLayout from the one getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView textViewFromContact;

  @NonNull
  public final TextView textViewInvite;

  @NonNull
  public final TextView textViewInviteTitle;

  @NonNull
  public final TextView textViewRules;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvPd;

  private FragmentInviteBinding(@NonNull LinearLayout rootView, @NonNull EditText editTextPhone,
      @NonNull ImageView imageViewBack, @NonNull LinearLayout rootLayout,
      @NonNull TextView textViewFromContact, @NonNull TextView textViewInvite,
      @NonNull TextView textViewInviteTitle, @NonNull TextView textViewRules,
      @NonNull Toolbar toolBar, @NonNull TextView tvPd) {
    this.rootView = rootView;
    this.editTextPhone = editTextPhone;
    this.imageViewBack = imageViewBack;
    this.rootLayout = rootLayout;
    this.textViewFromContact = textViewFromContact;
    this.textViewInvite = textViewInvite;
    this.textViewInviteTitle = textViewInviteTitle;
    this.textViewRules = textViewRules;
    this.toolBar = toolBar;
    this.tvPd = tvPd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it directly. The
   * view is inflated without attachment, so the returned binding's root is the layout root.
   */
  @NonNull
  public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editTextPhone;
      EditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      // The lookup searches only below rootView, so the rootLayout id must sit on a nested view;
      // if it were set only on the outer root, this lookup would return null and bind would throw.
      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.textViewFromContact;
      TextView textViewFromContact = ViewBindings.findChildViewById(rootView, id);
      if (textViewFromContact == null) {
        break missingId;
      }

      id = R.id.textViewInvite;
      TextView textViewInvite = ViewBindings.findChildViewById(rootView, id);
      if (textViewInvite == null) {
        break missingId;
      }

      id = R.id.textViewInviteTitle;
      TextView textViewInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewInviteTitle == null) {
        break missingId;
      }

      id = R.id.textViewRules;
      TextView textViewRules = ViewBindings.findChildViewById(rootView, id);
      if (textViewRules == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Last lookup. Reaching the constructor below means all nine ids were found in this order.
      id = R.id.tvPd;
      TextView tvPd = ViewBindings.findChildViewById(rootView, id);
      if (tvPd == null) {
        break missingId;
      }

      // Casting assumes the view passed to bind is a LinearLayout; any other root fails here with
      // ClassCastException after all lookups succeeded.
      return new FragmentInviteBinding((LinearLayout) rootView, editTextPhone, imageViewBack,
          rootLayout, textViewFromContact, textViewInvite, textViewInviteTitle, textViewRules,
          toolBar, tvPd);
    }
    // id holds the lookup that failed, so the message names exactly one missing view even if
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
