package com.garvolio.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import java.net.URLEncoder;

public class IDMAPI {

	/**
	 * Null until onServiceConnected runs and again after a disconnect; every forwarding method
	 * branches on it.
	 */
	private static DMAPI iAPI = null;
	private static Context mContext;
	private static IDMAPI mManager;
	/**
	 * Remembered so that it can be registered once the service connects, including after a
	 * reconnect.
	 */
	private static APICallback mCallback;
	public static final String BIND_ACTION = "com.garvolio.api";
	/**
	 * One shared connection object, so unbindService receives the same instance that bindService
	 * was given.
	 */
	private static ServiceConnection conn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			iAPI = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			iAPI = DMAPI.Stub.asInterface(service);
			try {
				// A callback saved by registerDMCallback before the binding existed is registered
				// here.
				if (mCallback != null) {
					iAPI.registerCallback(mCallback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private IDMAPI() {
	}

	/**
	 * Replaces the stored context on every call and binds again each time; the singleton itself is
	 * created only once.
	 */
	public static IDMAPI init(Context context) {
		mContext = context;
		if (mManager == null) {
			mManager = new IDMAPI();
		}
		bindDMService(context);
		return mManager;
	}

	private static void bindDMService(Context context) {
		// The action string within the music app's package: a service intent must name its package
		// (Android 5 and the host refuse an implicit one).
		context.bindService(new Intent(BIND_ACTION).setPackage("com.garvolio.android"), conn, Context.BIND_AUTO_CREATE);
	}

	private void unbindDMService(Context context) {
		context.unbindService(conn);
	}

	/**
	 * Needs init to have stored a context first; true exactly when the package manager knows the
	 * music app's package.
	 */
	public boolean isDMInstalled() {
		boolean result = false;
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo("com.garvolio.android", 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
		}
		if (info != null)
			result = true;
		return result;
	}

	/**
	 * Returns -1 both when the service is unbound and when the remote call fails; a call made
	 * before connection triggers the bind, so a later call can succeed.
	 */
	public int getDMAPIVersion() {
		if (iAPI != null) {
			try {
				return iAPI.getAPIVer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (mContext != null) {
				bindDMService(mContext);
			}
			return -1;
		}
		return -1;
	}

	private String getAtom() {
		if (iAPI != null) {
			try {
				return iAPI.getAtom();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (mContext != null) {
				bindDMService(mContext);
			}
			return "";
		}
		return "";
	}

	/**
	 * While unbound, the track is not queued; it is dropped after the bind is requested.
	 */
	public void playSong(APITrack mAPITrack) {
		try {
			if (iAPI != null) {
				iAPI.playSong(mAPITrack);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public APITrack getCurrentTrack() {
		try {
			if (iAPI != null) {
				return iAPI.getCurrentTrack();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// The same null is returned when unbound, so a null result cannot tell failure apart
			// from no connection.
			return null;
		}
		return null;
	}

	/**
	 * Stored even while unbound, and a second call replaces the first; only the latest callback is
	 * registered on the next connection.
	 */
	public void registerDMCallback(APICallback callback) {
		mCallback = callback;
		if (iAPI != null) {
			try {
				iAPI.registerCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while unbound, so the stored callback stays and will still be registered when
	 * the service next connects.
	 */
	public void unregisterDMCallback(APICallback callback) {
		if (iAPI != null) {
			try {
				iAPI.unregisterCallback(callback);
				// Cleared only when it is the same reference and the remote unregister did not
				// throw.
				if (mCallback == callback) {
					mCallback = null;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null means either unbound or a failed remote call.
	 */
	public byte[] httpGet(String url) {
		byte[] result = null;
		try {
			if (iAPI != null) {
				result = iAPI.httpGet(url);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public byte[] httpPost(String url, byte[] parms) {
		byte[] result = null;
		try {
			if (iAPI != null) {
				result = iAPI.httpPost(url, parms);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void pvLog(String domi_album, String pgAlbumList) {
		try {
			if (iAPI != null) {
				iAPI.pvLog(domi_album, pgAlbumList);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public String getImageUrl(String path, int width, int height) {
		if (iAPI != null) {
			try {
				return iAPI.getImageUrl(path, width, height);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (mContext != null) {
				bindDMService(mContext);
			}
			// Empty string is the fallback both here and after a RemoteException.
			return "";
		}
		return "";
	}

	private void gotoView(String viewCode) {
		if (iAPI != null) {
			try {
				iAPI.gotoView(viewCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			if (mContext != null) {
				bindDMService(mContext);
			}
		}
	}

	public boolean addFavorite(APITrack track) {
		boolean result = false;
		try {
			// A null track returns false without touching the service or triggering a bind.
			if (track == null)
				return false;
			if (iAPI != null) {
				result = iAPI.addFavorite(track);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void showToast(String msg) {
		try {
			if (iAPI != null) {
				iAPI.showToast(msg);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean addtoPlaylist(APITrack track) {
		boolean result = false;
		try {
			if (track == null)
				return false;
			if (iAPI != null) {
				// The remote method returns no status, so true only means that the call did not
				// throw; the second argument is always an empty string.
				iAPI.addToPlayList(track, "");
				result = true;
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void playCurrent() {
		try {
			if (iAPI != null) {
				iAPI.playCurrent();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (iAPI != null) {
				iAPI.pause();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void previous() {
		try {
			if (iAPI != null) {
				iAPI.prevSong();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void next() {
		try {
			if (iAPI != null) {
				iAPI.nextSong();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void playPlayList(String playlistId) {
		try {
			if (iAPI != null) {
				// Sends the caller's package name as the source, or an empty string when no
				// context is stored.
				String src = "";
				if (mContext != null) {
					src = mContext.getPackageName();
				}
				iAPI.playPlayListById(playlistId, src);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void playLocalList() {
		try {
			if (iAPI != null) {
				iAPI.playLocalList();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setPlayMode(int mode) {
		try {
			if (iAPI != null) {
				iAPI.setPlayMode(mode);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int getPlaymode() {
		try {
			if (iAPI != null) {
				return iAPI.getPlayMode();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Falls back to ListCircle (0x1002) when unbound or when the remote call fails.
		return DMConstant.PlayMode.ListCircle;
	}

	public boolean isPlaying() {
		try {
			if (iAPI != null) {
				return iAPI.isPlaying();
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void gotoPlaylistView(String listId) {
		// Rejects a missing context or an empty ID before building the URI.
		if (mContext == null || listId == null || listId.length() <= 0) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// NEW_TASK is needed because the stored context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.setData(Uri.parse("garvolio://playlist=" + listId + "&source=" + mContext.getPackageName()));

			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void gotoPlayerView() {
		try {
			if (iAPI != null) {
				iAPI.gotoView(DMConstant.DMView.PLAYER_VIEW);
			} else {
				if (mContext != null) {
					bindDMService(mContext);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void gotoSearchView(String name) {
		if (mContext == null) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Single-argument URLEncoder uses the platform default charset and turns "a b" into
			// "a+b"; a null name throws inside the try and is swallowed.
			intent.setData(Uri.parse("garvolio://searchsong=" + URLEncoder.encode(name)));
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void gotoUserView(String userId) {
		if (mContext == null || userId == null || "".equals(userId) || userId.length() <= 0) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// userId is inserted without encoding, unlike the search name.
			intent.setData(Uri.parse("garvolio://user=" + userId));

			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the music app's launcher activity by explicit component, only if the package is
	 * installed; otherwise it does nothing.
	 */
	public void startDM() {
		if (mContext == null) {
			return;
		}
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo("com.garvolio.android", 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
		}
		if (info != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			ComponentName comp = new ComponentName("com.garvolio.android", "com.garvolio.android.DMLauncher");
			intent.setComponent(comp);
			mContext.startActivity(intent);
		}
	}
}
