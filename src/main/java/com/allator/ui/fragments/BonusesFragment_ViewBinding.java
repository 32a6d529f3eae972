/*
 * Binds BonusesFragment's annotated fields to views in its layout and connects the click targets
 * to onLucky, onMore and onNotifications through debounced listeners. Views that only trigger a
 * method are not stored in the fragment, only here, so unbind can clear their listeners. unbind
 * may run once; it nulls the fragment's fields and detaches the four listeners.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.allator.R;

public class BonusesFragment_ViewBinding implements Unbinder {
  private BonusesFragment target;

  /**
   * Holds textViewLucky for unbind. The next three fields hold textViewMore, textViewMore2 and
   * ivNotifications.
   */
  private View view7f0802e5;

  private View view7f080218;

  private View view7f080219;

  private View view7f080196;

  public BonusesFragment_ViewBinding(final BonusesFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewBonus, "field 'recyclerView'", RecyclerView.class);
    target.layoutAuthorized = Utils.findRequiredViewAsType(source, R.id.layoutAuthorized, "field 'layoutAuthorized'", ConstraintLayout.class);
    // Bound without a type check, matching the plain View field in the fragment.
    target.layoutUnauthorized = Utils.findRequiredView(source, R.id.layoutUnauthorized, "field 'layoutUnauthorized'");
    target.textViewBalance = Utils.findRequiredViewAsType(source, R.id.textViewBalance, "field 'textViewBalance'", TextView.class);
    target.imageViewBonus = Utils.findRequiredViewAsType(source, R.id.imageViewBonus, "field 'imageViewBonus'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.textViewLucky, "field 'textViewLucky' and method 'onLucky'");
    target.textViewLucky = Utils.castView(view, R.id.textViewLucky, "field 'textViewLucky'", TextView.class);
    view7f0802e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLucky();
      }
    });
    // textViewMore and textViewMore2 both route to onMore, each with its own listener instance and
    // its own field for unbind.
    view = Utils.findRequiredView(source, R.id.textViewMore, "method 'onMore'");
    view7f080218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMore2, "method 'onMore'");
    view7f080219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMore();
      }
    });
    // The notification icon has no fragment field; it exists here only as a click target.
    view = Utils.findRequiredView(source, R.id.ivNotifications, "method 'onNotifications'");
    view7f080196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifications();
      }
    });
  }

  @Override
  public void unbind() {
    BonusesFragment target = this.target;
    // Clearing target first lets a repeated unbind be rejected instead of failing on views that
    // are now null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutAuthorized = null;
    target.layoutUnauthorized = null;
    target.textViewBalance = null;
    target.imageViewBonus = null;
    target.scrollView = null;
    target.tabLayout = null;
    target.textViewLucky = null;

    // Detaching the listeners drops their captured reference to the fragment from views that may
    // outlive the binding.
    view7f0802e5.setOnClickListener(null);
    view7f0802e5 = null;
    view7f080218.setOnClickListener(null);
    view7f080218 = null;
    view7f080219.setOnClickListener(null);
    view7f080219 = null;
    view7f080196.setOnClickListener(null);
    view7f080196 = null;
  }
}
