/*
 * Stand-in for the outside music app's player service (the app can't be had here). It answers
 * the DMAPI binding in this process: play lists from a small catalogue of its own (the ids the
 * store names in login's songSingleInfo and a book's musicid), play, pause, next, previous, play
 * mode, current track, favourites, with the player's callbacks. Nothing is sounded. A test or the
 * start registers it with install(context), which also marks the music app as installed.
 */
package com.galdarix.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.garvolio.api.APICallback;
import com.garvolio.api.APITrack;
import com.garvolio.api.DMAPI;
import com.garvolio.api.DMConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.robolectric.Shadows;

/**
 * Answers the DMAPI binding inside a Robolectric test: install adds the package to the shadow
 * package manager and returns a new instance bound for a "com.garvolio.api" intent. Play lists
 * come from the fixed LISTS catalogue, and playback only moves an index over playList and sets a
 * playing flag. Each change of track, status or mode goes to the registered callbacks, and a
 * callback that throws RemoteException is dropped. View codes, toasts and favourites are recorded
 * for tests to read back. pvLog does nothing, getImageUrl returns the path unchanged, and httpGet
 * and httpPost make a real HttpURLConnection request.
 */
public final class MusicApp extends DMAPI.Stub {
	public static final String PACKAGE = "com.garvolio.android";
	public static final int API_VERSION = 20130329;
	private static final Map<String, List<APITrack>> LISTS = new HashMap<String, List<APITrack>>();

	static {
		LISTS.put("9001", Arrays.asList(new APITrack("潮声", "林小海"), new APITrack("晨光", "林小海"), new APITrack("远帆", "白石乐队")));
		LISTS.put("9002", Arrays.asList(new APITrack("灯下", "苏晚"), new APITrack("书页", "苏晚"), new APITrack("月色", "陈默")));
		LISTS.put("local", Arrays.asList(new APITrack("本地歌曲一", "未知歌手"), new APITrack("本地歌曲二", "未知歌手")));
	}

	private final List<APICallback> callbacks = new ArrayList<APICallback>();
	private final List<APITrack> playList = new ArrayList<APITrack>();
	private final List<APITrack> favorites = new ArrayList<APITrack>();
	private final Random random = new Random();
	private int index = -1;
	private boolean playing;
	private int mode = DMConstant.PlayMode.ListCircle;
	private int apiVersion = API_VERSION;
	private String view = "";
	private String lastToast;

	/** Answers the app's bind to "com.garvolio.api" with a new MusicApp and marks the app installed. */
	public static MusicApp install(Context context) {
		MusicApp music = new MusicApp();
		Shadows.shadowOf(context.getPackageManager()).installPackage(packageInfo());
		Shadows.shadowOf((android.app.Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.garvolio.api").setPackage(PACKAGE), new ComponentName(PACKAGE, PACKAGE + ".DMService"), music);
		return music;
	}

	private static PackageInfo packageInfo() {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		return info;
	}

	/** For tests of the version gate. */
	public void setApiVersion(int version) {
		apiVersion = version;
	}

	public String getView() {
		return view;
	}

	public String getLastToast() {
		return lastToast;
	}

	public List<APITrack> getFavorites() {
		return new ArrayList<APITrack>(favorites);
	}

	private void notifyAll(int msg) {
		for (APICallback callback : new ArrayList<APICallback>(callbacks)) {
			try {
				callback.callback(msg, "");
			} catch (RemoteException e) {
				callbacks.remove(callback);
			}
		}
	}

	private void moveTo(int newIndex) {
		index = newIndex;
		playing = true;
		notifyAll(DMConstant.DMMsg.MSG_PLAYER_SONG_CHANGE);
		notifyAll(DMConstant.DMMsg.MSG_PLAYER_STATUS_CHANGE);
	}

	private void load(List<APITrack> tracks) {
		if (tracks != null && !tracks.isEmpty()) {
			playList.clear();
			playList.addAll(tracks);
			moveTo(0);
		}
	}

	@Override
	public synchronized void registerCallback(APICallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public synchronized void unregisterCallback(APICallback callback) {
		callbacks.remove(callback);
	}

	@Override
	public int getAPIVer() {
		return apiVersion;
	}

	@Override
	public String getAtom() {
		return PACKAGE;
	}

	@Override
	public synchronized void playSong(APITrack track) {
		if (track != null) {
			playList.add(index + 1, track);
			moveTo(index + 1);
		}
	}

	@Override
	public synchronized APITrack getCurrentTrack() {
		return index >= 0 && index < playList.size() ? playList.get(index) : null;
	}

	@Override
	public byte[] httpGet(String url) {
		return fetch(url, null);
	}

	@Override
	public byte[] httpPost(String url, byte[] body) {
		return fetch(url, body);
	}

	/** The music app's own network access: the bytes at the address, or null when it fails. */
	private static byte[] fetch(String url, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void pvLog(String page, String source) {
	}

	@Override
	public String getImageUrl(String path, int width, int height) {
		return path;
	}

	@Override
	public synchronized void gotoView(String viewCode) {
		view = viewCode;
	}

	@Override
	public synchronized boolean addFavorite(APITrack track) {
		for (APITrack t : favorites) {
			if (t.getName().equals(track.getName()) && t.getArtist().equals(track.getArtist())) {
				return false;
			}
		}
		favorites.add(track);
		return true;
	}

	@Override
	public synchronized void showToast(String message) {
		lastToast = message;
	}

	@Override
	public synchronized void addToPlayList(APITrack track, String listId) {
		if (track != null) {
			playList.add(track);
		}
	}

	@Override
	public synchronized void playCurrent() {
		if (!playList.isEmpty() && !playing) {
			if (index < 0) {
				index = 0;
				notifyAll(DMConstant.DMMsg.MSG_PLAYER_SONG_CHANGE);
			}
			playing = true;
			notifyAll(DMConstant.DMMsg.MSG_PLAYER_STATUS_CHANGE);
		}
	}

	@Override
	public synchronized void pause() {
		if (playing) {
			playing = false;
			notifyAll(DMConstant.DMMsg.MSG_PLAYER_STATUS_CHANGE);
		}
	}

	@Override
	public synchronized void prevSong() {
		step(-1);
	}

	@Override
	public synchronized void nextSong() {
		step(1);
	}

	/** Moves by the play mode: in order (stops at the ends), in a circle, one song again, or at random. */
	private void step(int direction) {
		int size = playList.size();
		if (size == 0) {
			return;
		}
		int next = index + direction;
		if (mode == DMConstant.PlayMode.ListSingleCircle) {
			next = Math.max(index, 0);
		} else if (mode == DMConstant.PlayMode.ListRandom) {
			next = random.nextInt(size);
		} else if (mode == DMConstant.PlayMode.ListCircle) {
			next = (next + size) % size;
		} else if (next < 0 || next >= size) {
			if (playing) {
				playing = false;
				notifyAll(DMConstant.DMMsg.MSG_PLAYER_STATUS_CHANGE);
			}
			return;
		}
		moveTo(next);
	}

	@Override
	public synchronized void playPlayListById(String listId, String source) {
		load(LISTS.get(listId));
	}

	@Override
	public synchronized void playLocalList() {
		load(LISTS.get("local"));
	}

	@Override
	public synchronized void setPlayMode(int newMode) {
		mode = newMode;
		notifyAll(DMConstant.DMMsg.MSG_PLAYER_MODE_CHANGE);
	}

	@Override
	public synchronized int getPlayMode() {
		return mode;
	}

	@Override
	public synchronized boolean isPlaying() {
		return playing;
	}
}
