/*
 * Connects MapFragment to its inflated map layout. The constructor finds each required view in the
 * source view and assigns the fragment's map, place, route and title fields. It also attaches
 * debounced click listeners that forward floor, back, route step, search, route, zoom, to/from and
 * A/B clicks to the fragment's handlers. Each clicked view is also kept in a field of this
 * binding, so unbind can remove the listeners after nulling the fragment's view fields. The
 * constructor runs once per layout; unbind may follow once, and a second call throws.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allator.R;
import com.allator.ui.components.MapView;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, when its null marks the binding as cleared.
   */
  private MapFragment target;

  /**
   * Twelve click-target views are held in these fields. Search, route, both zoom buttons, to, from
   * and the A and B layouts are reachable only through them.
   */
  private View floorViewClick;

  private View backViewClick;

  private View routePrevViewClick;

  private View routeNextViewClick;

  private View searchViewClick;

  private View routeViewClick;

  private View zoomInViewClick;

  private View zoomOutViewClick;

  private View toViewClick;

  private View fromViewClick;

  private View layoutAViewClick;

  private View layoutBViewClick;

  /**
   * Every id below must exist in source with the requested class, or Utils throws and names the
   * field or method from the description. Lookups stop at the first failure, so fields assigned
   * before it stay set on the fragment.
   */
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    View view;
    // The lookup checks the found view against the MapView component class, so a plain View under
    // this id makes the cast fail.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.layoutMap = Utils.findRequiredView(source, R.id.layoutMap, "field 'layoutMap'");
    // textViewFloor is both a displayed field and the floor switch: one lookup feeds the cast
    // field, the unbind reference and the changeFloor listener.
    view = Utils.findRequiredView(source, R.id.textViewFloor, "field 'textViewFloor' and method 'changeFloor'");
    target.textViewFloor = Utils.castView(view, R.id.textViewFloor, "field 'textViewFloor'", TextView.class);
    floorViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The call goes to the constructor's target parameter, which the listener keeps even after
        // this.target is cleared, so only removing the listener in unbind stops such calls.
        target.changeFloor();
      }
    });
    target.layoutPlaceRoot = Utils.findRequiredView(source, R.id.layoutPlaceRoot, "field 'layoutPlaceRoot'");
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
    target.layoutABRoot = Utils.findRequiredView(source, R.id.layoutABRoot, "field 'layoutABRoot'");
    target.textViewA = Utils.findRequiredViewAsType(source, R.id.textViewA, "field 'textViewA'", TextView.class);
    target.textViewB = Utils.findRequiredViewAsType(source, R.id.textViewB, "field 'textViewB'", TextView.class);
    target.textViewPlace = Utils.findRequiredViewAsType(source, R.id.textViewPlace, "field 'textViewPlace'", TextView.class);
    target.textViewPlaceCat = Utils.findRequiredViewAsType(source, R.id.textViewPlaceCat, "field 'textViewPlaceCat'", TextView.class);
    target.imageViewStar = Utils.findRequiredViewAsType(source, R.id.imageViewStar, "field 'imageViewStar'", ImageView.class);
    target.imageViewPlace = Utils.findRequiredViewAsType(source, R.id.imageViewPlace, "field 'imageViewPlace'", ImageView.class);
    target.imageButtonA = Utils.findRequiredViewAsType(source, R.id.imageButtonA, "field 'imageButtonA'", ImageView.class);
    target.imageButtonB = Utils.findRequiredViewAsType(source, R.id.imageButtonB, "field 'imageButtonB'", ImageView.class);
    target.textViewRouteTitle = Utils.findRequiredViewAsType(source, R.id.textViewRouteTitle, "field 'textViewRouteTitle'", TextView.class);
    // The field name differs from the layout id: layoutNavRoute is filled from routeNavRoot, so
    // renaming either side requires changing this line.
    target.layoutNavRoute = Utils.findRequiredView(source, R.id.routeNavRoot, "field 'layoutNavRoute'");
    view = Utils.findRequiredView(source, R.id.imageViewBack, "field 'imageViewBack' and method 'onBack'");
    target.imageViewBack = Utils.castView(view, R.id.imageViewBack, "field 'imageViewBack'", ImageView.class);
    backViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.routePrevButton, "field 'routePrevButton' and method 'onRoutePrev'");
    // The route step buttons are stored as plain View without a cast, so any view type with these
    // ids satisfies the binding.
    target.routePrevButton = view;
    routePrevViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoutePrev();
      }
    });
    view = Utils.findRequiredView(source, R.id.routeNextButton, "field 'routeNextButton' and method 'onRouteNext'");
    target.routeNextButton = view;
    routeNextViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRouteNext();
      }
    });
    // From here on, views are bound only for clicks and are never assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.imageButtonSearch, "method 'onSearch'");
    searchViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageButtonRoute, "method 'onRoute'");
    routeViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoute();
      }
    });
    // These listeners only call zoomIn and zoomOut; the size of each zoom step is decided in the
    // fragment's methods.
    view = Utils.findRequiredView(source, R.id.fabZoomIn, "method 'zoomIn'");
    zoomInViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabZoomOut, "method 'zoomOut'");
    zoomOutViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOut();
      }
    });
    // buttonTo calls onTo and buttonFrom calls onFrom, and below, layoutA and layoutB call
    // onLayoutA and onLayoutB. Swapping these ids in the layout would swap the actions.
    view = Utils.findRequiredView(source, R.id.buttonTo, "method 'onTo'");
    toViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTo();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonFrom, "method 'onFrom'");
    fromViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFrom();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutA, "method 'onLayoutA'");
    layoutAViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutA();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutB, "method 'onLayoutB'");
    layoutBViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutB();
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // Throws on a repeated call, since the first unbind set this.target to null before clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty view fields set by the constructor are nulled here, so fragment code running
    // after unbind must expect null.
    target.mapView = null;
    target.layoutMap = null;
    target.textViewFloor = null;
    target.layoutPlaceRoot = null;
    target.layoutRoot = null;
    target.layoutABRoot = null;
    target.textViewA = null;
    target.textViewB = null;
    target.textViewPlace = null;
    target.textViewPlaceCat = null;
    target.imageViewStar = null;
    target.imageViewPlace = null;
    target.imageButtonA = null;
    target.imageButtonB = null;
    target.textViewRouteTitle = null;
    target.layoutNavRoute = null;
    target.imageViewBack = null;
    target.textViewTitle = null;
    target.routePrevButton = null;
    target.routeNextButton = null;

    // Each listener is reset before its reference is dropped, because these fields are the only
    // way to reach the click-only views.
    floorViewClick.setOnClickListener(null);
    floorViewClick = null;
    backViewClick.setOnClickListener(null);
    backViewClick = null;
    routePrevViewClick.setOnClickListener(null);
    routePrevViewClick = null;
    routeNextViewClick.setOnClickListener(null);
    routeNextViewClick = null;
    searchViewClick.setOnClickListener(null);
    searchViewClick = null;
    routeViewClick.setOnClickListener(null);
    routeViewClick = null;
    zoomInViewClick.setOnClickListener(null);
    zoomInViewClick = null;
    zoomOutViewClick.setOnClickListener(null);
    zoomOutViewClick = null;
    toViewClick.setOnClickListener(null);
    toViewClick = null;
    fromViewClick.setOnClickListener(null);
    fromViewClick = null;
    layoutAViewClick.setOnClickListener(null);
    layoutAViewClick = null;
    layoutBViewClick.setOnClickListener(null);
    layoutBViewClick = null;
  }
}
