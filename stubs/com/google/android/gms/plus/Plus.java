// A plain stand-in of Google Play services' Plus, not Google's code: only what NativeAndroid calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class Plus
{
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static class PlusOptions
	{
		public static PlusOptions.Builder builder()
		{
			return new PlusOptions.Builder();
		}

		public static class Builder
		{
			public PlusOptions build()
			{
				return new PlusOptions();
			}
		}
	}

	public static class AccountApi
	{
		// The account of the player signed in, or null.
		public static String getAccountName(GoogleApiClient client)
		{
			Player player = Games.Players.getCurrentPlayer(client);
			// Gives the display name, where Play services gives the account name.
			return player == null ? null : player.getDisplayName();
		}
	}
}
