package com.solvatia.pressit;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

/**
 * PressItClass holds the game state and can be written to a Parcel.
 * 
 */
public class PressItClass implements Parcelable {
	private Boolean started = false;
	private Boolean gameOver = false;
	private Boolean topScore = false;
	private int tapCount = 0;
	private int duration = 0;
	private int mode = 0;
	public Leaderboard leaderboardOne;
	public Leaderboard leaderboardTwo;
	public Leaderboard leaderboardThree;
	
	
	/**
	 * Leaderboards are built numbered 1 to 3, one per game mode, so a fresh state never holds a
	 * null leaderboard.
	 */
	public PressItClass() {
		leaderboardOne = new Leaderboard(1);
		leaderboardTwo = new Leaderboard(2);
		leaderboardThree = new Leaderboard(3);
	}

	// Creator used to re-create instances from a Parcel.
	public static final Parcelable.Creator CREATOR = new PressItClassParcelCreator();  
	
	// Instantiates a PressItClass object by de-marshalling the parcel.  
	public PressItClass(Parcel in) {  
		// Reads must follow the exact order and sizes used in writeToParcel: three booleans, then
		// three ints, then the leaderboards.
		boolean[] trueFalseValues = new boolean[3];  
		int[] intValues = new int[3];
		Leaderboard[] leaderboards = new Leaderboard[3];
		
		in.readBooleanArray(trueFalseValues);
		in.readIntArray(intValues);
		Parcelable[] parcelLeaderboards = in.readParcelableArray(Leaderboard.class.getClassLoader());
		
		// The written array always holds three entries, which fill leaderboardOne to
		// leaderboardThree in that order.
		for(int i = 0; i < parcelLeaderboards.length; i++){
			leaderboards[i] = (Leaderboard) parcelLeaderboards[i];
		}
		
		started = trueFalseValues[0]; 
		gameOver = trueFalseValues[1];
		topScore = trueFalseValues[2];
		tapCount = intValues[0];
		duration = intValues[1];
		mode = intValues[2];
		leaderboardOne = leaderboards[0];
		leaderboardTwo = leaderboards[1];
		leaderboardThree = leaderboards[2];
	}  
	
	public final int getTapCount() {
		return this.tapCount;
	}
	
	/**
	 * Counts a tap, shows the new count, and returns true only when this tap makes the count
	 * exactly 100 in mode 3.
	 */
	public final Boolean onTap(View v) {
		// Get a handle to a TextView in the activity so the texts on the screen can be updated.
		TextView tapDisplay;
		// Set to true when the 100th tap is reached in mode 3.
		Boolean topScore = false;
		// Get the layout that has the button on, the bottom and top display and the start icon on.
		View layout = (View)v.getParent();
		// First of all increment the tapCount number.
		tapCount++;
		
		// Pick the display to update according to the game mode.
		switch (this.mode)
		{
			case 1:
			case 2:
				// Get the handle to the bottom display TextView.
				tapDisplay = layout.findViewById(R.id.bottomDisplay);
				break;
			case 3:
				// Get the handle to the top display TextView.
				tapDisplay = layout.findViewById(R.id.topDisplay);
				// The test is equality, not >=, so only the hundredth tap raises the flag and
				// every later tap returns false.
				if (tapCount == 100)
				{
					topScore = true;
				}
				break;
			default:
				// Get the handle to the bottom display TextView.
				tapDisplay = layout.findViewById(R.id.bottomDisplay);
				break;
		}
		// Set the value of the display with the current number of taps.
		tapDisplay.setText(String.valueOf(tapCount));
		
		return topScore;
	}

	/**
	 * Mode 2 gives 60 seconds. Mode 1, mode 3 and any unknown mode all give 30.
	 */
	public final void setDurationForMode(int mode)
	{
		int duration = 30;
		switch (mode) {
			case 3:
				// 100 Taps
				break;
			case 2:
				// 60 Secs
				duration = 60;
				break;
			case 1:
			default:
				// 30 Secs
				break;
		}
		this.duration = duration;
	}
	
	public final int getDuration(){
		return this.duration;
	}

	public final Boolean getStarted() {
		return started;
	}

	public final void setStarted(Boolean started) {
		this.started = started;
	}

	public final Boolean getGameOver() {
		return gameOver;
	}

	public final void setGameOver(Boolean gameOver) {
		this.gameOver = gameOver;
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public final int getMode(){
		return this.mode;
	}
	
	public final void resetTapCount(){
		this.tapCount = 0;
	}
	
	public final void setTopScore(Boolean newTopScore){
		this.topScore = newTopScore;
	}
	
	public final Boolean getTopScore(){
		return topScore;
	}

	// boolean array  
	// started, gameOver, this.topScore  
	// int array 
	// tapCount, duration, mode 
	// Leaderboard array  
	// leaderboardOne, leaderboardTwo, leaderboardThree   
	@Override  
	public void writeToParcel(Parcel out, int flags) {  
	    // Keep this order in step with the Parcel constructor, because swapping two entries would
	    // silently swap their values on restore.
	    boolean[] trueFalseValues = new boolean[] {  
	        started, gameOver, this.topScore  
	    };  
	    int[] intValues = new int[] {
	    	tapCount, duration, mode
	    };
	    Leaderboard[] leaderboards = new Leaderboard[] {
		    leaderboardOne, leaderboardTwo, leaderboardThree
		};
	
	    out.writeBooleanArray(trueFalseValues);  
	    out.writeIntArray(intValues);  
	    out.writeParcelableArray(leaderboards, 0);
	}
	
	// No special contents.
	@Override  
	public int describeContents() {  
	    // No file descriptors are written, so no content flags apply.
	    return 0;  
	}

}
