package com.galdarix.android.view;

/**
 * Posted after onCreate with a reference to the activity. Its body does nothing.
 */
final class ShowPopupWhenLaidOut implements Runnable {
	
	private TDGroupActivity activity;

	ShowPopupWhenLaidOut(TDGroupActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
	}

}
