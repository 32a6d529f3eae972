/*
 * Reads the locally stored service data and turns its two links into tappable HTML anchors titled
 * from resources. Without stored data, both text views keep their layout text.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allator.R;
import com.allator.data.beans.ServiceData;
import com.allator.databinding.FragmentJusticeInfoBinding;

/**
 * The programme's rules and the personal-data policy: links from the stored service data.
 */
public class JusticeInfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentJusticeInfoBinding binding = FragmentJusticeInfoBinding.inflate(inflater, container, false);
        binding.imageViewBack.setOnClickListener(v -> navController.popBackStack());
        ServiceData sd = vmCommon.loadServiceDataLocal();
        // Nothing is set when no service data has been stored.
        if (sd != null) {
            link(binding.tvRules, sd.getRulesLink(), R.string.rules);
            link(binding.tvPd, sd.getPdLink(), R.string.pd_policy);
        }
        return binding.getRoot();
    }

    /** A link without a scheme gets http://, as the profile and invite screens do. */
    private void link(TextView view, String url, int title) {
        // Anything starting with http, https included, is kept as it is; a bare host name gets the
        // prefix.
        if (url != null && !url.startsWith("http"))
            url = "http://" + url;
        view.setText(Html.fromHtml("<a href=\"" + url + "\">" + getString(title) + "</a>"));
        // LinkMovementMethod makes the anchor respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
