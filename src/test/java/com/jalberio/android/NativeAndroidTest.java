/*
 * Robolectric tests that drive the NativeAndroid singleton through its public calls and check what
 * each leaves in Robolectric's shadows and in UnityPlayer.messages. setUp clears the static
 * message log and the current player, so each test starts with no messages and nobody signed in.
 * Work posted to the main looper, including GoogleApiClient's connect answer, runs only when a
 * test calls idle, so checks on it follow an idle call. Sign-in outcomes are chosen by setting, or
 * leaving unset, the current player in Games.Players.
 */
package com.jalberio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.PlusShare;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

// Each test joins NativeAndroid as UnityHost does: an Activity from Robolectric, setActivity and setContext.
@RunWith(RobolectricTestRunner.class)
public class NativeAndroidTest
{
	/**
	 * The OnSignIn data expected for the player signInAnn sets: id, display name and icon URL
	 * joined by '|', in that order.
	 */
	private static final String ANN = "p1|Ann|http://img.test/ann.png";

	private Activity activity;
	private Application context;
	/**
	 * Shared across tests, since instance() is expected to hand back one object; setUp gives it
	 * each test's new activity and context.
	 */
	private NativeAndroid plugin;

	@Before
	public void setUp()
	{
		// Both are static and outlive a test; left alone, old messages would shift assertSent's
		// indexes and a leftover player would change sign-in outcomes.
		UnityPlayer.messages.clear();
		Games.Players.setCurrentPlayer(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = RuntimeEnvironment.getApplication();
		plugin = NativeAndroid.instance();
		plugin.setActivity(activity);
		plugin.setContext(context);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void signInAnn()
	{
		Games.Players.setCurrentPlayer(new Player("p1", "Ann", "http://img.test/ann.png"));
	}

	private static void assertSent(int index, String data)
	{
		// The message at index must be Menu.OnSignIn with this data; index 0 is the first message
		// sent since setUp.
		assertArrayEquals(new String[] { "Menu", "OnSignIn", data }, UnityPlayer.messages.get(index));
	}

	private void disconnectAllNetworks()
	{
		// Leaves both networks available but DISCONNECTED, which isInternetOn is expected to read
		// as no internet.
		ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
		{
			manager.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	@Test
	public void callsBeforeSetActivityDoNothing()
	{
		assertSame(plugin, NativeAndroid.instance());
		// With the activity null, calls are expected to do nothing and queries to answer false,
		// even though setUp's context is still set; idle makes any posted toast or dialog visible.
		plugin.setActivity(null);
		plugin.showTheToast("early");
		plugin.showTheLoading("early");
		plugin.showTheWifiSettings();
		idle();
		assertFalse(plugin.checkTheCamera());
		assertFalse(plugin.isInternetOn());
		assertFalse(plugin.isWifiDirectConnected());
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void deviceFacts()
	{
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		long before = System.currentTimeMillis();

		assertEquals(35, plugin.getTheOsApiLevel());
		assertEquals(2, plugin.getTheNoOfCamera());
		assertTrue(plugin.checkTheCamera());
		long time = plugin.getTheTime();
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void toastShowsAtTheTop()
	{
		plugin.showTheToast("Hello");
		idle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void toastAnchorsTopBottomCentreElseDefault()
	{
		// Built only to read the platform's default gravity and y offset, which anchor 3 is
		// expected to keep.
		Toast plain = Toast.makeText(context, "plain", Toast.LENGTH_LONG);
		int[][] expected = {
			{ Gravity.TOP | Gravity.CENTER_HORIZONTAL, 120 },
			{ Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 100 },
			{ Gravity.CENTER, 0 },
			{ plain.getGravity(), plain.getYOffset() },
		};
		// The anchor is the row index: 0 gives top with offset 120, 1 bottom with 100, 2 centre
		// with 0, and 3, past the named ones, the defaults.
		for (int anchor = 0; anchor < expected.length; anchor++)
		{
			plugin.showTheToast("at " + anchor, anchor);
			idle();
			Toast toast = ShadowToast.getLatestToast();
			assertEquals("at " + anchor, ShadowToast.getTextOfLatestToast());
			assertArrayEquals(expected[anchor], new int[] { toast.getGravity(), toast.getYOffset() });
		}
	}

	// A second call reuses the spinner, which one hide dismisses.
	@Test
	public void loadingShowsOneSpinnerUntilHidden()
	{
		plugin.showTheLoading("One");
		idle();
		plugin.showTheLoading("Two");
		idle();
		// The latest dialog is expected to carry the second message and to be non-cancelable, so
		// the back key cannot dismiss it.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Two", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());

		plugin.hideTheLoading();
		plugin.hideTheLoading();
		idle();
		for (Dialog shown : ShadowDialog.getShownDialogs())
		{
			assertFalse(shown.isShowing());
		}
	}

	@Test
	public void exitFinishesTheActivityAndEndsTheProcess()
	{
		plugin.exitTheGame();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void wakeLockIsHeldOnceAndReleased()
	{
		plugin.acquireTheWakeLock();
		// The second acquire is expected not to add a second hold, since the one release below
		// must free the lock.
		plugin.acquireTheWakeLock();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		plugin.releaseTheWakeLock();
		assertFalse(lock.isHeld());
	}

	@Test
	public void internetIsOnOnlyWithANetworkConnected()
	{
		assertTrue(plugin.isInternetOn());
		disconnectAllNetworks();
		assertFalse(plugin.isInternetOn());
	}

	@Test
	public void wifiDirectReadsTheP2pState()
	{
		assertFalse(plugin.isWifiDirectConnected());
		// The broadcast is sticky, so it stays readable after it is sent; the answer is expected
		// to follow its enabled state.
		context.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
		assertTrue(plugin.isWifiDirectConnected());
	}

	@Test
	public void settingsScreensStart()
	{
		// getNextStartedActivity removes and returns the latest start, so reading right after each
		// call pairs each intent with its call.
		plugin.showTheWifiSettings();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		plugin.showTheWirelessSettings();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void dataReachesUnity()
	{
		plugin.sendTheDataAsString("Menu", "OnSignIn", "a|b");
		assertSent(0, "a|b");
	}

	@Test
	public void methodDropsOneTrailingComma()
	{
		// Only the last comma goes: 'a,,' keeps one, and an empty string comes back empty rather
		// than failing.
		assertEquals("a,b", NativeAndroid.method("a,b,"));
		assertEquals("a,", NativeAndroid.method("a,,"));
		assertEquals("", NativeAndroid.method(""));
	}

	// Robolectric hands the newest start first.
	@Test
	public void shareStartsTheShareIntent()
	{
		plugin.shareThis("Hi");
		plugin.shareThis("Hi", "http://example.com/x");
		plugin.shareThisViaDeepLink("Hi", "http://example.com/y", "level2");
		String[] urls = { "https://developers.google.com/+/", "http://example.com/x", "http://example.com/y" };
		String[] deepLinks = { null, null, "level2" };
		// Walked from the last share back to match the newest-first order; shares are read from
		// the application context, not the activity.
		for (int i = urls.length - 1; i >= 0; i--)
		{
			Intent intent = shadowOf(context).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			assertEquals("text/plain", intent.getType());
			assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(Uri.parse(urls[i]), intent.getParcelableExtra(PlusShare.EXTRA_CONTENT_URL));
			assertEquals(deepLinks[i], intent.getStringExtra(PlusShare.EXTRA_CONTENT_DEEP_LINK_ID));
		}
	}

	@Test
	public void signInSendsThePlayer()
	{
		signInAnn();
		plugin.signIn("Menu", "OnSignIn");
		idle();
		assertSent(0, ANN);
	}

	@Test
	public void signInWithNoPlayerFailsAndStartsTheResolution()
	{
		// With no current player, connect fails with SIGN_IN_REQUIRED; the plugin is expected to
		// report 'onConnectionFailed:' plus the code, here 'onConnectionFailed:4', and to start
		// the add-account resolution for result with request code 100.
		plugin.signIn("Menu", "OnSignIn");
		idle();
		assertSent(0, "onConnectionFailed:" + ConnectionResult.SIGN_IN_REQUIRED);
		ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, resolution.intent.getAction());
		assertEquals(100, resolution.requestCode);
	}

	@Test
	public void signInWithNoNetworkSendsNothing()
	{
		signInAnn();
		disconnectAllNetworks();
		// Without a connection the plugin is expected to send nothing at all, not even a failure,
		// though a player is signed in.
		plugin.signIn("Menu", "OnSignIn");
		idle();
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void suspendedConnectionIsReportedAndConnectsAgain()
	{
		signInAnn();
		plugin.signIn("Menu", "OnSignIn");
		idle();
		// Cause 2 is expected to come back as 'onConnectionFailed:2', and a fresh connect to send
		// ANN again; indexes 1 and 2 follow the first sign-in at 0.
		plugin.onConnectionSuspended(2);
		idle();
		assertSent(1, "onConnectionFailed:2");
		assertSent(2, ANN);
	}

	@Test
	public void setGoogleApiClientConnectsTheClientItIsHanded()
	{
		signInAnn();
		plugin.setGoogleApiClient(null);
		idle();
		assertTrue(UnityPlayer.messages.isEmpty());

		// A client built with the plugin as both callback and failure listener is expected to be
		// connected by setGoogleApiClient, sending ANN once the looper runs.
		plugin.setGoogleApiClient(new GoogleApiClient.Builder(context).addConnectionCallbacks(plugin).addOnConnectionFailedListener(plugin).build());
		idle();
		assertEquals(ANN, UnityPlayer.messages.get(0)[2]);
	}
}
