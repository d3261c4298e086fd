/*
 * Runs the registration check once: while the stored first-entry flag is true, or absent and so
 * defaulting to true, it calls TaskLauncher.checkRegistration and then stores false; an exception
 * leaves the flag unchanged.
 */
package com.galdarix.android.view;

import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.task.TaskLauncher;

final class FirstEnterRunnable implements Runnable {

	@Override
	public final void run() {
		try {
			Boolean isFirstEnterTadu = PreferenceStore.getAppBoolean(
					"isFirstEnterTadu", true);
			if (isFirstEnterTadu) {
				new TaskLauncher().checkRegistration();
				PreferenceStore.putAppBoolean("isFirstEnterTadu", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
