/*
 * Serves as PressItClass.CREATOR, rebuilding saved game state from a Parcel and allocating
 * PressItClass arrays.
 */
package com.solvatia.pressit;

import android.os.Parcel;
import android.os.Parcelable;

final class PressItClassParcelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		// The constructor reads the boolean, int and leaderboard arrays in the same order
		// writeToParcel writes them.
		return new PressItClass(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PressItClass[size];
	}

}
