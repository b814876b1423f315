// A plain stand-in of Google Play services' Player, not Google's code: only what NativeAndroid calls.
package com.google.android.gms.games;

public class Player
{
	private final String playerId;
	private final String displayName;
	private final String iconImageUrl;

	/**
	 * Play services' Player is an interface with no public constructor.
	 */
	public Player(String playerId, String displayName, String iconImageUrl)
	{
		this.playerId = playerId;
		this.displayName = displayName;
		this.iconImageUrl = iconImageUrl;
	}

	public String getPlayerId()
	{
		return playerId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getIconImageUrl()
	{
		return iconImageUrl;
	}
}
