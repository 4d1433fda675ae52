/*
 * Tutorial page fragment that only inflates the first tutorial layout and holds no state or logic
 * of its own.
 */
package com.syviro.coquin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviro.coquin.R;

public class FirstPageTutoFragment extends Fragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.fragment_first_page_tuto, container, false);
		
		
	}

}
