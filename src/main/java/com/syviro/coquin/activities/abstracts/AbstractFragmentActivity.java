package com.syviro.coquin.activities.abstracts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.utils.DataBaseUtils;

/**
 * AbstractFragmentActivity
 *
 * Used to initialize the database on the first display in a FragmentActivity
 * 
 * To use this class, simply call getDataBaseHelper method to get the DbHelper to use.
 *
 */
public class AbstractFragmentActivity extends FragmentActivity{
	/**
	 * The db helper
	 */
	private DataBaseHelper mHelper;
	/**
	 * Boolean to know if the db is initialized or not
	 */
	private boolean mIsDatabaseInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new DataBaseHelper(this);
	}
	
	/**
	 * Get the instance of the data base helper. The db is init when this method is called for the first call
	 * @return the db helper
	 */
	public DataBaseHelper getDataBaseHelper(){
		// The database is initialised only on the first call; later calls return the same helper.
		// Call this only after onCreate, because mHelper is still null before then.
		if(!mIsDatabaseInit){
			DataBaseUtils.initDataBase(mHelper, true);
			mIsDatabaseInit = true;
		}
		return mHelper;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The null check covers a destroy where onCreate never assigned the helper.
		if(mHelper != null){
			mHelper.close();
		}
	}
}
