/*
 * Connects MainFragment to its inflated layout. The constructor looks up each required view in the
 * source view, stores it in the fragment's fields, and attaches debounced click listeners that
 * call the fragment's handler methods. The binding also keeps its own reference to every clicked
 * view, so unbind can later detach the listeners and null out the fragment's view fields. The
 * constructor must run against the layout before any bound field is read, and unbind may run only
 * once afterwards.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is how a repeated unbind call
   * is detected.
   */
  private MainFragment target;

  /**
   * These eight fields each hold a view that received a click listener, so unbind can reset it.
   * For the cinema, offers, bonus, more, auth and notifications views this is the only reference,
   * since the fragment does not store them.
   */
  private View promoViewClick;

  private View luckyViewClick;

  private View cinemaAllViewClick;

  private View offersAllViewClick;

  private View bonusAllViewClick;

  private View moreViewClick;

  private View authViewClick;

  private View notificationsViewClick;

  /**
   * Expects source to contain every id used below. If one is absent or not of the requested class,
   * Utils throws, and its message names the field or method given in the description string.
   */
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerViewBonus = Utils.findRequiredViewAsType(source, R.id.recyclerViewBonus, "field 'recyclerViewBonus'", RecyclerView.class);
    target.recyclerViewOffers = Utils.findRequiredViewAsType(source, R.id.recyclerViewOffers, "field 'recyclerViewOffers'", RecyclerView.class);
    target.recyclerViewCinema = Utils.findRequiredViewAsType(source, R.id.recyclerViewCinema, "field 'recyclerViewCinema'", RecyclerView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textViewDate, "field 'textViewDate'", TextView.class);
    target.textViewSubtitle = Utils.findRequiredViewAsType(source, R.id.textViewSubtitle, "field 'textViewSubtitle'", TextView.class);
    // A view that is both a field and a click target is looked up once and cast for the fragment,
    // and the same instance is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.imageViewPromo, "field 'imageViewPromo' and method 'onPromo'");
    target.imageViewPromo = Utils.castView(view, R.id.imageViewPromo, "field 'imageViewPromo'", ImageView.class);
    promoViewClick = view;
    // The debouncing listener drops a click that arrives right after an earlier one, so a quick
    // double tap runs onPromo once; each listener below behaves the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls the constructor's target parameter, not the field, so clearing
        // this.target alone would not stop it; this is why unbind also removes the listener.
        target.onPromo();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewLucky, "field 'textViewLucky' and method 'onLucky'");
    target.textViewLucky = Utils.castView(view, R.id.textViewLucky, "field 'textViewLucky'", TextView.class);
    luckyViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLucky();
      }
    });
    target.ivCapitol = Utils.findRequiredViewAsType(source, R.id.iv_capitol, "field 'ivCapitol'", ImageView.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'layoutInfo'", ConstraintLayout.class);
    target.flPromo = Utils.findRequiredViewAsType(source, R.id.fl_promo, "field 'flPromo'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The title and not-auth layouts are bound as plain View with no type check, so a view of any
    // class with these ids is accepted.
    target.layoutTitleBonus = Utils.findRequiredView(source, R.id.layoutTitleBonus, "field 'layoutTitleBonus'");
    target.layoutTitleOffers = Utils.findRequiredView(source, R.id.layoutTitleOffers, "field 'layoutTitleOffers'");
    target.layoutTitleCinema = Utils.findRequiredView(source, R.id.layoutTitleCinema, "field 'layoutTitleCinema'");
    target.layNotAuth = Utils.findRequiredView(source, R.id.layNotAuth, "field 'layNotAuth'");
    target.imageViewGirl = Utils.findRequiredViewAsType(source, R.id.imageViewGirl, "field 'imageViewGirl'", ImageView.class);
    // Click-only views: found by id but never cast or assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.textViewCinemaAll, "method 'onCinema'");
    cinemaAllViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCinema();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewOffersAll, "method 'onOffers'");
    offersAllViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffers();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewBonusAll, "method 'onBonuses'");
    bonusAllViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBonuses();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewMore, "method 'onMore'");
    moreViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewAuth, "method 'onAuth'");
    authViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNotifications, "method 'onNotifications'");
    notificationsViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifications();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind call fails here, because the first call cleared this.target before doing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled the fragment no longer references its old views, and any fragment code
    // that reads them after unbind gets null.
    target.recyclerViewBonus = null;
    target.recyclerViewOffers = null;
    target.recyclerViewCinema = null;
    target.textViewDate = null;
    target.textViewSubtitle = null;
    target.imageViewPromo = null;
    target.textViewLucky = null;
    target.ivCapitol = null;
    target.layoutInfo = null;
    target.flPromo = null;
    target.scrollView = null;
    target.layoutTitleBonus = null;
    target.layoutTitleOffers = null;
    target.layoutTitleCinema = null;
    target.layNotAuth = null;
    target.imageViewGirl = null;

    promoViewClick.setOnClickListener(null);
    promoViewClick = null;
    luckyViewClick.setOnClickListener(null);
    luckyViewClick = null;
    cinemaAllViewClick.setOnClickListener(null);
    cinemaAllViewClick = null;
    offersAllViewClick.setOnClickListener(null);
    offersAllViewClick = null;
    bonusAllViewClick.setOnClickListener(null);
    bonusAllViewClick = null;
    moreViewClick.setOnClickListener(null);
    moreViewClick = null;
    authViewClick.setOnClickListener(null);
    authViewClick = null;
    notificationsViewClick.setOnClickListener(null);
    notificationsViewClick = null;
  }
}
