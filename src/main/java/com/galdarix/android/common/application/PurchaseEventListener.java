/*
 * Purchase SDK listener passed to Purchase.init by ApplicationData; every callback body is empty,
 * so init, query, billing, apply and download events are received and ignored.
 */
package com.galdarix.android.common.application;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

final class PurchaseEventListener implements OnPurchaseListener {
	@Override
	public final void onQueryFinish(int code, HashMap result) {
		
	}

	@Override
	public final void onInitFinish(int code) {
		
	}

	@Override
	public final void onBillingFinish(int code, HashMap result) {
		
	}

	@Override
	public final void onBeforeApply() {
		
	}

	@Override
	public final void onAfterApply() {
		
	}

	@Override
	public final void onAfterDownload() {
		
	}

	@Override
	public final void onBeforeDownload() {
		
	}


}
