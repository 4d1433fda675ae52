/*
 * Runs once when the app process starts. It loads four typefaces from the assets folder into
 * public static fields that other classes can read, then sets up Parse and its Facebook login
 * helper with the ids from Constants.
 */
package com.syviro.coquin;

import android.app.Application;
import android.graphics.Typeface;

import com.parse.Parse;
import com.parse.ParseFacebookUtils;

public class RollCoquinApplication extends Application {

	public static Typeface LIBERATION_FONT;
	public static Typeface FRANKLIN_MEDIUM_FONT;
	public static Typeface BIKHAM_SCRIPT_PRO_FONT;
	public static Typeface ARIAL_BOLD_FONT;

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Typeface.createFromAsset throws if a font file is missing from assets, which would stop
		// the app from starting.
		LIBERATION_FONT = Typeface.createFromAsset(getAssets(),"LiberationSerif-Regular.ttf");
		FRANKLIN_MEDIUM_FONT = Typeface.createFromAsset(getAssets(),"franklinmedium.ttf");
		BIKHAM_SCRIPT_PRO_FONT = Typeface.createFromAsset(getAssets(),"bickham.ttf");
		ARIAL_BOLD_FONT = Typeface.createFromAsset(getAssets(),"arialbd.ttf");

		//Code pour travailler avec la librairie Parse
		 Parse.initialize(this, Constants.PARSE_APPID, Constants.PARSE_CLIENTKEY);
		 // Called after Parse.initialize, because the Facebook helper builds on the Parse setup
		 // done on the previous line.
		 ParseFacebookUtils.initialize(Constants.FACEBOOK_APPID); // L'instruction pour gerer le login avec ParseFacebookUtils
	}
}
