/*
 * Shows a banner image and title from service data read straight from local storage through
 * VmCommon. "Begin" opens the data's link with an external ACTION_VIEW intent and then returns to
 * mainFragment, while "pass" only returns. Both use the inherited navController.
 */
package com.allator.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.allator.R;
import com.allator.data.beans.ServiceData;
import com.allator.logic.VmCommon;

public class BannerFragment extends BaseFragment {

	@BindView(R.id.ivBanner) ImageView ivBanner;
	@BindView(R.id.tvText) TextView tvText;
	/**
	 * Kept after onCreateView because onClick needs its link.
	 */
	ServiceData sd;
	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_banner, container, false);
		unbinder = ButterKnife.bind(this, v);

		VmCommon vmCommon = new ViewModelProvider(this).get(VmCommon.class);
		// Read synchronously; a null result would throw on the next line.
		sd = vmCommon.loadServiceDataLocal();
		// Glide.with(this) ties the image load to this fragment's lifecycle.
		Glide.with(this).load(sd.getThemeImage()).into(ivBanner);
		tvText.setText(sd.getTgmTitle());
		return v;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@OnClick(R.id.btnBegin)
	public void onClick(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sd.getTgmLink())));
		// Passing false keeps mainFragment and removes only the screens above it, including this
		// one.
		navController.popBackStack(R.id.mainFragment, false);
	}

	@OnClick(R.id.tvPass)
	public void onBack() {
		navController.popBackStack(R.id.mainFragment, false);
	}
}
