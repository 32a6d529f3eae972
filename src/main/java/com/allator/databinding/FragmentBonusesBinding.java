/*
 * Wraps the views of the fragment_bonuses layout in one object of final, typed references, so
 * callers reach them without repeated lookups. A binding comes from inflate, which builds the
 * layout and passes its root to bind, or from bind called directly on a tree inflated elsewhere.
 * bind looks up each required child by id in a fixed order and calls the private constructor only
 * once all eighteen are found. The first absent id ends the lookup with an exception that names
 * it. The fields never change after construction, so one binding stays tied to a single view tree.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.allator.R;

public final class FragmentBonusesBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached only through getRoot, which narrows the
   * interface's View return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imageViewBonus;

  @NonNull
  public final ImageView imageViewProfile;

  @NonNull
  public final ImageView ivNotifications;

  /**
   * layoutAuthorized and layoutUnauthorized are both required by bind, so the layout must contain
   * both containers at once; nothing here chooses between them.
   */
  @NonNull
  public final ConstraintLayout layoutAuthorized;

  @NonNull
  public final ConstraintLayout layoutUnauthorized;

  @NonNull
  public final RecyclerView recyclerViewBonus;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textViewBalance;

  @NonNull
  public final TextView textViewBalanceTitle;

  @NonNull
  public final TextView textViewBonAuth;

  @NonNull
  public final TextView textViewLucky;

  @NonNull
  public final TextView textViewMore;

  @NonNull
  public final TextView textViewMore2;

  @NonNull
  public final TextView textViewSubtitle;

  @NonNull
  public final TextView textViewTopBalance;

  @NonNull
  public final Toolbar toolBar;

  /**
   * Reachable only from bind, which has already checked every argument for null and passes its own
   * root as rootView.
   */
  private FragmentBonusesBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageView imageViewBonus, @NonNull ImageView imageViewProfile,
      @NonNull ImageView ivNotifications, @NonNull ConstraintLayout layoutAuthorized,
      @NonNull ConstraintLayout layoutUnauthorized, @NonNull RecyclerView recyclerViewBonus,
      @NonNull NestedScrollView scrollView, @NonNull TabLayout tabLayout,
      @NonNull TextView textViewBalance, @NonNull TextView textViewBalanceTitle,
      @NonNull TextView textViewBonAuth, @NonNull TextView textViewLucky, @NonNull TextView textViewMore,
      @NonNull TextView textViewMore2, @NonNull TextView textViewSubtitle,
      @NonNull TextView textViewTopBalance, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.imageViewBonus = imageViewBonus;
    this.imageViewProfile = imageViewProfile;
    this.ivNotifications = ivNotifications;
    this.layoutAuthorized = layoutAuthorized;
    this.layoutUnauthorized = layoutUnauthorized;
    this.recyclerViewBonus = recyclerViewBonus;
    this.scrollView = scrollView;
    this.tabLayout = tabLayout;
    this.textViewBalance = textViewBalance;
    this.textViewBalanceTitle = textViewBalanceTitle;
    this.textViewBonAuth = textViewBonAuth;
    this.textViewLucky = textViewLucky;
    this.textViewMore = textViewMore;
    this.textViewMore2 = textViewMore2;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTopBalance = textViewTopBalance;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters derived from a container and is
   * attached nowhere.
   */
  @NonNull
  public static FragmentBonusesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is called on it with no
   * check.
   */
  @NonNull
  public static FragmentBonusesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attachToRoot false, so the inflater can build layout parameters
    // from it while attachment is left to the next step; the returned view is therefore the
    // layout's own root, never parent.
    View root = inflater.inflate(R.layout.fragment_bonuses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required children in the order written below. The id variable always holds the id
   * being tried, so a break leaves it on the view that was missing. Example: if barrier and
   * imageViewBonus are found but imageViewProfile is not, the lookups stop at the third id and the
   * exception names imageViewProfile, without checking the remaining fifteen.
   */
  @NonNull
  public static FragmentBonusesBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: finding every view returns from inside it, so the code after the block runs
    // only after a break.
    missingId: {
      id = R.id.barrier;
      // findChildViewById searches the descendants of rootView and returns the view typed to this
      // variable; a view with this id but an unrelated class fails with ClassCastException at this
      // assignment, not with the missing-view exception.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.imageViewBonus;
      ImageView imageViewBonus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBonus == null) {
        break missingId;
      }

      id = R.id.imageViewProfile;
      ImageView imageViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProfile == null) {
        break missingId;
      }

      id = R.id.ivNotifications;
      ImageView ivNotifications = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifications == null) {
        break missingId;
      }

      id = R.id.layoutAuthorized;
      ConstraintLayout layoutAuthorized = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuthorized == null) {
        break missingId;
      }

      id = R.id.layoutUnauthorized;
      ConstraintLayout layoutUnauthorized = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnauthorized == null) {
        break missingId;
      }

      id = R.id.recyclerViewBonus;
      RecyclerView recyclerViewBonus = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBonus == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textViewBalance;
      TextView textViewBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBalance == null) {
        break missingId;
      }

      id = R.id.textViewBalanceTitle;
      TextView textViewBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewBalanceTitle == null) {
        break missingId;
      }

      id = R.id.textViewBonAuth;
      TextView textViewBonAuth = ViewBindings.findChildViewById(rootView, id);
      if (textViewBonAuth == null) {
        break missingId;
      }

      id = R.id.textViewLucky;
      TextView textViewLucky = ViewBindings.findChildViewById(rootView, id);
      if (textViewLucky == null) {
        break missingId;
      }

      id = R.id.textViewMore;
      TextView textViewMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewMore == null) {
        break missingId;
      }

      id = R.id.textViewMore2;
      TextView textViewMore2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewMore2 == null) {
        break missingId;
      }

      id = R.id.textViewSubtitle;
      TextView textViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = R.id.textViewTopBalance;
      TextView textViewTopBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewTopBalance == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all children were found.
      return new FragmentBonusesBinding((ConstraintLayout) rootView, barrier, imageViewBonus,
          imageViewProfile, ivNotifications, layoutAuthorized, layoutUnauthorized,
          recyclerViewBonus, scrollView, tabLayout, textViewBalance, textViewBalanceTitle,
          textViewBonAuth, textViewLucky, textViewMore, textViewMore2, textViewSubtitle,
          textViewTopBalance, toolBar);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // the absent view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
