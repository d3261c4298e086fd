/*
 * Stand-in for the outside music app's track type (its SDK can't be had here): a Parcelable with
 * a name and an artist.
 */
package com.garvolio.api;

import android.os.Parcel;
import android.os.Parcelable;

public class APITrack implements Parcelable {
	private final String name;
	private final String artist;

	public APITrack(String name, String artist) {
		this.name = name;
		this.artist = artist;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(artist);
	}

	public static final Parcelable.Creator<APITrack> CREATOR = new Parcelable.Creator<APITrack>() {
		public APITrack createFromParcel(Parcel in) {
			return new APITrack(in.readString(), in.readString());
		}

		public APITrack[] newArray(int size) {
			return new APITrack[size];
		}
	};
}
