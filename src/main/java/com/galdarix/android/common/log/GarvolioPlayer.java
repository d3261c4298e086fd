/*
 * Connects a BookActivity to the external Garvolio music app. The constructor initialises IDMAPI
 * and registers GarvolioCallback, whose events pass through PlayerHandler to the book controller.
 * Most playback calls go straight to the API. playTrack and openDM first check whether the app is
 * installed and its API version, showing a dialog or toast instead when the app is missing, the
 * version is unknown or below the fixed minimum.
 */
package com.galdarix.android.common.log;

import android.os.Handler;

import com.garvolio.api.APITrack;
import com.garvolio.api.DMConstant;
import com.garvolio.api.IDMAPI;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.reader.BookActivity;

/**
 * Wraps the Garvolio IDMAPI for a BookActivity; every call catches and prints its own exceptions, so
 * failures never reach callers and getters fall back to 0, false or the default song name.
 */
public final class GarvolioPlayer {

	/**
	 * These hold the DMConstant play modes, ready to pass to setPlayMode.
	 */
	public int modeRepeatAll = DMConstant.PlayMode.ListCircle;
	public int modeSequence = DMConstant.PlayMode.ListSingle;
	public int modeShuffle = DMConstant.PlayMode.ListRandom;
	public int modeRepeatOne = DMConstant.PlayMode.ListSingleCircle;
	private IDMAPI api = null;
	private GarvolioCallback callback;
	private APITrack currentTrack = null;																											
	private String currentUrl = null;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * player, so callback messages are handled on that thread.
	 */
	Handler handler = new PlayerHandler(this);
	BookActivity activity;	

	public GarvolioPlayer(BookActivity activity){
		this.activity = activity;
		try {
			// api is always null at construction, so this branch always initialises and registers
			// the callback.
			if (api == null) {
				api = IDMAPI.init(ApplicationData.instance);
				if(callback == null)callback = new GarvolioCallback(this);
				api.registerDMCallback(callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public final void play() {
		try {
			api.playCurrent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public final void setPlayMode(int mode) {
		try {
			api.setPlayMode(mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}    

	public final void playList(String url) {
		try {
			api.playPlayList(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}    

	/**
	 * Does nothing for a null or empty url or when autoPlay is false. The retry dialog receives
	 * url and autoPlay so the call can be repeated.
	 */
	public final void playTrack(String url , boolean autoPlay) {
		try {
			if(null == url || "".equals(url))return;
			if(!autoPlay)return;
			if (api.isDMInstalled()) {
				if (api.getDMAPIVersion() == -1) {
					// apk已经安装但api版本未知，提示用户重新尝试                    
					ActivityLauncher.showGarvolioRetryDialog(activity,this,url,autoPlay);
					return;
				}
				else if (api.getDMAPIVersion() < 20130329) {
					AppUtils.showToast(R.string.garvolio_version_is_low, true);
					return;
				}
				// The playlist is reloaded only for a new url, so repeating the same url does not
				// restart it. currentUrl is recorded either way.
				if(null == this.currentUrl || "".equals(this.currentUrl) || !url.equals(this.currentUrl)){
					this.playList(url);
				}
				this.currentUrl = url;
			}else{
				ActivityLauncher.showGarvolioPlayDialog(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void pause() {
		try {
			api.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void previous() {
		try {
			api.previous();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void next() {
		try {
			api.next();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getPlayMode() {
		int ret = 0;
		try {
			ret = api.getPlaymode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public final boolean isPlaying() {
		boolean ret = false;
		try {
			ret = api.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}       
	
	public final void playLocalList(){
		try {
			api.playLocalList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void startDM(){
		try {
			api.startDM();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "name—artist" for the current track, or the default string when there is no track or
	 * the call fails. It also refreshes currentTrack.
	 */
	public final String getSongName(){
		try {
			currentTrack = api.getCurrentTrack();
			String sg = activity.getString(R.string.garvolio_song_name_default);
			if(null != currentTrack){
				sg = currentTrack.getName() + "—" +currentTrack.getArtist();
			}			
			return sg;
		} catch (Exception e) {
			e.printStackTrace();
			return activity.getString(R.string.garvolio_song_name_default);
		}
	}
	
	/**
	 * Toggles the music menu only when the app is installed and passes the version checks.
	 * Otherwise it shows the update, retry or install dialog.
	 */
	public final void openDM(){
		try {
			if (api.isDMInstalled()) {
				if (api.getDMAPIVersion() < 20130329) {
					ActivityLauncher.showGarvolioUpdateDialog(activity);					
					return;
				}
				if (api.getDMAPIVersion() == -1) {
					// apk已经安装但api版本未知，提示用户重新尝试
					ActivityLauncher.showGarvolioRetryDialog(activity, this, "",false);
					return;
				}
				activity.bookController.toggleMusicMenu();
			}else{
				ActivityLauncher.showGarvolioPlayDialog(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
