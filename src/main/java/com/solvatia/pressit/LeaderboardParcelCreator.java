/*
 * Lets Android rebuild Leaderboard objects from a Parcel and allocate typed Leaderboard arrays
 * during unparcelling.
 */
package com.solvatia.pressit;

import android.os.Parcel;
import android.os.Parcelable;

final class LeaderboardParcelCreator implements Parcelable.Creator {

		@Override
		public final Object createFromParcel(Parcel source) {
			// The Leaderboard parcel constructor does all the field reading.
			return new Leaderboard(source);
		}

		@Override
		public final Object[] newArray(int size) {
			return new Leaderboard[size];
		}

}
