/*
 * Gives typed access to the 27 child views of the fragment_bonus_details layout under a
 * ConstraintLayout root. Among them are image views, nested ConstraintLayouts, text views, a
 * Barrier, a Space and a Toolbar. Both inflate overloads create the layout and pass its root to
 * bind. bind looks each child up in a fixed order, leaves its labelled block at the first absent
 * one and throws a NullPointerException naming it. Only when every lookup succeeds does it call
 * the private constructor, which stores each view in a public final field, so a caller can read
 * fields rather than search by id.
 */
package com.allator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allator.R;

public final class FragmentBonusDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper that positions itself from the views it references; it is still a
   * required child, so its absence fails bind.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * Typed as ImageView despite the word Button in its name; bind casts whatever view has this id
   * to ImageView.
   */
  @NonNull
  public final ImageView imageButtonMap;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewBar;

  @NonNull
  public final ImageView imageViewOverlay;

  @NonNull
  public final ImageView imageViewQr;

  @NonNull
  public final ImageView imageViewTitle;

  @NonNull
  public final ConstraintLayout layoutAfterPay;

  @NonNull
  public final ConstraintLayout layoutDetails;

  @NonNull
  public final ConstraintLayout layoutPlaceInfo;

  @NonNull
  public final ConstraintLayout layoutQr;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final LinearLayout layoutVercode;

  /**
   * A Space draws nothing, but it is still required here, so removing it from the layout breaks
   * bind.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final TextView textViewActInfo;

  @NonNull
  public final TextView textViewActivatedDate;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewPay;

  @NonNull
  public final TextView textViewPlaceTitle;

  @NonNull
  public final TextView textViewPlaceTitle2;

  @NonNull
  public final TextView textViewPrice;

  @NonNull
  public final TextView textViewText;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView textViewTimeTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewVercode;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar; the layout must use the
   * same class or the cast in bind fails.
   */
  @NonNull
  public final Toolbar toolBar;

  /**
   * Private, so instances come only from bind after every view has been found; the argument order
   * must match the call at the end of bind.
   */
  private FragmentBonusDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView imageButtonMap, @NonNull ImageView imageViewBack,
      @NonNull ImageView imageViewBar, @NonNull ImageView imageViewOverlay,
      @NonNull ImageView imageViewQr, @NonNull ImageView imageViewTitle,
      @NonNull ConstraintLayout layoutAfterPay, @NonNull ConstraintLayout layoutDetails,
      @NonNull ConstraintLayout layoutPlaceInfo, @NonNull ConstraintLayout layoutQr,
      @NonNull ConstraintLayout layoutTitle, @NonNull LinearLayout layoutVercode,
      @NonNull Space space, @NonNull TextView textViewActInfo,
      @NonNull TextView textViewActivatedDate, @NonNull TextView textViewDate,
      @NonNull TextView textViewPay, @NonNull TextView textViewPlaceTitle,
      @NonNull TextView textViewPlaceTitle2, @NonNull TextView textViewPrice,
      @NonNull TextView textViewText, @NonNull TextView textViewTime,
      @NonNull TextView textViewTimeTitle, @NonNull TextView textViewTitle,
      @NonNull TextView textViewVercode, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.imageButtonMap = imageButtonMap;
    this.imageViewBack = imageViewBack;
    this.imageViewBar = imageViewBar;
    this.imageViewOverlay = imageViewOverlay;
    this.imageViewQr = imageViewQr;
    this.imageViewTitle = imageViewTitle;
    this.layoutAfterPay = layoutAfterPay;
    this.layoutDetails = layoutDetails;
    this.layoutPlaceInfo = layoutPlaceInfo;
    this.layoutQr = layoutQr;
    this.layoutTitle = layoutTitle;
    this.layoutVercode = layoutVercode;
    this.space = space;
    this.textViewActInfo = textViewActInfo;
    this.textViewActivatedDate = textViewActivatedDate;
    this.textViewDate = textViewDate;
    this.textViewPay = textViewPay;
    this.textViewPlaceTitle = textViewPlaceTitle;
    this.textViewPlaceTitle2 = textViewPlaceTitle2;
    this.textViewPrice = textViewPrice;
    this.textViewText = textViewText;
    this.textViewTime = textViewTime;
    this.textViewTimeTitle = textViewTimeTitle;
    this.textViewTitle = textViewTitle;
    this.textViewVercode = textViewVercode;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBonusDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBonusDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attachment is left to the check below so that
    // bind always receives the inflated root: LayoutInflater returns the parent when attaching. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bonus_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBonusDetailsBinding bind(@NonNull View rootView) {
    // id outlives the labelled block so that, after any break, the code below still knows which
    // lookup failed.
    int id;
    missingId: {
      id = R.id.barrier;
      // findChildViewById searches the subtrees of the root's children, so views nested in the
      // inner layouts are found too; the assignment casts the result to the declared type.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      // Every step has the same shape: set id, look up, break on null. A new view needs such a
      // step, a field and a constructor parameter, all in matching positions.
      id = R.id.imageButtonMap;
      ImageView imageButtonMap = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonMap == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewBar;
      ImageView imageViewBar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBar == null) {
        break missingId;
      }

      id = R.id.imageViewOverlay;
      ImageView imageViewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOverlay == null) {
        break missingId;
      }

      id = R.id.imageViewQr;
      ImageView imageViewQr = ViewBindings.findChildViewById(rootView, id);
      if (imageViewQr == null) {
        break missingId;
      }

      id = R.id.imageViewTitle;
      ImageView imageViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTitle == null) {
        break missingId;
      }

      id = R.id.layoutAfterPay;
      ConstraintLayout layoutAfterPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAfterPay == null) {
        break missingId;
      }

      id = R.id.layoutDetails;
      ConstraintLayout layoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetails == null) {
        break missingId;
      }

      id = R.id.layoutPlaceInfo;
      ConstraintLayout layoutPlaceInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceInfo == null) {
        break missingId;
      }

      id = R.id.layoutQr;
      ConstraintLayout layoutQr = ViewBindings.findChildViewById(rootView, id);
      if (layoutQr == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layoutVercode;
      LinearLayout layoutVercode = ViewBindings.findChildViewById(rootView, id);
      if (layoutVercode == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.textViewActInfo;
      TextView textViewActInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewActInfo == null) {
        break missingId;
      }

      id = R.id.textViewActivatedDate;
      TextView textViewActivatedDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivatedDate == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewPay;
      TextView textViewPay = ViewBindings.findChildViewById(rootView, id);
      if (textViewPay == null) {
        break missingId;
      }

      id = R.id.textViewPlaceTitle;
      TextView textViewPlaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlaceTitle == null) {
        break missingId;
      }

      // textViewPlaceTitle2 is a separate id from textViewPlaceTitle; both must exist, and a
      // missing second title is reported on its own.
      id = R.id.textViewPlaceTitle2;
      TextView textViewPlaceTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlaceTitle2 == null) {
        break missingId;
      }

      id = R.id.textViewPrice;
      TextView textViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrice == null) {
        break missingId;
      }

      id = R.id.textViewText;
      TextView textViewText = ViewBindings.findChildViewById(rootView, id);
      if (textViewText == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textViewTimeTitle;
      TextView textViewTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeTitle == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewVercode;
      TextView textViewVercode = ViewBindings.findChildViewById(rootView, id);
      if (textViewVercode == null) {
        break missingId;
      }

      // The last lookup; a missing toolBar is reported only when all 26 views before it were
      // found.
      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout at the top of the layout. Arguments follow the
      // constructor's parameter order, and swapping two views of the same type, such as two
      // TextViews, would still compile but store each in the other's field.
      return new FragmentBonusDetailsBinding((ConstraintLayout) rootView, barrier, imageButtonMap,
          imageViewBack, imageViewBar, imageViewOverlay, imageViewQr, imageViewTitle,
          layoutAfterPay, layoutDetails, layoutPlaceInfo, layoutQr, layoutTitle, layoutVercode,
          space, textViewActInfo, textViewActivatedDate, textViewDate, textViewPay,
          textViewPlaceTitle, textViewPlaceTitle2, textViewPrice, textViewText, textViewTime,
          textViewTimeTitle, textViewTitle, textViewVercode, toolBar);
    }
    // Reached only through a break from the block above; getResourceName turns the failed id into
    // a name like package:id/toolBar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partially bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
