/*
 * Stand-in for the outside music app's binding interface (its SDK can't be had here): the calls
 * IDMAPI makes, and a Stub that a service in this process extends. Only in-process binding is
 * supported: asInterface hands back the service's own object.
 */
package com.garvolio.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DMAPI extends IInterface {
	void registerCallback(APICallback callback) throws RemoteException;

	void unregisterCallback(APICallback callback) throws RemoteException;

	int getAPIVer() throws RemoteException;

	String getAtom() throws RemoteException;

	void playSong(APITrack track) throws RemoteException;

	APITrack getCurrentTrack() throws RemoteException;

	byte[] httpGet(String url) throws RemoteException;

	byte[] httpPost(String url, byte[] body) throws RemoteException;

	void pvLog(String page, String source) throws RemoteException;

	String getImageUrl(String path, int width, int height) throws RemoteException;

	void gotoView(String viewCode) throws RemoteException;

	boolean addFavorite(APITrack track) throws RemoteException;

	void showToast(String message) throws RemoteException;

	void addToPlayList(APITrack track, String listId) throws RemoteException;

	void playCurrent() throws RemoteException;

	void pause() throws RemoteException;

	void prevSong() throws RemoteException;

	void nextSong() throws RemoteException;

	void playPlayListById(String listId, String source) throws RemoteException;

	void playLocalList() throws RemoteException;

	void setPlayMode(int mode) throws RemoteException;

	int getPlayMode() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	public static abstract class Stub extends Binder implements DMAPI {
		private static final String DESCRIPTOR = "com.garvolio.api.DMAPI";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service's own object; null when the binder is not one of this process. */
		public static DMAPI asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof DMAPI ? (DMAPI) iin : null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
