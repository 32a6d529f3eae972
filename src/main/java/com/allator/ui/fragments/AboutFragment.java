/*
 * Shows the "about" HTML text from VmCommon's service data in a WebView and asks VmCommon to load
 * that data. Each resume posts a HIDE_NAVBAR event on the default EventBus, and the back image
 * pops the activity's navigation stack. View fields are bound on creation and unbound when the
 * view is destroyed.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.data.events.BaseEvent;
import com.allator.data.events.EventEnum;
import com.allator.logic.VmCommon;

import org.greenrobot.eventbus.EventBus;

public class AboutFragment extends BaseFragment {

	private final static String TAG = "com.allator.ui.fragments.AboutFragment";
	@BindView(R.id.webView) WebView webView;
	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_about, container, false);
		// Every bind here must be matched by the unbind in onDestroyView.
		unbinder = ButterKnife.bind(this, v);

		VmCommon vmCommon =  new ViewModelProvider(this).get(VmCommon.class);
		// The observer is tied to the view lifecycle, so it stops before unbind clears webView.
		vmCommon.getSdLife().observe(getViewLifecycleOwner(), sd -> {
			if (sd != null){
				try {
					webView.getSettings().setDefaultTextEncodingName("utf-8");
					// Null base and history URLs; any failure while loading is only printed,
					// leaving the page empty.
					webView.loadDataWithBaseURL(null, sd.getAbout(), "text/html", "utf-8", null);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		// Started after the observer is registered, so the loaded data reaches it.
		vmCommon.loadServiceData();
		return v;
	}

	@Override
	public void onResume(){
		super.onResume();
		EventBus.getDefault().post(new BaseEvent(EventEnum.HIDE_NAVBAR));
	}

@Override
public void onDestroyView() {
	super.onDestroyView();
	// A second unbind would throw, so this relies on onDestroyView running once per onCreateView.
	unbinder.unbind();
}

	@OnClick(R.id.imageViewBack)
	public void onBack(){
		Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
	}


}
