// A plain stand-in of Google Play services' Games, not Google's code: only what NativeAndroid calls, and
// setCurrentPlayer, which only UnityHost's -Dplayer and the tests call. No player is signed in by default.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games
{
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static class Players
	{
		private static Player current;

		public static Player getCurrentPlayer(GoogleApiClient client)
		{
			// The client is ignored; Play services gives that client's signed-in player.
			return current;
		}

		public static void setCurrentPlayer(Player player)
		{
			current = player;
		}
	}
}
