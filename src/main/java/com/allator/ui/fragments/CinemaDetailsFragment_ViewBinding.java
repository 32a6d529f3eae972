/*
 * The constructor finds every view the fragment needs by id, failing if any is missing or of the
 * wrong type. It attaches a debouncing click listener to four of them. The four listener views are
 * kept in fields so unbind can detach them. unbind may run once: it nulls the target's view fields
 * and removes the listeners, and a second call throws.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

/**
 * Binds the film card's views and its four click handlers (back, buy, trailer, map). unbind
 * releases all of them.
 */
public class CinemaDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private CinemaDetailsFragment target;

  /**
   * The back arrow, kept only so its listener can be removed on unbind.
   */
  private View view7f090171;

  private View view7f09017c;

  private View view7f09017d;

  private View view7f090174;

  /**
   * Each required lookup throws with the quoted description, which names the field or method, when
   * source lacks the id.
   */
  public CinemaDetailsFragment_ViewBinding(final CinemaDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.imageViewPreview = Utils.findRequiredViewAsType(source, R.id.imageViewPreview, "field 'imageViewPreview'", ImageView.class);
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewInfo = Utils.findRequiredViewAsType(source, R.id.textViewInfo, "field 'textViewInfo'", TextView.class);
    target.textViewPlan = Utils.findRequiredViewAsType(source, R.id.textViewPlan, "field 'textViewPlan'", TextView.class);
    target.spinnerDay = Utils.findRequiredViewAsType(source, R.id.spinnerDay, "field 'spinnerDay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewBuyTicket, "field 'textViewBuyTicket' and method 'gotoBuy'");
    target.textViewBuyTicket = Utils.castView(view, R.id.textViewBuyTicket, "field 'textViewBuyTicket'", TextView.class);
    view7f09017c = view;
    // DebouncingOnClickListener ignores further clicks on any debouncing listener until the main
    // thread has handled this one, so a double tap calls gotoBuy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoBuy();
      }
    });
    // youtubeView is bound as a plain View, with no type check.
    target.youtubeView = Utils.findRequiredView(source, R.id.youtubeView, "field 'youtubeView'");
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.videoViewContainer = Utils.findRequiredView(source, R.id.videoViewContainer, "field 'videoViewContainer'");
    // The field btnSee receives the view with id clSee, so the layout and field names differ here.
    view = Utils.findRequiredView(source, R.id.clSee, "field 'btnSee' and method 'onSee'");
    target.btnSee = view;
    view7f09017d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSee();
      }
    });
    // Back and map have handlers only, so no field on the target receives these views.
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onBack'");
    view7f090171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMap, "method 'onMap'");
    view7f090174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMap();
      }
    });
  }

  @Override
  public void unbind() {
    CinemaDetailsFragment target = this.target;
    // Stops a second call, which would otherwise reach listener views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.imageViewPreview = null;
    target.imageViewTitle = null;
    target.textViewTitle = null;
    target.textViewInfo = null;
    target.textViewPlan = null;
    target.spinnerDay = null;
    target.textViewBuyTicket = null;
    target.youtubeView = null;
    target.videoView = null;
    target.videoViewContainer = null;
    target.btnSee = null;

    // Removing the listeners drops the views' hold on the target, which each anonymous listener
    // captures.
    view7f09017c.setOnClickListener(null);
    view7f09017c = null;
    view7f09017d.setOnClickListener(null);
    view7f09017d = null;
    view7f090171.setOnClickListener(null);
    view7f090171 = null;
    view7f090174.setOnClickListener(null);
    view7f090174 = null;
  }
}
