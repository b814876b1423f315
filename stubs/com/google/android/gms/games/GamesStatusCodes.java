// A plain stand-in of Google Play services' GamesStatusCodes, not Google's code: only what NativeAndroid uses.
package com.google.android.gms.games;

public class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
}
