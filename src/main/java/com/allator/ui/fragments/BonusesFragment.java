/*
 * Shows the bonus list screen: an account header whose content depends on login and balance, a
 * category tab strip and a RecyclerView of bonuses. onCreateView binds views, gets activity-scoped
 * view models and builds the adapter, whose clicks come back through a ResultReceiver and navigate
 * to a bonus or a place. onResume refreshes the header, observes the bonuses LiveData and requests
 * a load; each emission refills both lists, installs the tab listener and requests categories.
 * Category tabs and filtered lists arrive as bus events in onEvent, where bonusList keeps the full
 * set and filteredList is what the adapter shows.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.allator.R;
import com.allator.Utils;
import com.allator.data.MallsKt;
import com.allator.data.beans.Bonus;
import com.allator.data.beans.BonusCat;
import com.allator.data.beans.FBAEnum;
import com.allator.data.beans.Place;
import com.allator.data.beans.ServiceData;
import com.allator.data.beans.UserInfo;
import com.allator.data.events.BaseEvent;
import com.allator.logic.VmBonuses;
import com.allator.logic.VmCommon;
import com.allator.logic.VmPlaces;
import com.allator.ui.adapters.BonusesAdapter;
import com.allator.ui.components.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BonusesFragment extends BottomNavFragment {

  private static final String TAG = "com.allator.ui.fragments.BonusesFragment";
  /**
   * Full list from the last LiveData emission. A tab whose tag is not positive copies it back into
   * filteredList.
   */
  private List<Bonus> bonusList;
  /**
   * The list instance handed to the adapter. It is only cleared and refilled, never replaced, so
   * notifyDataSetChanged sees the new contents.
   */
  private List<Bonus> filteredList;
  @BindView(R.id.recyclerViewBonus)
  RecyclerView recyclerView;
  @BindView(R.id.layoutAuthorized)
  ConstraintLayout layoutAuthorized;
  @BindView(R.id.layoutUnauthorized)
  View layoutUnauthorized;
  @BindView(R.id.textViewBalance)
  TextView textViewBalance;
  @BindView(R.id.imageViewBonus)
  ImageView imageViewBonus;
  @BindView(R.id.scrollView)
  NestedScrollView scrollView;
  @BindView(R.id.tabLayout)
  TabLayout tabLayout;
  @BindView(R.id.textViewLucky)
  TextView textViewLucky;
  /**
   * Makes the tab listener ignore its first onTabSelected call. It is reset to true on each view
   * creation.
   */
  private boolean firstLoad = true;
  private UserInfo userInfo;

  private BonusesAdapter bonusesAdapter;
  private VmBonuses vmBonuses;
  private VmCommon vmCommon;
  /**
   * Last bonus of type 3 in the most recent emission, opened by the lucky link.
   */
  private Bonus lucky;
  private Unbinder unbinder;

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    final View view = inflater.inflate(R.layout.fragment_bonuses, container, false);
    unbinder = ButterKnife.bind(this, view);

    bonusList = new ArrayList<>();

    // Scoped to the activity, so the same instances survive this fragment's view being recreated.
    vmCommon = new ViewModelProvider(parentActivity)
        .get(VmCommon.class);

    vmBonuses = new ViewModelProvider(parentActivity)
        .get(VmBonuses.class);

    userInfo = vmCommon.loadUserLocal();
    // The authorized layout needs both a stored auth key and a positive balance. For example, a
    // logged-in user with balance 0 sees the unauthorized layout.
    boolean authorized = UserInfo.AUTH_KEY != null && userInfo.getBalance() > 0;
    layoutAuthorized.setVisibility(authorized ? View.VISIBLE : View.GONE);
    layoutUnauthorized.setVisibility(authorized ? View.GONE : View.VISIBLE);

    filteredList = new ArrayList<>();
    firstLoad = true;
    // The adapter reports clicks through this receiver. A null bundle means resultCode is the
    // clicked row's index in filteredList; a non-null bundle carries a place key under "place".
    bonusesAdapter = new BonusesAdapter(filteredList, new ResultReceiver(mHandler) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        Utils.sendFAMessage(parentActivity.mFirebaseAnalytics, FBAEnum.CLICK_BONUS);
        // Saves the scroll offset before leaving so the global layout listener below can restore
        // it when the view is rebuilt.
        Utils.storeInt(getContext(), "bPosition", scrollView.getScrollY());
        if (resultData == null) {
          Bonus bonus = filteredList.get(resultCode);
          // Only type 3 bonuses require login; other bonuses open their details even without an
          // auth key.
          if (UserInfo.AUTH_KEY == null && bonus.getBonusTypeId() == 3) {
            navController.navigate(R.id.unauthorizedFragment);
            return;
          }
          Bundle args = new Bundle();
          args.putInt("bonusId", bonus.getId());
          navController.navigate(R.id.bonusDetailsFragment, args);
        } else {
          final String placeKey = resultData.getString("place");
          // This view model is scoped to the fragment, not the activity, unlike the two above.
          VmPlaces vmPlaces = new ViewModelProvider(BonusesFragment.this)
              .get(VmPlaces.class);
          LiveData<Place> placeLifeData = vmPlaces.getPlaceLife();
          // Observers left from an earlier place click are removed first. Otherwise each click
          // would add one more, and a single load would navigate several times.
          placeLifeData.removeObservers(BonusesFragment.this.getViewLifecycleOwner());
          placeLifeData.observe(BonusesFragment.this.getViewLifecycleOwner(), place -> {
            Bundle args = new Bundle();
            args.putParcelable("place", place);
            args.putBoolean("fromMap", false);
            navController.navigate(R.id.placeDetailsFragment, args);
          });
          vmPlaces.loadPlace(placeKey);
        }
      }
    });

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(bonusesAdapter);

    // restore the scroll position saved when a bonus was opened
    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        final int scrollY = Utils.loadInt(BonusesFragment.this.getContext(), "bPosition");
        // The scroll runs 500 ms later, and only if the fragment is still visible by then.
        scrollView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (isVisible())
              scrollView.smoothScrollTo(0, scrollY);
          }
        }, 500);
        // Removing itself makes the restore happen once per view creation, not on every relayout.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    UserInfo user = vmCommon.loadUserLocal();
    // Unlike onCreateView, this check also tolerates a null local user.
    boolean authorized = UserInfo.AUTH_KEY != null && user != null && user.getBalance() > 0;
    layoutAuthorized.setVisibility(authorized ? View.VISIBLE : View.GONE);
    layoutUnauthorized.setVisibility(authorized ? View.GONE : View.VISIBLE);
    if (authorized) {
      textViewBalance.setText("" + (user != null ? user.getBalance() : ""));
      // When the balance is shown, the bonus image is anchored to the bottom of the authorized
      // layout. The params are set back so the change takes effect.
      ConstraintLayout.LayoutParams paramsBonus = (ConstraintLayout.LayoutParams) imageViewBonus.getLayoutParams();
      paramsBonus.bottomToBottom = R.id.layoutAuthorized;
      imageViewBonus.setLayoutParams(paramsBonus);
    }
    GlideApp.with(this)
        .load(MallsKt.getSelectedMall().getMallId() != 8 ? R.drawable.bonus_title : R.drawable.sergiev)
        .into(imageViewBonus);
    // onResume runs on every return, so earlier observers on the view lifecycle are removed before
    // a new one is added, avoiding duplicate callbacks.
    vmBonuses.getBonusesLife().removeObservers(getViewLifecycleOwner());
    vmBonuses.getBonusesLife().observe(getViewLifecycleOwner(), new Observer<List<Bonus>>() {
      @Override
      public void onChanged(List<Bonus> b) {
        Log.i(TAG, "on live data bonus changed");
        bonusList.clear();
        filteredList.clear();
        // A null emission leaves both lists empty but neither notifies the adapter nor touches the
        // tabs.
        if (b != null) {
          for (Bonus bonus : b) {
            // lucky is overwritten for each type 3 bonus, so the last one in the list wins.
            if (bonus.getBonusTypeId() == 3) {
              textViewLucky.setVisibility(View.VISIBLE);
              lucky = bonus;
            }
          }
          bonusList.addAll(b);
          filteredList.addAll(bonusList);
          bonusesAdapter.notifyDataSetChanged();
          // The tab listener is reinstalled on each emission, and categories are requested only
          // once a non-null list has arrived.
          addTabListener();
          vmBonuses.loadBonusCats();
        }
      }
    });
    // The load is requested after the observer is attached.
    vmBonuses.loadBonuses();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick({R.id.textViewMore, R.id.textViewMore2})
  public void onMore() {
    navController.navigate(R.id.aboutFragment);
  }

  @OnClick(R.id.textViewLucky)
  public void onLucky() {
    if (UserInfo.AUTH_KEY == null) {
      navController.navigate(R.id.unauthorizedFragment);
      return;
    }
    if (lucky != null) {
      Bundle args = new Bundle();
      args.putInt("bonusId", lucky.getId());
      navController.navigate(R.id.bonusDetailsFragment, args);
    }
  }

  @OnClick(R.id.ivNotifications)
  public void onNotifications() {
    if (UserInfo.AUTH_KEY != null) {
      navController.navigate(R.id.pushNotificationsFragment);
    } else {
      navController.navigate(R.id.getRegCodeFragment);
    }
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final BaseEvent event) {
    super.onEvent(event);
    switch (event.getType()) {
      case BONUS_CAT:
        // Tabs are built only while the strip is empty, so category events after the first do not
        // duplicate them.
        if (tabLayout.getTabCount() == 0) {
          ArrayList<BonusCat> bonusCats;
          // Employees get a single tab whose tag is the employee category id from service data.
          // Everyone else gets a tab titled from R.string.all at index 0, followed by the received
          // categories.
          if (userInfo.getEmployee() != 0) {
            bonusCats = new ArrayList<>();
            bonusCats.add(new BonusCat(getString(R.string.employee)));
          } else {
            bonusCats = event.getBundle().getParcelableArrayList("cats");
            if (bonusCats == null) {
              bonusCats = new ArrayList<>();
            }
            bonusCats.add(0, new BonusCat(getString(R.string.all)));
          }
          ServiceData serv = vmCommon.loadServiceDataLocal();
          for (BonusCat bonusCat : bonusCats) {
            // The tag is read back as an Integer category id in the tab listener.
            TabLayout.Tab tab = userInfo.getEmployee() != 0
                ? tabLayout.newTab()
                .setCustomView(R.layout.item_bonus_cat)
                .setText(bonusCat.getTitle())
                .setTag(serv.getEmployeeCatId())
                : tabLayout.newTab()
                    .setCustomView(R.layout.item_bonus_cat)
                    .setText(bonusCat.getTitle())
                    .setTag(bonusCat.getId());

            tabLayout.addTab(tab);
          }

          // Animates the tab strip appearing inside the scroll view.
          TransitionManager.beginDelayedTransition(scrollView);
          tabLayout.setVisibility(View.VISIBLE);
        }
        break;
      case BONUS_LIST:
        // A filter result replaces only filteredList; bonusList stays the full set so a
        // non-positive tab can restore it.
        filteredList.clear();
        filteredList.addAll(event.getBundle().getParcelableArrayList("bonuses"));
        bonusesAdapter.notifyDataSetChanged();
        break;
    }
    // Progress is hidden after any event, including types this switch ignores.
    parentActivity.hideProgress();
  }

  private void addTabListener() {
    // Called on every bonuses emission, so the listener of the last one is dropped first.
    tabLayout.clearOnTabSelectedListeners();
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // the first selection comes from adding the tabs, not from the user
        if (!firstLoad) {
          // Tags are the Integers set when the tabs were built. A positive id asks the view model
          // to filter: for example, a tag of 5 calls filterBonuses(5). Zero or a negative id
          // restores the full list locally.
          int catId = (Integer)tab.getTag();
          if (catId > 0)
            vmBonuses.filterBonuses(catId);
          else {
            filteredList.clear();
            filteredList.addAll(bonusList);
            bonusesAdapter.notifyDataSetChanged();
          }
        } else
          firstLoad = false;
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }
}
