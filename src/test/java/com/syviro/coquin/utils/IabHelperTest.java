/*
 * Tests IabHelper against an in-process billing service that bindBilling registers with
 * Robolectric for the Play billing bind intent, so startSetup connects to it. One test checks that
 * a purchase result counts only when its data verifies against the public key given to the helper.
 * The other checks that after a failed setup, the inventory query, the purchase flow and the
 * consume call each report failure, deliver no result and start no activity. mResults and
 * mPurchase hold what the callbacks deliver.
 */
package com.syviro.coquin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.syviro.coquin.AppTestCase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The billing helper's rules the shop rests on. */
public class IabHelperTest extends AppTestCase {

	private static final String SKU = "rollcoquin01";
	/**
	 * Its token t1 is swapped for t2 to build data that no longer matches a signature made over
	 * this string.
	 */
	private static final String DATA = "{\"productId\":\"rollcoquin01\",\"purchaseToken\":\"t1\"}";

	private final List<IabResult> mResults = new ArrayList<IabResult>();
	private Purchase mPurchase;

	/** Binds a billing service answering isBillingSupported with the given code and selling everything. */
	private static void bindBilling(final int billingSupported) {
		final Application app = RuntimeEnvironment.getApplication();
		// getBuyIntent always answers with an immutable PendingIntent for an empty Intent; the
		// other calls answer with an empty Bundle or 0.
		IInAppBillingService.Stub service = new IInAppBillingService.Stub() {
			public int isBillingSupported(int v, String p, String t) { return billingSupported; }
			public Bundle getSkuDetails(int v, String p, String t, Bundle skus) { return new Bundle(); }
			public Bundle getPurchases(int v, String p, String t, String token) { return new Bundle(); }
			public int consumePurchase(int v, String p, String token) { return 0; }
			public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
				Bundle b = new Bundle();
				b.putParcelable(IabHelper.BUY_INTENT,
						PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return b;
			}
		};
		// Binding the Play billing action in the Play package now connects to this Stub; the
		// component name is only a label.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName(app, "TestBillingService"), service);
	}

	private static String sign(PrivateKey key, String data) throws Exception {
		// The signature is made with SHA1withRSA over the UTF-8 bytes and encoded in Base64
		// without line breaks; the helper accepts this form in the success case.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(key);
		s.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
	}

	/** A purchase flow answered by the store with the given data and signature. */
	private IabResult buy(IabHelper helper, Activity act, String data, String signature) {
		// Clearing the results makes get(0) this purchase's result, and the helper must not call
		// back before the activity result is handled.
		mResults.clear();
		helper.launchPurchaseFlow(act, SKU, 10001, (r, p) -> { mResults.add(r); mPurchase = p; }, "");
		idle();
		assertTrue(mResults.isEmpty());
		Intent answer = new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
				.putExtra(IabHelper.INAPP_PURCHASE_DATA, data).putExtra(IabHelper.INAPP_DATA_SIGNATURE, signature);
		// The request code matches the one given to launchPurchaseFlow, so the helper claims this
		// result.
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, answer));
		idle();
		return mResults.get(0);
	}

	@Test
	public void purchaseSucceedsOnlyWithTheGivenKeysSignature() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair key = gen.generateKeyPair();
		KeyPair other = gen.generateKeyPair();
		bindBilling(IabHelper.BILLING_RESPONSE_RESULT_OK);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The helper gets key's public key; other only signs data the helper must reject.
		IabHelper helper = new IabHelper(act, Base64.encodeToString(key.getPublic().getEncoded(), Base64.DEFAULT));
		helper.startSetup(r -> mResults.add(r));
		idle();
		assertTrue(mResults.get(0).isSuccess());

		// In order: a signature by the wrong key fails, changed data with the right key's
		// signature fails, and matching data and signature succeed with the SKU taken from
		// productId.
		assertTrue(buy(helper, act, DATA, sign(other.getPrivate(), DATA)).isFailure());
		assertNull(mPurchase);
		assertTrue(buy(helper, act, DATA.replace("t1", "t2"), sign(key.getPrivate(), DATA)).isFailure());
		assertNull(mPurchase);
		assertTrue(buy(helper, act, DATA, sign(key.getPrivate(), DATA)).isSuccess());
		assertEquals(SKU, mPurchase.getSku());
	}

	@Test
	public void failedSetupMakesLaterCallsFail() throws Exception {
		bindBilling(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Setup fails because the service reports billing as unavailable; the empty key is never
		// used.
		IabHelper helper = new IabHelper(act, "");
		// The inventory and mPurchase start non-null, so the null checks below prove the callbacks
		// delivered null.
		final Inventory[] inventory = {new Inventory()};
		mPurchase = new Purchase(DATA, "");
		helper.startSetup(r -> mResults.add(r));
		idle();
		helper.queryInventoryAsync(true, Arrays.asList(SKU), (r, inv) -> { mResults.add(r); inventory[0] = inv; });
		helper.launchPurchaseFlow(act, SKU, 10001, (r, p) -> { mResults.add(r); mPurchase = p; }, "");
		helper.consumeAsync(new Purchase(DATA, ""), (p, r) -> mResults.add(r));
		idle();

		// One result each for setup, the query, the purchase and the consume call.
		assertEquals(4, mResults.size());
		for (IabResult r : mResults)
			assertFalse(r.toString(), r.isSuccess());
		assertNull(inventory[0]);
		assertNull(mPurchase);
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
