package com.syviro.coquin;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of every tab of the app's TabHosts: an empty view, the pages being fragments put in
 * android.R.id.tabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {

	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
