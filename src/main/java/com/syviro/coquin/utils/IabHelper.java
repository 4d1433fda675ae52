/*
 * Binds the in-app billing service, then lists owned purchases, runs a purchase flow and consumes
 * purchases. Each result goes to a listener as an IabResult. startSetup must succeed first: it
 * sets mService and mSetupDone, which checkReady tests before each operation. A purchase is
 * started by launchPurchaseFlow and finished by handleActivityResult, which share mRequestCode,
 * mPurchaseListener and mAsyncOperation, so only one flow can be pending. Each purchase data
 * string is checked against the RSA public key before it becomes a Purchase.
 */
package com.syviro.coquin.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper de la facturation in app (service de facturation Google Play, API v3).
 * Les appels au service se font sur le thread principal ; chaque résultat, succès ou échec,
 * est rendu au listener par un Handler du thread principal, jamais par une exception.
 */
public class IabHelper {

	// codes de réponse de l'API v3
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// codes propres au helper
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_NOT_SET_UP = -1005;
	public static final int IABHELPER_BUSY = -1006;
	public static final int IABHELPER_UNKNOWN_RESULT = -1007;

	// clés des Bundle échangés avec le service
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String DETAILS_LIST = "DETAILS_LIST";
	public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * The only item type used: every call here asks for managed in-app products, never
	 * subscriptions.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	static final int API_VERSION = 3;

	static final String TAG = "IabHelper";

	/**
	 * Application context from the constructor; binding and unbinding go through it, so the
	 * connection is not tied to one activity.
	 */
	private Context mContext;
	private String mSignatureBase64;
	/**
	 * Main-thread handler that posts listener calls, so a result arrives after the calling method
	 * has returned.
	 */
	private Handler mHandler;

	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mSetupDone;
	/**
	 * Once true, startSetup reports failure and checkReady refuses every call, since mSetupDone
	 * stays false.
	 */
	private boolean mDisposed;

	// opération longue en cours (le flux d'achat), null si aucune
	private String mAsyncOperation;
	/**
	 * Request code of the pending purchase flow; handleActivityResult ignores any other code.
	 */
	private int mRequestCode;
	/**
	 * Listener of the pending flow; null means no flow is waiting, which handleActivityResult also
	 * checks.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;


	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}


	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Lie le service de facturation puis vérifie qu'il accepte les achats in app.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A second call, or a call after dispose, binds nothing; the outcome is still posted to
		// the listener.
		if (mDisposed || mSetupDone) {
			postSetupResult(listener, mDisposed
					? new IabResult(IABHELPER_NOT_SET_UP, "IAB helper was disposed.")
					: new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			return;
		}
		// une liaison précédente qui n'a pas abouti est abandonnée
		if (mServiceConn != null) mContext.unbindService(mServiceConn);

		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Loss of the service puts the helper back to not set up; checkReady then refuses
				// calls until startSetup runs again.
				mService = null;
				mSetupDone = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection replaced by a later startSetup or dropped by dispose is ignored, so
				// only the current binding can set mService.
				if (mDisposed || mServiceConn != this) return;
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				if (service == null) {
					// Called directly, not posted: ServiceConnection callbacks already arrive on
					// the main thread.
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				int response;
				try {
					// Asks whether this package can use API version 3 for in-app items; any code
					// other than 0 fails the setup with that code, and a remote failure with
					// -1001.
					response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				if (response == BILLING_RESPONSE_RESULT_OK) {
					mService = service;
					mSetupDone = true;
					listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
				} else {
					listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
				}
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricts the bind intent to the Play Store package, so only that package's service can
		// be bound.
		intent.setPackage("com.android.vending");
		boolean bound;
		try {
			// bindService returns false when no service matches and throws SecurityException when
			// binding is refused; both end in the same billing-unavailable result.
			bound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound) {
			// Cleared so a later startSetup or dispose does not unbind a connection that was never
			// bound.
			mServiceConn = null;
			postSetupResult(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Achats possédés (signature vérifiée) et, si demandé, détails des produits moreSkus.
	 * En cas d'échec l'inventaire rendu est null ; un produit demandé sans détails est un échec.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		IabResult result = checkReady("queryInventory");
		Inventory inv = null;
		// A non-null result from checkReady means not set up or busy: the service is not called
		// and the listener gets that result with a null inventory.
		if (result == null) {
			inv = new Inventory();
			try {
				result = queryPurchases(inv);
				// Sku details are asked for only after the purchases were read without error.
				if (result.isSuccess() && querySkuDetails) result = querySkuDetails(inv, moreSkus);
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
			}
			// A partly filled inventory is dropped on failure, so the listener gets either a
			// complete inventory or null.
			if (result.isFailure()) inv = null;
		}
		final IabResult r = result;
		final Inventory i = inv;
		// The service calls above ran on the caller's thread; only the listener call is posted.
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(r, i);
			}
		});
	}

	/**
	 * Demande l'intent d'achat au service et le lance ; la réponse revient par
	 * handleActivityResult avec le même requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result = checkReady("launchPurchaseFlow");
		if (result == null) {
			try {
				Bundle b = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				int response = getResponseCode(b);
				PendingIntent pendingIntent = b.getParcelable(BUY_INTENT);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					result = new IabResult(response, "Unable to buy item " + sku + ".");
				} else if (pendingIntent == null) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent for item " + sku + ".");
				} else {
					// The three fields are set before the intent is started, since
					// handleActivityResult needs them when the result comes back.
					mAsyncOperation = "launchPurchaseFlow";
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					// No result is posted on this path; it comes later from handleActivityResult.
					return;
				}
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
			} catch (IntentSender.SendIntentException e) {
				// The fields were set before the failed start, so they are reset here; otherwise
				// checkReady would report busy for every later call.
				flagEndAsync();
				mPurchaseListener = null;
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
			}
		}
		postPurchaseResult(listener, result, null);
	}

	/**
	 * A appeler depuis onActivityResult ; renvoie false si le résultat n'est pas celui du flux
	 * d'achat en cours.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Example: with a flow pending under code 10001, a result with code 42 returns false and
		// leaves the flow pending; a repeated result after the first also returns false, because
		// the listener was cleared.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the result is worked out, so the helper is free again whatever the
		// outcome.
		mPurchaseListener = null;
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// Missing extras count as OK through getResponseCode, so only a missing Intent gives -1002
		// here.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		if (resultCode == Activity.RESULT_CANCELED) {
			// Example: RESULT_CANCELED with response 7 reports 7 (item already owned); with
			// response 0 or no Intent it reports 1, a user cancel.
			result = new IabResult(data == null || response == BILLING_RESPONSE_RESULT_OK
					? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_RESULT, "Unknown purchase result code " + resultCode + ".");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			if (purchaseData == null || signature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature in result.");
			} else if (!verify(purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		postPurchaseResult(listener, result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult result = checkReady("consume");
		if (result == null) {
			try {
				// The purchase token identifies what is consumed; the service's response code
				// becomes the result code as it is, failures included.
				int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
				result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
						? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku() + ".");
			} catch (RemoteException e) {
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
			}
		}
		final IabResult r = result;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, r);
			}
		});
	}

	/** Termine l'opération longue en cours (un flux d'achat resté sans réponse). */
	public void flagEndAsync() {
		// Clears only the busy marker; the pending listener and request code stay, so a late
		// result can still be handled.
		mAsyncOperation = null;
	}

	/** Délie le service ; le helper ne sert plus ensuite. */
	public void dispose() {
		// Set first so that a connection callback arriving after this is ignored by its mDisposed
		// check.
		mDisposed = true;
		mSetupDone = false;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}


	private IabResult checkReady(String operation) {
		// Not set up is tested before busy, so a helper in both states reports -1005.
		if (!mSetupDone) {
			return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up. Can't perform operation: " + operation + ".");
		}
		if (mAsyncOperation != null) {
			return new IabResult(IABHELPER_BUSY, "Can't start " + operation + " because " + mAsyncOperation + " is in progress.");
		}
		return null;
	}

	private IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
		String token = null;
		// Owned items come in pages: each response may carry a continuation token that is passed
		// to the next call, and a null or empty token ends the loop.
		do {
			Bundle b = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
			int response = getResponseCode(b);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> dataList = b.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = b.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
			// INAPP_PURCHASE_ITEM_LIST must be present, though only its key is tested; a signature
			// list shorter than the data list would make the loop below read past its end.
			if (!b.containsKey(INAPP_PURCHASE_ITEM_LIST) || dataList == null || signatureList == null
					|| signatureList.size() < dataList.size()) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response to getPurchases.");
			}
			for (int i = 0; i < dataList.size(); i++) {
				// A purchase whose signature fails is logged and left out, but the query still
				// succeeds. Purchases are keyed by sku, so a later purchase of the same sku
				// replaces an earlier one.
				if (verify(dataList.get(i), signatureList.get(i))) {
					Purchase p = new Purchase(dataList.get(i), signatureList.get(i));
					inv.mPurchaseMap.put(p.getSku(), p);
				} else {
					Log.w(TAG, "Purchase signature verification failed, purchase left out: " + dataList.get(i));
				}
			}
			token = b.getString(INAPP_CONTINUATION_TOKEN);
		} while (token != null && token.length() > 0);
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	private IabResult querySkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
		// An empty or null list of skus is a success that adds no details.
		if (skus == null || skus.isEmpty()) return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		Bundle query = new Bundle();
		query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus));
		Bundle b = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = getResponseCode(b);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "Error refreshing inventory (querying prices of items).");
		}
		ArrayList<String> details = b.getStringArrayList(DETAILS_LIST);
		if (details == null) return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response to getSkuDetails.");
		for (String json : details) {
			SkuDetails d = new SkuDetails(json);
			inv.mSkuMap.put(d.mSku, d);
		}
		// le magasin doit connaître chaque produit demandé
		for (String sku : skus) {
			if (!inv.mSkuMap.containsKey(sku)) {
				return new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "No details for item " + sku + ".");
			}
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	// un RESPONSE_CODE absent vaut OK ; le service peut l'envoyer en int ou en long
	private int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer) return ((Integer) o).intValue();
		// A long code is cast to int, so 6L gives 6; any other type, such as a String, gives
		// -1002.
		if (o instanceof Long) return (int) ((Long) o).longValue();
		return IABHELPER_BAD_RESPONSE;
	}

	// signature RSA (SHA1withRSA) des données, vérifiée avec la clé publique X.509 en base64
	private boolean verify(String signedData, String signature) {
		try {
			// The key is decoded on every call; a bad key or signature throws, is logged and
			// counts as a failed check, never as an exception for the caller.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes of the data string exactly as the service sent
			// it.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "Signature verification failed: " + e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Bad base64 key or signature: " + e);
		}
		return false;
	}

	private void postSetupResult(final OnIabSetupFinishedListener listener, final IabResult result) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	private void postPurchaseResult(final OnIabPurchaseFinishedListener listener, final IabResult result,
			final Purchase purchase) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}
}
