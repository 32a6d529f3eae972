package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.allator.R;
import com.allator.data.beans.BonusResult;

/**
 * The lucky draw's result: the gift won ("gift", its voucher number); the button goes back to the
 * bonus card, where the gift's voucher is kept among the user's bonuses.
 */
public class LuckyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lucky, container, false);
        BonusResult gift = getArguments().getParcelable("gift");
        ((TextView) v.findViewById(R.id.textViewGift)).setText(getString(R.string.lucky_num, gift.getTransactionNum()));
        v.findViewById(R.id.buttonOK).setOnClickListener(view -> NavHostFragment.findNavController(this).popBackStack());
        return v;
    }
}
