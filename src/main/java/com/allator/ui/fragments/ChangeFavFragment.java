/*
 * Declares the state of a fragment with three RecyclerViews and a root view that ButterKnife
 * binds, along with adapters and backing lists for the lists. It also declares four bounce
 * animations and drag-tracking fields. No methods are defined here, so only
 * ChangeFavFragment_ViewBinding fills any of these fields, and only the four annotated views.
 */
package com.allator.ui.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.data.beans.AvailableFavorite;
import com.allator.data.beans.Favorite;
import com.allator.ui.adapters.AvailableFavAdapter;
import com.allator.ui.adapters.FavAdapter;

import java.util.List;

public class ChangeFavFragment extends BaseFragment {

    private int loaded = 3;

    /**
     * Bound as a plain View with no type check, unlike the three lists.
     */
    @BindView(R.id.rootLayout)
    View rootView;

    @BindView(R.id.listViewFavChoice)
    RecyclerView recyclerViewChoice;

    @BindView(R.id.listViewAccepted)
    RecyclerView recyclerViewAccepted;

    @BindView(R.id.listViewRejected)
    RecyclerView recyclerViewRejected;

    private AvailableFavAdapter adapter;

    private FavAdapter acAdapter, rejAdapter;

    private Unbinder unbinder;

    private View choiceLayout, itemLayout;

    private ImageView imageViewChoiceBg;

    private List<AvailableFavorite> favList;

    private List<Favorite> acceptedList, rejectedList;

    private Animation bounceFromCeilAnimation, bounceFromFloorAnimation,
            bounceFromLeftAnimation, bounceFromRightAnimation;

    private boolean moveFromLeft = false;

    /**
     * The three kinds of drag source, one of which is held in dragSrc.
     */
    private enum DRAG_SRC {
        Like, Neutral, Dislike
    }

    private NavController navController;

    /**
     * Stays null until code assigns a source.
     */
    private DRAG_SRC dragSrc;

    private int pos;

    private static final String TAG = ChangeFavFragment.class.getName();
}
