/*
 * Runs each call named in the calls property on the NativeAndroid singleton by reflection, idles
 * the main looper, then prints the result and what Robolectric recorded: the latest toast, shown
 * dialogs, new starts, the wake lock and new Unity messages. find picks the method by name and
 * argument count, and value turns each text argument into its parameter's type.
 */
package com.jalberio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The start: does Unity's part under Robolectric and no more, so that each job can be run by hand.
 * mvn -q test -Dtest=UnityHost -Dcalls='setActivity activity;setContext context;showTheToast Hello,1;isInternetOn'
 * Calls are split by ';', each a public method's name, then its arguments split by ','.
 * -Dplayer=id,name,iconUrl signs that player in on the Play services stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	@Test
	public void run() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Application context = RuntimeEnvironment.getApplication();
		// Needs three comma-separated parts; fewer throws ArrayIndexOutOfBoundsException, and more
		// are ignored.
		String player = System.getProperty("player");
		if (player != null)
		{
			String[] p = player.split(",");
			Games.Players.setCurrentPlayer(new Player(p[0], p[1], p[2]));
		}
		// No activity or context is handed over here, so the calls must begin with setActivity and
		// setContext, for which value supplies the real objects.
		NativeAndroid plugin = NativeAndroid.instance();
		// The message log is static, so counting starts at its current size and older messages are
		// never printed.
		int messagesSeen = UnityPlayer.messages.size();
		for (String call : System.getProperty("calls", "").split(";"))
		{
			call = call.trim();
			// Skips blanks, such as the single empty piece that the default empty property splits
			// into.
			if (call.isEmpty())
			{
				continue;
			}
			int space = call.indexOf(' ');
			String name = space < 0 ? call : call.substring(0, space);
			// 'showTheToast Hello,1' gives name showTheToast and args Hello and 1; pieces are not
			// trimmed, so 'Hello, 1' hands ' 1' to parseInt, which throws.
			String[] args = space < 0 ? new String[0] : call.substring(space + 1).split(",");
			// Overloads are told apart only by count, such as showTheToast with one or two
			// arguments.
			Method method = find(name, args.length);
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++)
			{
				values[i] = value(types[i], args[i], activity, context, plugin);
			}
			Object result = method.invoke(plugin, values);
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("> " + call + (method.getReturnType() == void.class ? "" : " = " + result));
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null)
			{
				System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\" gravity " + toast.getGravity());
			}
			// The set drops a dialog listed twice while keeping order; every dialog ever shown is
			// printed, each cast to ProgressDialog.
			for (Dialog dialog : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs()))
			{
				System.out.println("  loading \"" + shadowOf((ProgressDialog) dialog).getMessage() + "\" " + (dialog.isShowing() ? "showing" : "hidden"));
			}
			// Robolectric hands the newest start first, from the activity or the context alike; a plain
			// start has request code -1.
			List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
			for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; )
			{
				// Inserting at the front undoes the newest-first order, so starts print oldest
				// first, and draining means each one prints once.
				started.add(0, next);
			}
			for (ShadowActivity.IntentForResult next : started)
			{
				Intent intent = next.intent;
				System.out.println("  started " + intent.getAction() + " type " + intent.getType() + " data " + intent.getData()
						+ " extras " + intent.getExtras() + (next.requestCode >= 0 ? " requestCode " + next.requestCode : ""));
			}
			PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
			if (wakeLock != null)
			{
				System.out.println("  wake lock " + (wakeLock.isHeld() ? "held" : "released"));
			}
			for (; messagesSeen < UnityPlayer.messages.size(); messagesSeen++)
			{
				String[] m = UnityPlayer.messages.get(messagesSeen);
				System.out.println("  UnitySendMessage " + m[0] + "." + m[1] + " \"" + m[2] + "\"");
			}
		}
	}

	/**
	 * Searches getMethods, which includes Object's public methods too, and returns the first
	 * match, so which of two same-count overloads is chosen is not fixed.
	 */
	private static Method find(String name, int count)
	{
		for (Method method : NativeAndroid.class.getMethods())
		{
			if (method.getName().equals(name) && method.getParameterCount() == count)
			{
				return method;
			}
		}
		throw new IllegalArgumentException("NativeAndroid has no public " + name + " with " + count + " arguments");
	}

	private static Object value(Class<?> type, String arg, Activity activity, Context context, NativeAndroid plugin)
	{
		// The text null gives null for any type, which invoke rejects for an int parameter.
		if (arg.equals("null"))
		{
			return null;
		}
		if (type == int.class)
		{
			return Integer.parseInt(arg);
		}
		if (type == Activity.class)
		{
			return activity;
		}
		if (type == Context.class)
		{
			return context;
		}
		// Builds a new client each time, with the plugin as both connection callback and failure
		// listener.
		if (type == GoogleApiClient.class)
		{
			return new GoogleApiClient.Builder(context).addConnectionCallbacks(plugin).addOnConnectionFailedListener(plugin).build();
		}
		return arg;
	}
}
