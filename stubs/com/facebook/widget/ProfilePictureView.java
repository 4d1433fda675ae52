// Stand-in for the Facebook SDK's profile picture view (com.facebook.widget): a plain placeholder
// of one solid colour; it keeps the profile id it is given and fetches nothing.
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

	private String mProfileId;
	private boolean mCropped;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setProfileId(String profileId) {
		mProfileId = profileId;
	}

	public void setCropped(boolean showCroppedVersion) {
		mCropped = showCroppedVersion;
	}
}
