/*
 * Shows a mall floor map that can be panned and zoomed, lets the user pick places on it, and plans
 * and steps through routes between two places. onResume wires LiveData observers: a valid status
 * creates the MapStateHandler, fixes the floor, sets up gestures and requests that floor's map,
 * and the map observer then draws it and resumes the handler's state. The handler reports back
 * through stateChanged and currentPlaceChanged, which show or hide the place panel, the A/B panel
 * and the route controls. EventBus events bring in places chosen on the search screen and route
 * points, and route steps are walked by currentRouteIndex.
 */
package com.allator.ui.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.MallsKt;
import com.allator.data.beans.AMap;
import com.allator.data.beans.ColorizedPrefixEnum;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.Place;
import com.allator.data.beans.PlaceCategory;
import com.allator.data.beans.PlaceMap;
import com.allator.data.beans.RoutePoint;
import com.allator.data.beans.Status;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmCommon;
import com.allator.logic.VmOffers;
import com.allator.logic.VmPlaces;
import com.allator.logic.VmStart;
import com.allator.ui.activities.BaseActivity;
import com.allator.ui.components.GlideApp;
import com.allator.ui.components.MapStateHandler;
import com.allator.ui.components.MapView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapFragment extends BaseFragment implements MapStateHandler.onStateChanged {

    private static final String TAG = MapFragment.class.getName();
    /**
     * Index of the route step on screen; -1 means no route step is shown, and onBack uses this to
     * choose between clearing the route and leaving the fragment.
     */
    private int currentRouteIndex = -1;

    @BindView(R.id.mapView)
    MapView mapView;

    @BindView(R.id.textViewFloor)
    TextView textViewFloor;

    private Unbinder unbinder;
    private BaseActivity parentActivity;
    private VmCommon vmCommon;
    /**
     * Floor display names indexed by floor number minus one, so floor 1 reads floors[0].
     */
    private String[] floors;
    private NavController navController;
    private String selectedMapCode;
    /**
     * One-based floor being shown; it stays 0 until the first valid status sets it from the
     * arguments or from selectPlace.
     */
    private int floor;
    /**
     * Last map handed to mapView; the search, route and zoom buttons do nothing while it is null.
     */
    private AMap data;
    private Status statusData;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Set by the pinch listener and cleared on each ACTION_DOWN, so a pinch does not also pan the
     * map until a new gesture starts.
     */
    private boolean scaling = false;
    /**
     * 0 means not yet computed; scale() fills it on its first call.
     */
    private float minScale = 0f;
    private float maxScale = 8;

    @BindView(R.id.layoutRoot)
    View layoutRoot;

    @BindView(R.id.layoutABRoot)
    View layoutABRoot;

    @BindView(R.id.layoutPlaceRoot)
    View layoutPlaceRoot;

    @BindView(R.id.layoutMap)
    View layoutMap;

    @BindView(R.id.routeNavRoot)
    View layoutNavRoute;

    @BindView(R.id.imageButtonA)
    ImageView imageButtonA;

    @BindView(R.id.imageButtonB)
    ImageView imageButtonB;

    @BindView(R.id.textViewA)
    TextView textViewA;

    @BindView(R.id.textViewB)
    TextView textViewB;

    @BindView(R.id.routePrevButton)
    View routePrevButton;

    @BindView(R.id.routeNextButton)
    View routeNextButton;

    @BindView(R.id.imageViewBack)
    ImageView imageViewBack;

    @BindView(R.id.textViewTitle)
    TextView textViewTitle;

    @BindView(R.id.textViewPlaceCat)
    TextView textViewPlaceCat;

    @BindView(R.id.textViewPlace)
    TextView textViewPlace;

    @BindView(R.id.imageViewStar)
    ImageView imageViewStar;

    @BindView(R.id.imageViewPlace)
    ImageView imageViewPlace;

    @BindView(R.id.textViewRouteTitle)
    TextView textViewRouteTitle;

    private MapStateHandler stateHandler;
    private List<RoutePoint> route;
    private ListPopupWindow listPopupWindow;
    private VmPlaces vmPlaces;
    /**
     * Which route end the next place picked on the search screen fills: 1 for A, 2 for B; with 0
     * the pick sets neither.
     */
    private int evSrc = 0;
    /**
     * Sends every map touch to both detectors and returns true, so the later events of the same
     * gesture keep arriving here.
     */
    private View.OnTouchListener mapOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    scaling = false;
            }
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);

            return true;
        }
    };

    /**
     * Inflates and binds the layout, hides the app's navigation bar through an event, loads the
     * floor names for the selected mall, and gets view models scoped to this fragment.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);
        View itemView = inflater.inflate(R.layout.fragment_map, container, false);
        unbinder = ButterKnife.bind(this, itemView);
        parentActivity = (BaseActivity) getActivity();
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));
        String mPackageName = getContext().getPackageName();
        // The floor names come from a string-array resource looked up by name, e.g. mall id 3
        // gives "mall_3".
        String mallArr = "mall_" + MallsKt.getSelectedMall().getMallId();
        int resID = getResources().getIdentifier(mallArr, "array", mPackageName);
        // Arrays.copyOf trims the array to the floor count, or pads it with nulls if the resource
        // has fewer entries.
        floors = Arrays.copyOf(getResources().getStringArray(resID), MallsKt.getFloorCount());
        vmCommon = new ViewModelProvider(this).get(VmCommon.class);
        vmPlaces = new ViewModelProvider(this).get(VmPlaces.class);
        return itemView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so old observers are removed before adding
        // new ones to avoid duplicate callbacks.
        this.vmCommon.getMapLife().removeObservers(getViewLifecycleOwner());
        this.vmCommon.getMapLife().observe(getViewLifecycleOwner(), new Observer<AMap>() {
            @Override
            public void onChanged(AMap map) {
                // The update is queued on the map view rather than run inside the LiveData
                // callback.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (map != null) {
                            data = map;
                            try {
                                mapView.setMap(map);
                                mapView.setFit(true);
                                mapView.setMatrixScale(.9f);
                                layoutMap.setOnTouchListener(mapOnTouchListener);
                                // Re-highlights the place that was current before the map
                                // reloaded, as a single search result.
                                if (stateHandler.getCurrentPlace() != null) {
                                    mapView.setSearchResults(Collections.singletonList(stateHandler.getCurrentPlace()));
                                }
                                mapView.invalidate();
                                textViewFloor.setText(floors[map.getFloor() - 1]);
                                stateHandler.resumeState();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }

                        }
                    }
                });

            }
        });
        this.vmCommon.getStLife().removeObservers(getViewLifecycleOwner());
        // On an invalid status only a message is shown; on a valid one the handler is created
        // once, the floor is fixed and that floor's map is requested.
        this.vmCommon.getStLife().observe(getViewLifecycleOwner(), new Observer<Status>() {
            @Override
            public void onChanged(Status status) {
                statusData = status;
                if (!Utils.validateTotalMapStatus(status)) {
                    parentActivity.showMessage(getString(R.string.attention), getString(R.string.map_not_loaded));
                } else {

                    if (stateHandler == null) {
                        stateHandler = new MapStateHandler();
                        stateHandler.setStateListener(MapFragment.this);
                    }
                    // Floor 0 in the arguments means "take the floor from the passed place";
                    // selectPlace() always leaves floor at 1 or more. The arguments give the first
                    // floor only: a floor picked or searched later stays when the status reloads.
                    if (floor == 0) floor = getArguments().getInt("floor");
                    if (floor == 0) {
                        selectPlace(getArguments());
                    }
                    textViewFloor.setText(floors[floor - 1]);
                    parentActivity = ((BaseActivity) getActivity());
                    // The detectors are rebuilt on each valid status; the map's touch listener
                    // reads them through the fields.
                    scaleDetector = new ScaleGestureDetector(parentActivity,
                            new ScaleListener());
                    gestureDetector = new GestureDetector(parentActivity, new ScrollTapListener());
                    layoutABRoot.setOnTouchListener(new FragScrollTapListener());
                    layoutPlaceRoot.setOnTouchListener(new FragScrollTapListener());
                    // The false flag takes the plain map path observed above; the route code
                    // passes true and observes getMap4RouteLife instead.
                    vmCommon.loadMap(floor, false);
                }
            }
        });
        // VmStart is shared at activity scope; when start-up reports DONE, status data is
        // reloaded.
        VmStart vmStart = new ViewModelProvider(parentActivity).get(VmStart.class);
        vmStart.getStartLife().removeObservers(getViewLifecycleOwner());
        vmStart.getStartLife().observe(getViewLifecycleOwner(), new Observer<VmStart.StartState>() {
            @Override
            public void onChanged(VmStart.StartState startState) {
                if (startState == VmStart.StartState.DONE) {
                    init();
                }
            }
        });
        // Status is requested right away as well, so it loads on every resume even if start-up
        // already finished.
        init();
    }


    public void init() {
        vmCommon.loadStatusData();
    }

    /**
     * Sticky, so a place posted by the search screen before this fragment is back still arrives.
     * The event is removed at the end whatever its type, so it is handled only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(BaseEvent event) {
        switch (event.getType()) {

            case GET_ROUTE_PLACE:
                Utils.sendFAMessage(this.parentActivity.mFirebaseAnalytics, FBAEnum.MAP_SEARCH);
                Place place = event.getBundle().getParcelable("place");
                boolean searchOnMap = event.getBundle().getBoolean("searchOnMap");
                if (searchOnMap) {
                    this.stateHandler.setCurrentPlace(place);
                    // The assignment inside the call also records the place's floor as the current
                    // one.
                    this.vmCommon.loadMap(this.floor = place.getFloor(), false);
                } else {
                    // With evSrc still 0 the picked place is dropped.
                    if (evSrc == 1) this.stateHandler.setPlaceA(place);
                    if (evSrc == 2) this.stateHandler.setPlaceB(place);
                }
                break;
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Stores the received route and starts showing it from its first point.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        switch (event.getType()) {
            case ROUTE:
                Utils.sendFAMessage(this.parentActivity.mFirebaseAnalytics, FBAEnum.ROUTE);
                route = event.getBundle().getParcelableArrayList("route");
                createRoute(route, 0);
                break;

            default:
                break;
        }
        // Progress is hidden for every event type, not only ROUTE.
        this.parentActivity.hideProgress();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Opens a floor list under the floor label once status is valid; any drawn route is cleared
     * first.
     */
    @OnClick(R.id.textViewFloor)
    public void changeFloor() {
        if (Utils.validateTotalMapStatus(statusData)) {
            cancelRouteAnimation();
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setAnchorView(textViewFloor);
            listPopupWindow.setAdapter(
                    new ArrayAdapter<String>(getContext(), R.layout.item_contact, floors));
            listPopupWindow.setContentWidth(textViewFloor.getWidth());
            listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
                // List positions are zero-based and floors one-based, so the first row loads floor
                // 1.
                MapFragment.this.floor = position + 1;
                vmCommon.loadMap(floor, false);
                listPopupWindow.dismiss();
            });
            listPopupWindow.show();
        }


    }

    /**
     * Clears a running route and opens the search screen with searchOnMap set; the sticky handler
     * branches on a flag of that name.
     */
    @OnClick(R.id.imageViewSearch)
    public void onSearch() {
        if (stateHandler != null && stateHandler.getState() == MapStateHandler.State.ROUTE_PROCESS) {
            stateHandler.clearRoute();
        }
        if (this.data == null) {
            return;
        }

        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }
        stateHandler.clearRoute();
        Bundle bundle = new Bundle();
        bundle.putBoolean("searchOnMap", true);
        navController.navigate(R.id.placesMapFragment, bundle);
    }

    /**
     * During a route this button ends it; otherwise it toggles the A/B panel with an animated
     * transition.
     */
    @OnClick(R.id.imageViewRoute)
    public void onRoute() {
        if (this.data == null) {
            return;
        }
        if (stateHandler.getState() == MapStateHandler.State.ROUTE_PROCESS) {
            stateHandler.clearRoute();
        } else {
            TransitionManager.beginDelayedTransition((ViewGroup) layoutABRoot);
            boolean hide = layoutABRoot.getVisibility() == View.VISIBLE;
            layoutABRoot.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Advances one step and passes the step after it for the title, or null at the end. Example
     * with 3 points: index 0 goes to 1 with point 2 as next; index 1 goes to 2 with null; at index
     * 2 nothing happens.
     */
    @OnClick(R.id.routeNextButton)
    public void onRouteNext() {
        if (this.currentRouteIndex < this.route.size() - 1) {
            mapView.clearRoute();
            RoutePoint currentPoint = this.route.get(++this.currentRouteIndex);
            RoutePoint nextPoint = this.route.size() > this.currentRouteIndex + 1 ?
                    this.route.get(this.currentRouteIndex + 1) : null;
            loadMapAndBuildRoute(currentPoint, nextPoint);
        }
    }

    /**
     * Steps back one point; e.g. from index 2 to 1, with point 2 as the next point.
     */
    @OnClick(R.id.routePrevButton)
    public void onRoutePrev() {
        if (this.currentRouteIndex > 0) {
            mapView.clearRoute();
            RoutePoint currentPoint = this.route.get(--this.currentRouteIndex);
            RoutePoint nextPoint = this.route.size() > this.currentRouteIndex + 1 ?
                    this.route.get(this.currentRouteIndex + 1) : null;
            loadMapAndBuildRoute(currentPoint, nextPoint);
        }
    }

    /**
     * While a route step is shown, back ends the route; otherwise it closes the floor list and
     * leaves.
     */
    @OnClick(R.id.imageViewBack)
    public void onBack() {
        if (this.currentRouteIndex >= 0) {
            stateHandler.clearRoute();
        } else {
            if (this.listPopupWindow != null) {
                listPopupWindow.dismiss();
            }
            navController.popBackStack();
        }
    }

    /*MAP*/
    @OnClick(R.id.imageButtonPlus)
    public void zoomIn() {
        if (this.data == null) {
            return;
        }
        scale(1.5f);
    }


    @OnClick(R.id.imageButtonMinus)
    public void zoomOut() {
        if (this.data == null) {
            return;
        }
        scale(.75f);
    }

    /**
     * Clears the drawn route and highlights, and resets the step index so back leaves the screen
     * again.
     */
    private void cancelRouteAnimation() {
        mapView.clearRoute();
        mapView.clearColorized();
        currentRouteIndex = -1;
    }


    /**
     * Handles taps, double taps and drags on the map area.
     */
    private class ScrollTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            scale(1.5f);
            return true;
        }

        /**
         * Taps do nothing during a route. A tap on an offer bubble (id above 0) loads that zone's
         * offers and opens the first one; otherwise the place under the finger is loaded and made
         * current, and a tap on no titled place hides the place panel.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (MapFragment.this.stateHandler.getState() == MapStateHandler.State.ROUTE_PROCESS) {
                return true;
            }
            int bubbleZoneID = mapView.getBubbleByPoint(event.getX(), event.getY());
            if (bubbleZoneID > 0) {
                VmOffers vm = new ViewModelProvider(MapFragment.this).get(VmOffers.class);
                vm.getOffersLife().observe(getViewLifecycleOwner(), offers -> {
                    if (offers.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("offerId", offers.get(0).getId());
                        navController.navigate(R.id.offerDetailsFragment, bundle);
                    }
                });
                vm.loadPlaceOffers(bubbleZoneID);
            } else {

                PlaceMap placeMap = mapView.getPlaceByPoint(event.getX(), event.getY());
                if (placeMap == null || placeMap.getTitle() == null || placeMap.getTitle().length() <=
                        0) {
                    TransitionManager.beginDelayedTransition((ViewGroup) layoutPlaceRoot);
                    layoutPlaceRoot.setVisibility(View.GONE);
                } else {
                    int id = placeMap.getId();
                    if (id == 0) {
                        // A titled place with id 0 cannot be loaded, so the tap is reported as
                        // unhandled.
                        return false;
                    }
                    vmPlaces.getPlaceLife().removeObservers(getViewLifecycleOwner());
                    vmPlaces.getPlaceLife().observe(getViewLifecycleOwner(), new Observer<Place>() {
                        @Override
                        public void onChanged(Place place) {
                            if (place != null) {
                                stateHandler.setCurrentPlace(place);
                            }
                        }
                    });
                    vmPlaces.loadPlace(id);
                }
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            Log.i(getClass().getName(), "scaling= " + scaling);
            if (scaling) {
                return true;
            }
            // Either event may be null when the gesture's down event was not seen.
            if (e1 == null || e2 == null) {
                return true;
            }

            Log.i(getClass().getName(), "onScroll");
            mapView.setMove(x, y);
            return true;
        }
    }

    // ScrollTapListener

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float factor = detector.getScaleFactor();
            scaling = true;
            scale(factor);
            return true;
        }
    }

    // ScaleListener

    private class FragScrollTapListener implements View.OnTouchListener {
        private float y = 0;
        private float x;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    y = motionEvent.getRawY();
                    x = motionEvent.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only downward travel of 5 px or more counts as a drag; e.g. down at y=400,
                    // up at 420 is a drag, up at 380 is a tap. Hit tests use the down position.
                    if (motionEvent.getRawY() - y < 5) { // onTap, not scroll
                        Rect rcB = new Rect();
                        Rect rcA = new Rect();
                        textViewB.getGlobalVisibleRect(rcB);
                        textViewA.getGlobalVisibleRect(rcA);
                        if (rcB.contains((int) x, (int) y)) {
                            onClickTo();
                        } else if (rcA.contains((int) x, (int) y)) {
                            onClickFrom();
                        } else {
                            // A tap outside both end fields opens details of the current place,
                            // marked as opened from the map.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("place",
                                    stateHandler.getCurrentPlace());
                            bundle.putBoolean("fromMap", true);
                            navController.navigate(R.id.placeDetailsFragment, bundle);
                        }
                    } else {
                        // A downward drag on the A/B panel resumes the handler's state; on the
                        // place panel it clears the current place.
                        Rect rcA = new Rect();
                        layoutABRoot.getGlobalVisibleRect(rcA);
                        if (rcA.contains((int) x, (int) y)) {
                            stateHandler.resumeState();
                        } else {
                            layoutPlaceRoot.getGlobalVisibleRect(rcA);
                            if (rcA.contains((int) x, (int) y)) {
                                stateHandler.setCurrentPlace(null);
                            }
                        }
                    }
                    break;

            }
            return true;
        }
    }

    /**
     * Applies a relative zoom only if the result stays in range; an out-of-range step is dropped
     * whole, not clamped. Example: at scale 6, a 1.5 zoom gives 9, above maxScale 8, so nothing
     * changes.
     */
    private void scale(float factor) {
        if (this.minScale == 0) {
            // The lower limit is fixed on the first zoom: 0.2, or the current scale if the fitted
            // map is already smaller.
            minScale = Math.min(this.mapView.getMatrixScale(), 0.2f);
        }
        float scale = this.mapView.getMatrixScale();
        scale = scale * factor;
        if (scale >= this.minScale && scale <= this.maxScale) {
            this.mapView.setScale(factor);
        }
    }


    /**
     * Takes the floor from the place in the arguments and makes that place current; without a
     * place, or when its floor is 0, floor 1 is used, so floor ends at 1 or more.
     */
    private void selectPlace(Bundle b) {
        Place p = b.getParcelable("place");
        if (p != null) {
            this.stateHandler.setCurrentPlace(p);
            this.floor = p.getFloor();
        } else {
            floor = 1;
        }
        if (this.floor == 0) {
            this.floor = 1;
        }


    }

    /*stateHandler*/

    @Override
    public void stateChanged(MapStateHandler.State state) {
        // One delayed transition on the root animates all the visibility changes below.
        TransitionManager.beginDelayedTransition((ViewGroup) layoutRoot);
        switch (state) {
            // No selection: restore the plain map header with floor picker, hide the A/B and route
            // panels and clear any drawn route.
            case EMPTY:
                layoutABRoot.setVisibility(View.GONE);
                layoutNavRoute.setVisibility(View.GONE);
                imageViewBack.setImageResource(R.drawable.back);
                textViewFloor.setVisibility(View.VISIBLE);
                textViewTitle.setText(R.string.map);
                routeNextButton.setVisibility(View.VISIBLE);
                routePrevButton.setVisibility(View.VISIBLE);
                cancelRouteAnimation();
                break;
            // A route is requested only when both ends are set.
            case FILLED:
                fillABLayout();
                tryToLoadRoute();
                break;
            case FILL_STARTED:
                layoutABRoot.setVisibility(View.VISIBLE);
                fillABLayout();
                break;
            // During a route the floor picker and panels are hidden and back shows a close icon.
            case ROUTE_PROCESS:
                textViewFloor.setVisibility(View.GONE);
                layoutPlaceRoot.setVisibility(View.GONE);
                layoutABRoot.setVisibility(View.GONE);
                imageViewBack.setImageResource(R.drawable.ic_close);
                break;
        }

    }

    @Override
    public void currentPlaceChanged(Place place) {
        if (place != null) {
            fillAndShowPlaceLayout(place);
        } else {
            hidePlaceLayout();
        }
    }

    /**
     * The picked place comes back through the sticky GET_ROUTE_PLACE event, which reads evSrc to
     * fill end A.
     */
    private void onClickFrom() {
        evSrc = 1;
        navController.navigate(R.id.placesMapFragment);
    }

    private void onClickTo() {
        evSrc = 2;
        navController.navigate(R.id.placesMapFragment);
    }


    /**
     * Makes the current place end B, and onFrom makes it end A.
     */
    @OnClick(R.id.layoutTo)
    public void onTo() {
        this.stateHandler.setFromCurrent(MapStateHandler.PlaceMark.B);
    }

    @OnClick(R.id.layoutFrom)
    public void onFrom() {
        this.stateHandler.setFromCurrent(MapStateHandler.PlaceMark.A);
    }

    /**
     * If end A is set, this clears it and resets its field; if empty, it opens the search screen
     * to pick it.
     */
    @OnClick(R.id.layoutA)
    public void onLayoutA() {
        if (this.stateHandler.isANotNull()) {
            imageButtonA.setImageResource(R.drawable.search);
            textViewA.setText("");
            this.stateHandler.setPlaceA(null);
        } else {
            evSrc = 1;
            navController.navigate(R.id.placesMapFragment);
        }
    }

    @OnClick(R.id.layoutB)
    public void onLayoutB() {
        if (this.stateHandler.isBNotNull()) {
            imageButtonB.setImageResource(R.drawable.search);
            textViewB.setText("");
            this.stateHandler.setPlaceB(null);
        } else {
            evSrc = 2;
            navController.navigate(R.id.placesMapFragment);
        }
    }


    /**
     * Name, logo and star are set at once, but the panel is shown only when the category result
     * arrives, even if that result is null.
     */
    private void fillAndShowPlaceLayout(Place place) {

        textViewPlace.setText(place.getTitle());
        GlideApp.with(this).load(place.getLogo()).into(imageViewPlace);
        // A favorite value of 0 gives the empty star; any other value the filled one.
        imageViewStar.setImageResource(place.getFavorite() == 0 ? R.drawable.star_empty : R.drawable.star_filled);
        final int catId = place.getCatId();
        vmPlaces.getCatLife().removeObservers(getViewLifecycleOwner());
        vmPlaces.getCatLife().observe(getViewLifecycleOwner(), new Observer<PlaceCategory>() {
            @Override
            public void onChanged(PlaceCategory placeCategory) {
                if (placeCategory != null) {
                    textViewPlaceCat.setText(placeCategory.getTitle());
                }
                TransitionManager.beginDelayedTransition((ViewGroup) layoutPlaceRoot);
                layoutPlaceRoot.setVisibility(View.VISIBLE);
            }
        });
        vmPlaces.loadPlaceCat(catId);


    }

    private void hidePlaceLayout() {
        TransitionManager.beginDelayedTransition((ViewGroup) layoutPlaceRoot);
        layoutPlaceRoot.setVisibility(View.GONE);
        mapView.clearColorized();
    }

    /**
     * A filled end shows a close icon to clear it; an empty end shows a search icon to pick one.
     */
    private void fillABLayout() {
        Place pA = this.stateHandler.getPlaceA();
        Place pB = this.stateHandler.getPlaceB();
        this.imageButtonA.setImageResource(pA != null ? R.drawable.close_white :
                R.drawable.search);
        this.imageButtonB.setImageResource(pB != null ? R.drawable.close_white :
                R.drawable.search);
        this.textViewA.setText(pA != null ? pA.getTitle() : "");
        this.textViewB.setText(pB != null ? pB.getTitle() : "");
    }


    private void tryToLoadRoute() {
        Place pA = this.stateHandler.getPlaceA();
        Place pB = this.stateHandler.getPlaceB();
        if (pA != null && pB != null) {
            // Progress stays on screen until hideProgress, which onEvent and createRoute call.
            parentActivity.showProgress();
            vmCommon.loadRouteOnMap(pA.getMapcode(), pB.getMapcode());
        }
    }

    /**
     * Starts route mode and shows the given step; the step buttons appear only for routes of more
     * than one point. An empty list fails at route.get and is only printed.
     */
    private void createRoute(List<RoutePoint> route, int currentIndex) {
        try {
            parentActivity.hideProgress();
            stateHandler.setRouteStarted();
            this.currentRouteIndex = currentIndex;
            RoutePoint currentPoint = route.get(currentIndex);
            RoutePoint nextPoint = route.size() > 1 && currentIndex < this.route.size() - 1 ?
                    route.get(currentIndex + 1) : null;
            loadMapAndBuildRoute(currentPoint, nextPoint);
            if (route.size() > 1) {
                layoutNavRoute.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the floor of the given route point, centres the map on it and draws its segment.
     */
    private void loadMapAndBuildRoute(RoutePoint point, RoutePoint nextPoint) {
        // Replaces any earlier route observer so that only the newest step draws when its floor
        // loads.
        vmCommon.getMap4RouteLife().removeObservers(getViewLifecycleOwner());
        vmCommon.getMap4RouteLife().observe(getViewLifecycleOwner(), map -> {
            data = map;
            try {
                mapView.setMap(map);
                float x = point.getPathList().get(0).getX();
                float y = point.getPathList().get(0).getY();
                // applyMatrix gives the first path point's screen position; subtracting half the
                // view size turns it into the move that centres it. Example: a 1000 by 800 view
                // with the point at (700, 600) moves by (200, 200).
                final float[] matrix = mapView.applyMatrix(x, y);
                x = matrix[0] - mapView.getWidth() * .5f;
                y = matrix[1] - mapView.getHeight() * .5f;
                mapView.setMove(x, y);
                mapView.setColorizedByMapCode(selectedMapCode);

                // Only the ends whose codes ColorizedPrefixEnum.contains accepts are highlighted.
                if (ColorizedPrefixEnum.contains(point.getFrom())) {
                    mapView.setColorizedByMapCode(point.getFrom());
                }
                if (ColorizedPrefixEnum.contains(point.getTo())) {
                    mapView.setColorizedByMapCode(point.getTo());
                }

                mapView.createRoute(point);
                setRouteTitle(point, nextPoint);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });

        // true makes the loaded map arrive on getMap4RouteLife, which the observer above handles.
        vmCommon.loadMap(point.getFloor(), true);
    }

    /**
     * Builds the step instruction from the text of point.getTo() before its first underscore, e.g.
     * "abc_12" gives "abc", looked up as a string resource name.
     */
    private void setRouteTitle(RoutePoint point, RoutePoint nextPoint) {
        String toStr = point.getTo();
        int sep = toStr.indexOf("_");
        // An underscore at position 0 leaves the text whole.
        if (sep > 0) {
            toStr = toStr.substring(0, sep);
        }
        int resourceId = getResources().getIdentifier(toStr, "string", getContext().getPackageName());
        String routeStr = getString(R.string.followTo) + " ";
        // With a known name and a next step the line reads followTo, the name, further, and the
        // next step's floor name; otherwise followTo and defaultTo.
        if (resourceId != 0 && nextPoint != null) {
            routeStr += getString(resourceId) + " " +
                    getString(R.string.further) + " " +
                    (nextPoint != null ? floors[nextPoint.getFloor() - 1] : "");

        } else {
            routeStr += getString(R.string.defaultTo);
        }
        textViewRouteTitle.setText(routeStr);
        // The header shows the current step's floor name.
        textViewTitle.setText(floors[point.getFloor() - 1]);
    }

}
