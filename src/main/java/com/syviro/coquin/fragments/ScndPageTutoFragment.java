/*
 * Second tutorial page, whose only button leaves the tutorial by starting MainActivity and then
 * finishing the hosting activity.
 */
package com.syviro.coquin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviro.coquin.R;
import com.syviro.coquin.activities.MainActivity;

/*
 * Fragment de la deuxième page du tutoriel
 */
public class ScndPageTutoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// créer notre view perso
    	View v = inflater.inflate(R.layout.fragment_scnd_page_tuto, container, false);
    	
    	// appeler les listener
    	v.findViewById(R.id.imageButtonQuitterTutoJeuEntree).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// MainActivity is started first so that the next screen is already launched when
				// the tutorial activity closes.
				getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
				// Finishing removes the tutorial activity, so pressing back from MainActivity does
				// not return to it.
				getActivity().finish();
			}
		});

    	
    	// retourner la vue
		return v;
	}

}
