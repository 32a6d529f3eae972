/*
 * Gives typed access to the views of the activity_tutorial layout, including a BgSlideViewPager
 * and a CircleIndicator. The inflate overloads create the layout and pass the root to bind. bind
 * looks up each required child by id and stops at the first one absent, reporting it in a
 * NullPointerException; otherwise it builds the instance from the found views.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;
import com.allator.ui.components.BgSlideViewPager;

import me.relex.circleindicator.CircleIndicator;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnBegin;

  @NonNull
  public final CircleIndicator circleIndicator;

  @NonNull
  public final BgSlideViewPager pager;

  /**
   * Holds the same object as rootView, since bind takes it from the root rather than from a
   * lookup.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TextView textViewPass;

  @NonNull
  public final TextView textViewTitle;

  private ActivityTutorialBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnBegin,
      @NonNull CircleIndicator circleIndicator, @NonNull BgSlideViewPager pager,
      @NonNull CoordinatorLayout rootLayout, @NonNull TextView textViewPass,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.btnBegin = btnBegin;
    this.circleIndicator = circleIndicator;
    this.pager = pager;
    this.rootLayout = rootLayout;
    this.textViewPass = textViewPass;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBegin;
      // The lookup is generic, so this assignment casts the found view; a view of another type
      // under btnBegin throws ClassCastException here.
      Button btnBegin = ViewBindings.findChildViewById(rootView, id);
      if (btnBegin == null) {
        break missingId;
      }

      id = R.id.circleIndicator;
      CircleIndicator circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.pager;
      BgSlideViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // No lookup is needed, and id stays unchanged because this step cannot fail. The cast throws
      // ClassCastException if the layout root is not a CoordinatorLayout.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.textViewPass;
      TextView textViewPass = ViewBindings.findChildViewById(rootView, id);
      if (textViewPass == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ActivityTutorialBinding((CoordinatorLayout) rootView, btnBegin, circleIndicator,
          pager, rootLayout, textViewPass, textViewTitle);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so a missing
    // pager is reported by its name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
