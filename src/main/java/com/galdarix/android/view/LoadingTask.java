/*
 * Prepares local data for the loading screen and then decides where the app goes next.
 * runInBackground returns prepareData's Boolean, and onResult acts on it. True leads to the main
 * screen, login or registration, and false shows the registration error. prepareData imports
 * legacy registration, resets reader settings, loads preset data according to mode and copies
 * reading-history paths into preferences.
 */
package com.galdarix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.PresetLoader;
import com.galdarix.android.common.log.PresetLoader2;
import com.galdarix.android.common.log.XmlBookStore;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AsyncLoadTask;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Profile;

import java.util.List;

final class LoadingTask extends AsyncLoadTask {
	private LoadingActivity loadingActivity;
	
	LoadingTask(LoadingActivity client, Activity context) {
		super(context);
		this.loadingActivity = client;
	}

	private Boolean prepareData() {
		try {
			// Keys stay disabled while data is prepared; if any step throws, the method returns
			// before re-enabling them.
			loadingActivity.keyEnabled = false;
			AccountManager.INSTANCE.importLegacyRegister();
			PreferenceStore.resetReaderSettings();
			Boolean isInsert = AppUtils.isInsertMode();
			if (isInsert) {
				PresetLoader2.initPresets();
			} else {
				PresetLoader.initPresetData();
				XmlBookStore.restoreAll();
			}
			HistoryDao dao = new HistoryDao();
			List<AccountInfo> userInfo = dao.getHistoryList();
			// Writes each history query under its index as key, plus a "number" count; two entries
			// give keys "0" and "1" with number "2". A null or empty list writes nothing, so
			// earlier entries stay.
			if(userInfo!=null && userInfo.size()!=0){
				SharedPreferences sp = loadingActivity.getSharedPreferences("shelfBook",Context.MODE_PRIVATE);
				SharedPreferences.Editor localEditor = sp.edit();
				for(int i = 0; i < userInfo.size(); i++){
					String path = userInfo.get(i).getQuery();
					localEditor.putString(i+"", path);
				}
				localEditor.putString("number", userInfo.size()+"");
				localEditor.commit();
			}
			loadingActivity.keyEnabled = true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public final void onResult(Object result) {
		if ((Boolean) result) {
			Boolean isInsert = AppUtils.isInsertMode();
			if (isInsert) {
				// Insert mode removes the xml directory under the app root on external storage and
				// goes straight to the main screen without any account check.
				FileUtils.deleteRecursively(AppUtils.getExternalStoragePath()
						+ AppPaths.appRootDir + "xml");
				loadingActivity.navigateToMain();
			} else {
				Profile account = AccountManager.INSTANCE.getAccount();
				if (account != null) {
					loadingActivity.extraText = account.getRealName();
					loadingActivity.extraLabel = account.getPassword();
					if (AppUtils.isLoginRequired()) {
						loadingActivity.loadingText.setText(R.string.loading_login_text);
					} else {
						loadingActivity.loadingText.setText(R.string.loading);
					}
				} else {
					// Without an account both credentials become empty, which leads to
					// registration when login is required.
					loadingActivity.extraText = "";
					loadingActivity.extraLabel = "";
				}

				if (AppUtils.isLoginRequired()) {
					// Login starts only when both the stored real name and the password are
					// non-empty; otherwise registration starts.
					if (loadingActivity.extraText != null && !"".equals(loadingActivity.extraText)
							&& loadingActivity.extraLabel != null && !"".equals(loadingActivity.extraLabel)) {
						LoadingActivity.startLogin(loadingActivity, loadingActivity.extraText, loadingActivity.extraLabel);
					} else {
						LoadingActivity.startRegister(loadingActivity);
					}
				} else {
					loadingActivity.navigateToMain();
				}
			}
		} else {
			loadingActivity.showRegisterError();
		}
	}

	@Override
	public final Object runInBackground() {
		Boolean prepareData = prepareData();
		return prepareData;
	}
}
