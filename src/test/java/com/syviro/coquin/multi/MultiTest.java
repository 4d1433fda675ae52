package com.syviro.coquin.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.syviro.coquin.AppTestCase;
import com.syviro.coquin.R;
import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.activities.MultiCountDownActivity;
import com.syviro.coquin.activities.MultiHomeActivity;
import com.syviro.coquin.activities.ShowPushPopUpActivity;
import com.syviro.coquin.activities.WaitingForResponseActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Multiplayer: this device is Alice (fbId 100); Bob (fbId 200) plays on another device. */
public class MultiTest extends AppTestCase {

	private static final String QUESTIONS = "1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18";

	private ParseInstallation mBobDevice;

	@Before
	public void players() {
		FacebookStandIn.addUser("100", "Alice", true);
		FacebookStandIn.addUser("200", "Bob", true);
		FacebookStandIn.addFriends("100", "200");
		FacebookStandIn.setDeviceAccount("100");
		ParseUser bob = new ParseUser();
		bob.put("fbId", "200");
		bob.put("name", "Bob");
		bob.put("victories", 4);
		bob.saveInBackground();
		mBobDevice = new ParseInstallation();
		mBobDevice.put("Owner", bob);
		mBobDevice.saveInBackground();
	}

	/** From the home screen to the multiplayer home, signed in through the friends tab's connect button. */
	private MultiHomeActivity signIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		main.findViewById(R.id.imageButtonJeuMulti).performClick();
		MultiHomeActivity home = start(MultiHomeActivity.class, main);
		idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.relativeLayoutFbConnectJeuMulti).getVisibility());
		home.findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		return home;
	}

	/** A push from Bob's device to this one, delivered to MyCustomReceiver. */
	private static void pushFromBob(String json) throws Exception {
		JSONObject data = new JSONObject(json).put("action", "com.syviro.coquin.UPDATE_STATUS").put("fbId", "200");
		ParseQuery<ParseUser> alice = ParseUser.getQuery().whereEqualTo("fbId", "100");
		ParsePush push = new ParsePush();
		push.setQuery(ParseInstallation.getQuery().whereMatchesQuery("Owner", alice));
		push.setData(data);
		push.sendInBackground();
		idle();
	}

	private JSONObject lastPushToBob() {
		ParsePush.SentPush sent = ParsePush.getSentPushes().get(ParsePush.getSentPushes().size() - 1);
		assertEquals(1, sent.getTargets().size());
		assertEquals(mBobDevice.getObjectId(), sent.getTargets().get(0).getObjectId());
		return sent.getData();
	}

	private static <T extends Activity> T start(Class<T> type, Activity from) {
		Intent next = shadowOf(from != null ? from : RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void challengeFriendThenRefused() throws Exception {
		MultiHomeActivity home = signIn();
		ListView friends = (ListView) home.findViewById(R.id.lvAmisFacebook);
		assertEquals(1, friends.getAdapter().getCount());
		View row = friends.getAdapter().getView(0, null, friends);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.textViewUserName)).getText().toString());
		assertEquals("4", ((TextView) row.findViewById(R.id.textViewPartiesGagnees)).getText().toString());
		row.findViewById(R.id.imgButtonDefieAmieFb).performClick();

		JSONObject challenge = lastPushToBob();
		assertEquals(0, challenge.getInt("t"));
		assertEquals("100", challenge.getString("fbId"));
		assertEquals(18, challenge.getString("q").split(", ").length);
		WaitingForResponseActivity waiting = start(WaitingForResponseActivity.class, home);
		assertEquals("Bob", ((TextView) waiting.findViewById(R.id.textViewChallegerName)).getText().toString());
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.relativeLayoutAttenteReponse).getVisibility());

		pushFromBob("{t:1}");
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.relativeLayoutRefuseDefie).getVisibility());
		assertEquals(View.GONE, waiting.findViewById(R.id.relativeLayoutAttenteReponse).getVisibility());
	}

	@Test
	public void challengeReceivedAcceptedOrRefused() throws Exception {
		signIn();
		pushFromBob("{t:0, q:'" + QUESTIONS + "'}");
		ShowPushPopUpActivity popUp = start(ShowPushPopUpActivity.class, null);
		assertTrue(((TextView) popUp.findViewById(R.id.textViewChallegerName)).getText().toString().contains("Bob"));

		popUp.findViewById(R.id.popOkB).performClick();
		JSONObject accepted = lastPushToBob();
		assertEquals(2, accepted.getInt("t"));
		assertEquals("100", accepted.getString("fbId"));
		Intent countDown = shadowOf(popUp).getNextStartedActivity();
		assertEquals(MultiCountDownActivity.class.getName(), countDown.getComponent().getClassName());
		assertEquals("200", countDown.getStringExtra("challengerFbId"));
		assertEquals(QUESTIONS, countDown.getStringExtra("questionsId"));

		pushFromBob("{t:0, q:'" + QUESTIONS + "'}");
		popUp = start(ShowPushPopUpActivity.class, null);
		popUp.findViewById(R.id.popCancelB).performClick();
		assertEquals(1, lastPushToBob().getInt("t"));
		assertTrue(popUp.isFinishing());
	}
}
