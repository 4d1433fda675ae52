/*
 * Tests of BoutiqueActivity, the shop reached from the home screen's shop button. openShop()
 * writes the Roll'Monnaie balance through the home screen's DataBaseHelper before the click that
 * opens the shop. buy() types a quantity, clicks a buy button and returns the dialog it shows, and
 * assertSaved() checks the stored balance, the five joker stocks and the balance label. Jokers
 * cost Roll'Monnaie and are stored once confirmed. Roll'Monnaie packs go through in-app billing,
 * and the two billing tests only inspect what the "Boutique in app" tag logged: one with a bound
 * billing service that charges nothing, one with no service bound.
 */
package com.syviro.coquin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.syviro.coquin.activities.BoutiqueActivity;
import com.syviro.coquin.activities.MainActivity;
import com.syviro.coquin.models.DataSaver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The shop: jokers by unit and by pack paid in Roll'Monnaie, Roll'Monnaie through billing. */
public class BoutiqueTest extends AppTestCase {

	/** Sets the saved balance, then opens the shop from the home screen's shop button. */
	private BoutiqueActivity openShop(int rollMonnaie) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		// The balance is saved before the click so the shop reads it when it is created.
		DataSaver saved = home.getDataBaseHelper().querySavedData();
		saved.setmRollMonnaie(rollMonnaie);
		home.getDataBaseHelper().updateDataToSave(saved);
		home.findViewById(R.id.imageButtonBoutique).performClick();
		// The shop is built from the intent the home screen started, so that intent's contents
		// reach the shop as they would in the app.
		BoutiqueActivity shop = Robolectric.buildActivity(BoutiqueActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		idle();
		return shop;
	}

	private static Dialog buy(BoutiqueActivity shop, int field, String quantity, int button) {
		((EditText) shop.findViewById(field)).setText(quantity);
		shop.findViewById(button).performClick();
		// getLatestDialog gives the last dialog created. Checking isShowing keeps a dialog left
		// over from an earlier step from passing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Saved balance, then the stock of 50/50, change question, slow time, auto answer, x2. */
	private static void assertSaved(BoutiqueActivity shop, int... expected) {
		DataSaver d = shop.getDataBaseHelper().querySavedData();
		assertEquals(expected[0], d.getmRollMonnaie());
		assertEquals(expected[1], d.getmNbrJoker50_50());
		assertEquals(expected[2], d.getmNbrJokerChangeQuestion());
		assertEquals(expected[3], d.getmNbrJokerSlowTime());
		assertEquals(expected[4], d.getmNbrJokerAutoAnswer());
		assertEquals(expected[5], d.getmNbrJokerScoreX2());
		// The label is the balance with a leading space, e.g. 2000 shows as " 2000".
		assertEquals(" " + expected[0],
				((TextView) shop.findViewById(R.id.textViewRollMonnaieUserBoutique)).getText().toString());
	}

	@Test
	public void buysJokersByUnitAndByPack() {
		// Every stock starts at 2, as the unchanged stocks in
		// tooLittleRollMonnaieLeadsToTheRollMonnaieTab show.
		BoutiqueActivity shop = openShop(3000);

		shop.findViewById(R.id.imageButtonBoutiqueJoker5050).performClick();
		// With an empty field there is only a toast and no confirmation dialog.
		assertEquals("Vous n'avez pas saisi de quantité", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// a count too long for an int is no quantity either; spaces around a count are left out
		((EditText) shop.findViewById(R.id.launch_codes5050)).setText("99999999999");
		shop.findViewById(R.id.imageButtonBoutiqueJoker5050).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		// Two 50/50 jokers take the balance from 3000 to 2000, so each costs 500, and the 50/50
		// stock goes from 2 to 4.
		Dialog dialog = buy(shop, R.id.launch_codes5050, " 2 ", R.id.imageButtonBoutiqueJoker5050);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.relativeLayoutConfirmation).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.relativeLayoutNotMuchRm).getVisibility());
		dialog.findViewById(R.id.buttonConfirmationOk).performClick();
		assertFalse(dialog.isShowing());
		assertSaved(shop, 2000, 4, 2, 2, 2, 2);

		// "Nos packs": one "Pour les rapides" lot (1000) = 1 change question + 2 x2
		TabHost jokersTabs = (TabHost) shop.getSupportFragmentManager().findFragmentByTag("jokers").getView();
		// Tab 1 of the nested jokers TabHost holds the packs.
		jokersTabs.getTabWidget().getChildAt(1).performClick();
		idle();
		dialog = buy(shop, R.id.launch_codesRapide, "1", R.id.imageButtonBoutiqueJokerRapide);
		dialog.findViewById(R.id.buttonConfirmationOk).performClick();
		// Balance 2000 − 1000 = 1000; change question 2 → 3; x2 2 → 4.
		assertSaved(shop, 1000, 4, 3, 2, 2, 4);

		// a count too long for an int is no quantity; spaces around a count are left out
		((EditText) shop.findViewById(R.id.launch_codesStandard)).setText("99999999999");
		shop.findViewById(R.id.imageButtonBoutiqueJokerStandard).performClick();
		assertEquals("Vous n'avez pas saisi de quantité", ShadowToast.getTextOfLatestToast());
		// The overflowing Standard count brings back the toast and opens no new dialog.
		assertFalse(dialog.isShowing());
		buy(shop, R.id.launch_codesRapide, " 1 ", R.id.imageButtonBoutiqueJokerRapide)
				.findViewById(R.id.buttonConfirmationOk).performClick();
		// A second Rapide lot: 1000 → 0, change question 3 → 4, x2 4 → 6.
		assertSaved(shop, 0, 4, 4, 2, 2, 6);
	}

	@Test
	public void tooLittleRollMonnaieLeadsToTheRollMonnaieTab() {
		// A balance of 1000 does not cover two x2 jokers, so the dialog shows its not-enough
		// layout instead of the confirmation.
		BoutiqueActivity shop = openShop(1000);
		Dialog dialog = buy(shop, R.id.launch_codesScoreX2, "2", R.id.imageButtonBoutiqueJokerScoreX2);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.relativeLayoutNotMuchRm).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.relativeLayoutConfirmation).getVisibility());

		// OK closes the dialog and switches the shop to its "rollmonnaie" tab, with nothing spent.
		dialog.findViewById(R.id.buttonOk).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("rollmonnaie", ((TabHost) shop.findViewById(R.id.tabhost)).getCurrentTabTag());
		assertNotNull(shop.findViewById(R.id.imageButtonBoutiqueRm10000));
		assertSaved(shop, 1000, 2, 2, 2, 2, 2);
	}

	/** Opens the Roll'Monnaie tab, buys each pack and returns what the fragment logged. */
	private static List<String> buyEachRollMonnaiePack(BoutiqueActivity shop) {
		((TabHost) shop.findViewById(R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		idle();
		assertEquals("Roll'Monnaie", ((TextView) shop.findViewById(R.id.textViewTitreBoutiqueRm)).getText());
		for (int id : new int[] {R.id.imageButtonBoutiqueRm10000, R.id.imageButtonBoutiqueRm50000,
				R.id.imageButtonBoutiqueRm100000}) {
			// idle() after each click lets the billing callbacks run and log before the next pack.
			shop.findViewById(id).performClick();
			idle();
		}
		// No purchase screen was started and, in the next line, nothing was credited.
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertSaved(shop, 1000, 2, 2, 2, 2, 2);
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Boutique in app"))
			logs.add(item.msg);
		return logs;
	}

	/**
	 * Counts messages that start with start and contain part. An empty part matches any message
	 * with that start.
	 */
	private static int count(List<String> logs, String start, String part) {
		int n = 0;
		for (String msg : logs)
			if (msg.startsWith(start) && msg.contains(part)) n++;
		return n;
	}

	@Test
	public void unpaidBillingServiceCreditsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// Binds the billing intent to UnpaidBillingService. Setup then succeeds, the inventory
		// query finds no details, and each of the three purchases fails.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName(app, UnpaidBillingService.class), new UnpaidBillingService().onBind(null));
		List<String> logs = buyEachRollMonnaiePack(openShop(1000));
		assertEquals(0, count(logs, "Problem setting up", ""));
		assertEquals(1, count(logs, "Failed to query inventory", "No details for item"));
		assertEquals(3, count(logs, "Error purchasing", "Unable to buy item"));
	}

	@Test
	public void withoutBillingServiceThePurchaseFails() {
		// With nothing bound, setup fails once, and the inventory query and all three purchases
		// then report that billing is not set up.
		List<String> logs = buyEachRollMonnaiePack(openShop(1000));
		assertEquals(1, count(logs, "Problem setting up", ""));
		assertEquals(1, count(logs, "Failed to query inventory", "not set up"));
		assertEquals(3, count(logs, "Error purchasing", "not set up"));
	}
}
