package com.syviro.coquin;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.syviro.coquin.activities.abstracts.AbstractFragmentActivity;
import com.syviro.coquin.fragments.ClassementFragment;
import com.syviro.coquin.helper.WaitingActivitySingleton;
import com.syviro.coquin.interfaces.RefreshViewsListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 12 and 13: the rankings of Facebook friends and of other players. */
public class ClassementTest extends AppTestCase {

	public static class Host extends AbstractFragmentActivity implements RefreshViewsListener {
		@Override
		protected void onCreate(Bundle b) {
			super.onCreate(b);
			FrameLayout f = new FrameLayout(this);
			f.setId(1234);
			setContentView(f);
			getSupportFragmentManager().beginTransaction().add(1234, new ClassementFragment(), "classement").commit();
		}

		@Override
		public void updateViews() {
		}
	}

	private static final long DAY = 86400000L;

	private Fragment mRanking;

	private static void score(String name, String fbId, int best, int daysAgo) {
		ParseUser user = new ParseUser();
		if (name != null)
			user.put("name", name);
		user.put("fbId", fbId);
		ParseObject score = new ParseObject("Score");
		score.put("bestRecord", best);
		score.put("relation", user);
		score.saveInBackground();
		score.setCreatedAt(new Date(System.currentTimeMillis() - daysAgo * DAY));
	}

	private void openRanking() {
		Host a = Robolectric.buildActivity(Host.class).setup().get();
		idle();
		mRanking = a.getSupportFragmentManager().findFragmentByTag("classement");
	}

	/** Clicks tab i of the TabHost in f's view and gives the child fragment shown. */
	private static Fragment tab(Fragment f, int i, String tag) {
		((TabHost) f.getView().findViewById(R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		idle();
		return f.getChildFragmentManager().findFragmentByTag(tag);
	}

	private static List<String> rows(Fragment period) {
		ListView list = (ListView) period.getView().findViewById(R.id.listViewClassementAmisFb);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.textViewClassementPosition) + " " + text(row, R.id.textViewClassementName) + " "
					+ text(row, R.id.textViewClassementScore));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void otherPlayersByPeriod() {
		score("Bob", "2", 900, 10);
		score("Carl", "3", 700, 60);
		score("Alice", "1", 500, 0);
		score("Dan", "4", 300, 400);
		score(null, "5", 100, 1);
		openRanking();
		Fragment others = tab(mRanking, 1, "AutresJoueurs");
		assertEquals(List.of("1 Bob 900", "2 Carl 700", "3 Alice 500", "4 Dan 300", "5 Anonyme 100"),
				rows(others.getChildFragmentManager().findFragmentByTag("total")));
		assertEquals(List.of("1 Alice 500", "2 Anonyme 100"), rows(tab(others, 1, "semaine")));
		assertEquals(List.of("1 Bob 900", "2 Alice 500", "3 Anonyme 100"), rows(tab(others, 2, "mois")));
		assertEquals(List.of("1 Bob 900", "2 Carl 700", "3 Alice 500", "4 Anonyme 100"), rows(tab(others, 3, "annee")));
	}

	@Test
	public void facebookFriendsAfterLogin() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.addUser("2", "Ami", true);
		FacebookStandIn.addUser("3", "Autre ami", true);
		FacebookStandIn.addUser("4", "Inconnu", true);
		FacebookStandIn.addFriends("1", "2");
		FacebookStandIn.addFriends("1", "3");
		FacebookStandIn.setDeviceAccount("1");
		score("Ami", "2", 400, 0);
		score("Autre ami", "3", 800, 60);
		score("Inconnu", "4", 900, 0);
		openRanking();
		Fragment friends = tab(mRanking, 0, "amisFb");
		Fragment total = friends.getChildFragmentManager().findFragmentByTag("total");
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(View.VISIBLE, total.getView().findViewById(R.id.relativeLayoutConnecteOk).getVisibility());
		assertEquals(List.of("1 Autre ami 800", "2 Ami 400"), rows(total));
		ParseUser me = ParseUser.getCurrentUser();
		assertEquals("1 Moi", me.get("fbId") + " " + me.get("name"));
		assertEquals(me, ParseInstallation.getCurrentInstallation().get("Owner"));
		assertEquals("1", ParseInstallation.getCurrentInstallation().get("User"));
		assertEquals(2, WaitingActivitySingleton.getInstance().getmAppFriends().size());
		assertEquals(List.of("1 Ami 400"), rows(tab(friends, 2, "mois")));
	}

	@Test
	public void facebookLoginCancelledThenNoFriendScore() {
		FacebookStandIn.addUser("1", "Moi", true);
		FacebookStandIn.addUser("2", "Ami", true);
		FacebookStandIn.addFriends("1", "2");
		score("Inconnu", "4", 900, 0);
		openRanking();
		Fragment total = tab(mRanking, 0, "amisFb").getChildFragmentManager().findFragmentByTag("total");
		View connect = total.getView().findViewById(R.id.relativeLayoutFbConnectClassement);
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(View.VISIBLE, connect.getVisibility());
		assertEquals(null, ParseUser.getCurrentUser());

		FacebookStandIn.setDeviceAccount("1");
		total.getView().findViewById(R.id.imgButtonConnectFacebookMulti).performClick();
		idle();
		assertEquals(View.GONE, connect.getVisibility());
		TextView none = (TextView) total.getView().findViewById(R.id.textViewClassementNoContent);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("Aucun classement", none.getText().toString());
	}
}
