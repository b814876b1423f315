// A plain stand-in of Google Play services' Leaderboards, not Google's code: only the types that
// NativeAndroid's isScoreResultValid names, so that it compiles.
package com.google.android.gms.games.leaderboard;

public interface Leaderboards
{
	interface Status
	{
		int getStatusCode();
	}

	interface LoadPlayerScoreResult
	{
		Status getStatus();

		Object getScore();
	}
}
