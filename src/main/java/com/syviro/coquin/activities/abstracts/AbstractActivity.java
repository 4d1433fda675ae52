package com.syviro.coquin.activities.abstracts;

import android.app.Activity;
import android.os.Bundle;

import com.syviro.coquin.helper.DataBaseHelper;
import com.syviro.coquin.utils.DataBaseUtils;

/**
 * AbstractActivity
 *
 * Used to initialize the database on the first display.
 * 
 * To use this class, simply call getDataBaseHelper method to get the DbHelper to use.
 *
 */
public class AbstractActivity extends Activity{
	/**
	 * The db helper
	 */
	public DataBaseHelper mHelper;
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
		// Call this only after onCreate, since mHelper is null before it.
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
