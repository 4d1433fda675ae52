package com.syviro.coquin.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.syviro.coquin.R;
import com.syviro.coquin.RollCoquinApplication;

public class CopyrightsActivity extends Activity {
	
	
	private TextView mTvCopyrights,mTvCopyrightsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyrights);
		mTvCopyrights=(TextView) findViewById(R.id.textViewCopyrights);
		mTvCopyrights.setTypeface(RollCoquinApplication.BIKHAM_SCRIPT_PRO_FONT);
		mTvCopyrights.setText("Copyrights");
		
		
		mTvCopyrightsText=(TextView) findViewById(R.id.textViewCopyrightsText);
		mTvCopyrightsText.setTypeface(Typeface.SANS_SERIF);
		// The notice is a hard-coded string rather than a string resource, so it stays the same in
		// every language.
		mTvCopyrightsText.setText("©2014, Maison Exemple, un\ndépartement de Groupe Fictif.");
		
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.copyrights, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
