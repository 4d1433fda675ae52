/*
 * Shows the best scores of roughly the past year as a ranked list. On view creation it computes a
 * cutoff 365 days back. It then starts a task whose background step launches a Parse query for the
 * 100 highest bestRecord values among Score records created since then, each with its linked
 * player fetched. The callback rebuilds two parallel lists of names and scores in query order,
 * hands them to the list adapter, and switches between the list and an empty-state message.
 */
package com.syviro.coquin.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.adapters.ListClassementAutresJoueursAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClassementAnneeAjFragment extends Fragment {
	
	private View mView;
	/**
	 * Parallel to mScores: index i of each list describes the same ranked entry.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
    private ArrayList<Integer> mScores = new ArrayList<Integer>();
	private Date mOneYearAgo;
	private Date mCurrentDate;
	private ProgressBar mProgBar;
	private TextView mTvNoClassement;
	private ListView mLvClassement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.tab_item_classement_amis_facebook, container, false);
		
		bindViews();
			
		mCurrentDate = new Date();
		
		Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentDate);
        // Subtracts 365 days, not one calendar year. When the span crosses a 29 February, the
        // cutoff falls one day later than the same calendar date a year before.
        calendar.add(Calendar.DAY_OF_YEAR, -365);
        mOneYearAgo = calendar.getTime();
		
		new LoadData().execute();
		
		return mView;
	}
	
	public void bindViews(){
		mProgBar = (ProgressBar) mView.findViewById(R.id.progressBarClassement);
		mTvNoClassement = (TextView) mView.findViewById(R.id.textViewClassementNoContent);
		mLvClassement = (ListView) mView.findViewById(R.id.listViewClassementAmisFb);
		
	}
	
	  private class LoadData extends AsyncTask<String, Void, Void>{

			@Override
			protected Void doInBackground(String... params) {
				
	    	      ParseQuery<ParseObject> query = ParseQuery.getQuery("Score");
	    	      query.setLimit(100);
	    	      query.orderByDescending("bestRecord");
	    	      query.whereGreaterThanOrEqualTo("createdAt", mOneYearAgo);
	    	      // Fetches the pointed player object along with each score, so getParseObject
	    	      // below can read its fields without another request.
	    	      query.include("relation");

	    	      query.findInBackground(new FindCallback<ParseObject>() {
	    	        	        	    
	    	        public void done(List<ParseObject> scoreList, ParseException e) {		
	    	        	// The player may have left the screen before the answer.
	    	        	if (getActivity() == null)
	    	        		return;
	    	          
	    	        	// Cleared first so a repeated load replaces entries rather than appending
	    	        	// to them.
	    	        	mScores.clear();
	    	        	mNames.clear();
	    	        	
	    	        	if (scoreList != null) {
	    	        		
	    	        		for(int i = 0; i < scoreList.size(); i++){
	    	        			
	    	        			ParseObject postAuthor = scoreList.get(i).getParseObject("relation");
	    	            		if(postAuthor != null){
	    	            			if(scoreList.get(i).containsKey("bestRecord")){
	    	                			// An entry with both name and fbId shows the name, and an
	    	                			// entry with no name shows Anonyme. An entry with a name
	    	                			// but no fbId is left out, as is a score without a linked
	    	                			// player or without bestRecord.
	    	                			if(postAuthor.containsKey("name") && postAuthor.containsKey("fbId")){
	    	                				mScores.add((Integer) scoreList.get(i).get("bestRecord"));
		    		            			mNames.add((String) postAuthor.get("name"));
	    	                			}else if(!postAuthor.containsKey("name")) {
	    	                				mScores.add((Integer) scoreList.get(i).get("bestRecord"));
	    		            				mNames.add("Anonyme");
	    	                			}
	    	            			}
	    	            		}
	    	            		Log.d("relation", "retrieved a related post");
	    	        		}
	    	        	}
	    	        		
	    	        		// Built even when the lists are empty, so the list view always gets an
	    	        		// adapter before the visibility choice below.
	    	        		ListClassementAutresJoueursAdapter myAdapter = new ListClassementAutresJoueursAdapter((AbstractFragmentActivity) getActivity(), mNames, mScores);
			
	    	                mLvClassement.setAdapter(myAdapter);
	    	                
	    	            mLvClassement = (ListView) mView.findViewById(R.id.listViewClassementAmisFb);
	    	            
	    	            mProgBar.setVisibility(View.GONE);
	    	            
	    	            // Empty means no entry passed the filter above, including when the query
	    	            // failed and scoreList was null.
	    	            if(mScores.isEmpty()){
	    	            	mLvClassement.setVisibility(View.GONE);
	    	            	mTvNoClassement.setVisibility(View.VISIBLE);
	    	            	mTvNoClassement.setText("Aucun classement");
		        			mTvNoClassement.setTypeface(RollCoquinApplication.FRANKLIN_MEDIUM_FONT);
	    	        	}else{

		        			mLvClassement.setVisibility(View.VISIBLE);
		        			mTvNoClassement.setVisibility(View.GONE);

	    	            }         	
	    	        }
	    	    });
				// Returns right away; the results arrive later in the callback above, which does
				// all the view work, so onPostExecute has nothing to do.
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
			}    	   
	    	  
	    }
}
