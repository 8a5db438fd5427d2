/*
 * Lets Android rebuild Highscore objects from a Parcel and allocate typed Highscore arrays during
 * unparcelling.
 */
package com.solvatia.pressit;

import android.os.Parcel;
import android.os.Parcelable;

final class HighscoreParcelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		// The Highscore parcel constructor does all the field reading.
		return new Highscore(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Highscore[size];
	}
	
}
