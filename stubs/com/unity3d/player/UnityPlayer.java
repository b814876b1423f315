// A plain stand-in of Unity's UnityPlayer, not Unity's code: the engine is not rebuilt here.
// It keeps each message sent to Unity, in order, for UnityHost to print and the tests to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	// Each message as { game object, method, data }.
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String data)
	{
		messages.add(new String[] { gameObject, method, data });
	}
}
