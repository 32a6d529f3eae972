/*
 * Lets the user pick a parking spot on four wheel pickers and stores it as a string under the
 * "parkingPlace" key through Utils. If a spot is already stored, the screen shows that spot
 * instead of the wheels, and the same button deletes it. onCreateView fills the option lists and
 * hands them to the pickers. onResume loads the stored value into place, and park() branches on
 * that field, so the button's action depends on what onResume last read. Both buttons finish by
 * popping the navigation back stack.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.allator.R;
import com.allator.Utils;
import com.allator.ui.components.GlideApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkingStorePlaceFragmentHp extends BaseFragment {
    private static final String TAG = ParkingStorePlaceFragmentHp.class.getName();

    @BindView(R.id.imageViewTitle)
    ImageView imageViewTitle;
    @BindView(R.id.pickerLevel)
    WheelPicker pickerLevel;
    @BindView(R.id.pickerLetter)
    WheelPicker pickerLetter;
    @BindView(R.id.pickerNum1)
    WheelPicker pickerNum1;
    @BindView(R.id.pickerNum2)
    WheelPicker pickerNum2;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTitleHint)
    TextView tvTitleHint;
    @BindView(R.id.tvTextHint)
    TextView tvTextHint;
    @BindView(R.id.llWheel)
    View llWheel;
    @BindView(R.id.llExist)
    View llExist;
    @BindView(R.id.tvParkingStart)
    TextView tvParkingStart;
    @BindView(R.id.tvParkingDuration)
    TextView tvParkingDuration;

    @BindView(R.id.textViewPark)
    TextView textViewPark;

    private String place;

    /**
     * park() looks these lists up with the pickers' current positions, so each list must keep the
     * order it had when it was handed to its picker; nums backs both digit pickers.
     */
    private List<String> levels = new ArrayList<>();
    private List<String> letters = new ArrayList<>();
    private List<String> nums = new ArrayList<>();

    private SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM \u0432 HH:mm");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

    private Unbinder unbinder;
    private NavController navController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_parking_choose_place_hp, container, false);
        unbinder = ButterKnife.bind(this, view);
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        // One loop fills two lists: nums gets "1" to "9", and levels gets "P1" to "P3" only while
        // i is below 4.
        for (int i = 1; i <= 9; i++) {
            nums.add(i + "");
            if (i < 4) {
                levels.add("P" + i);
            }
        }

        // Walks the character codes from 'A' to 'Z' inclusive, because 'Z' + 1 is the exclusive
        // bound, giving 26 one-letter strings.
        for (int i = 'A'; i < 'Z' + 1; i++) {
            letters.add(new String(new char[]{(char) i}));
        }

        pickerLevel.setData(levels);
        pickerLetter.setData(letters);
        pickerNum1.setData(nums);
        pickerNum2.setData(nums);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        GlideApp.with(this).load(R.drawable.parking_title).into(imageViewTitle);

        // A null result means no spot is stored, so the layout's default wheel mode stays. A
        // stored spot becomes the title, the wheel block is hidden and the button switches to its
        // end-parking label.
        place = Utils.loadString(getContext(), "parkingPlace");
        if (place != null) {
            tvTitle.setText(place);

            tvTitleHint.setVisibility(View.VISIBLE);
            tvTextHint.setVisibility(View.GONE);

            llWheel.setVisibility(View.GONE);

            textViewPark.setText(R.string.park_end);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.textViewPark)
    public void park() {
        // Positions (1, 2, 3, 6) give "P2" + two spaces + "C" + "4" + "7", which is "P2  C47".
        if (place == null) {
            String s = levels.get(pickerLevel.getCurrentItemPosition())
                    + "  " + letters.get(pickerLetter.getCurrentItemPosition())
                    + nums.get(pickerNum1.getCurrentItemPosition())
                    + nums.get(pickerNum2.getCurrentItemPosition());
            Utils.storeString(getContext(), "parkingPlace", s);
        } else {
            // With a spot already stored, the button ends the parking by deleting the key instead
            // of saving.
            Utils.removeKey(requireContext(), "parkingPlace");
        }

        navController.popBackStack();
    }

    @OnClick(R.id.imageViewBack)
    public void back() {
        navController.popBackStack();
    }
}
