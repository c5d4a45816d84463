/*
 * Shows the treatment screen by loading a TreatmentFragment as the root child into the
 * fl_third_container of its inflated layout. The child is loaded on a fresh creation in
 * onCreateView, and again in onLazyInitView only when no TreatmentFragment child exists yet.
 */
package com.valtavan.telemed.ui.main.third;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseLazyMainFragment;
import com.valtavan.telemed.ui.main.third.child.TreatmentFragment;

public class ThirdFragment extends BaseLazyMainFragment {

	private void initView(Bundle savedInstanceState) {
		// A restored state already holds the child fragment, so loading it again would add a
		// second copy.
		if (savedInstanceState == null) {
			loadRootFragment(R.id.fl_third_container, TreatmentFragment.newInstance());
		}
	}

	public static ThirdFragment newInstance() {
		
		Bundle args = new Bundle();
		
		ThirdFragment fragment = new ThirdFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_third,container,false);
		initView(savedInstanceState);
		return view;
	}

	@Override
	public void onLazyInitView(Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);

		// If initView already loaded the child, this lookup finds it, and no duplicate is added.
		if (findChildFragment(TreatmentFragment.class) == null) {
			loadRootFragment(R.id.fl_third_container, TreatmentFragment.newInstance());
		}
	}
}
