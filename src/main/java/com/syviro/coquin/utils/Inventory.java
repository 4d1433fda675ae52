package com.syviro.coquin.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ce que la requête d'inventaire a trouvé : les achats possédés (signature vérifiée) et les
 * détails des produits demandés, rangés par sku.
 */
public class Inventory {

	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	/** null si le produit n'a pas de détails */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}
}
