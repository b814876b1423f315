/*
 * Bridges a Unity game to Android: Unity code calls these methods to show toasts and a spinner,
 * query device and network state, hold a wake lock, open settings screens, launch Google+ share
 * intents and sign in to Google Play Games. Many methods need setActivity to have run first;
 * checkTheActivity guards them, and they then do nothing or return false. The activity, context,
 * dialog and reply string are static, so every instance shares them. Sign-in results go back to
 * Unity through UnitySendMessage, to the game object and method named in signIn, as "id|name|url"
 * on success or as an "onConnectionFailed:" text.
 */
package com.jalberio.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class NativeAndroid implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Set by setContext and used by toasts, share intents and the client built in signIn.
	 */
	static Context context;
	static Activity activity;
	
	/**
	 * Created lazily by showTheLoading and set back to null by hideTheLoading, so the next show
	 * builds a fresh dialog.
	 */
	static ProgressDialog dialog;
	 
	private static final int FRIENDS_PER_PAGE=20;
	private static List mFriends = new ArrayList();
	
	/**
	 * Created on the first acquireTheWakeLock and reused after that.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Every constructor call overwrites this, so instance() returns the most recently created
	 * object.
	 */
	static NativeAndroid INSTANCE;
	
	/**
	 * Holds the last isInternetOn answer; it is reset to false at the start of each call.
	 */
	public boolean result = false;

	/**
	 * Holds the last text sent to Unity by the sign-in path.
	 */
	static String data = "";

	public NativeAndroid() 
	{
		INSTANCE = this;
	}
	
	public void setActivity(Activity playerActivity) 
	{
		activity = playerActivity;
	}
	
	public static NativeAndroid instance() 
	{
		// Creates an instance only when none exists yet; otherwise the stored one is returned.
		if (INSTANCE == null)
		{
			System.out.println("=========NativeAndroid instance()===============");
			INSTANCE = new NativeAndroid();
		}
		return INSTANCE;
	}
	
	public void setContext(Context applicationContext) 
	{
		context = applicationContext;
		System.out.println("========Application context set.=============");
	}
	
	public int getTheOsApiLevel()
	{
	    return Build.VERSION.SDK_INT;
	}
	
	public int getTheNoOfCamera()
	{
		return Camera.getNumberOfCameras();
	}
	
	public long getTheTime()
	{
		return System.currentTimeMillis();
	}
	
	private boolean checkTheActivity()
	{
		// Logs and returns false when setActivity has not been called.
		if(activity == null)
		{
			System.out.println("=======activity is null==========");
			System.out.println("=======First call the method setActivity(activity)==========");
			return false ;
		}
		else
		{
			System.out.println("=======activity is not null==========");
			return true;
		}	
	}
	
	
	public void showTheToast(String toastMsg)
	{
		if(checkTheActivity())
		{
			// Toasts are built and shown on the UI thread, so runOnUiThread lets callers on other
			// threads use this method.
			activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
					// Places the toast at the top centre, offset 120 pixels down.
					toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 120);
					toast.show();
				}
			});
		}	
	}
	
	// Toast Custom Location
	public void showTheToast(String toastMsg,int anchor)
	{
		if(checkTheActivity())
		{
			activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					Toast myToast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
					// Anchor 0 is top, 1 is bottom and 2 is centre; any other value keeps the
					// toast's default position.
					switch (anchor) 
					{
						case 0 :    // Top
							myToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 120);
							break;
						case 1 :	// Bottom
							myToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 100);
							break;
						case 2 : 	// Center
							myToast.setGravity(Gravity.CENTER, 0, 0);
						break;
					}
					
					myToast.show();
				}
			});
		}	
	}
	
	public void showTheLoading(String message)
	{	
		if(checkTheActivity())
		{
			activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					// An existing dialog is reused, so a second call before hideTheLoading only
					// updates the message.
					if(dialog == null)
					{
						dialog = new ProgressDialog(activity);
					}

						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setMessage(message);
						// The back key cannot dismiss the dialog; only hideTheLoading closes it.
						dialog.setCancelable(false);
						dialog.show();
				}
			});
		}	 
	}
	
	public void hideTheLoading()
	{
		if(checkTheActivity())
		{
			activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					try
					{
						// If hide runs without a prior show, dialog is null and the exception is
						// swallowed; dialog is set to null in both cases.
						dialog.dismiss();
					}catch(Exception e){}
				    dialog = null;
				}
			});
		}
	}
	
    public boolean checkTheCamera()
    {
    	if(checkTheActivity())
    	{
    	 // Reports whether the device declares a camera feature; the result is false when no
    	 // activity is set.
    	 boolean isCamera = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    	   if(isCamera==true)
    	   {
    	    return true;
    	   }
    	   else
    	   {
    	    return false;
    	   }
    	}
    	else
    	{
    		return false;
    	}
    }
      
	public void exitTheGame()
    { 
		if(checkTheActivity())
    	{
			// Finishes the activity and then ends the whole process, so the app does not stay in
			// the background.
			activity.finish();
	        android.os.Process.killProcess(android.os.Process.myPid());
    	}
    }
     
    public void acquireTheWakeLock()
    {
     if (checkTheActivity())
     {
    	if (mWakeLock == null) 
    	{
    		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE); 
    		// FULL_WAKE_LOCK keeps the screen on at full brightness while it is held.
    		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK , "SimpleGame Lock");
    	}
    	// Wake locks are reference counted by default, so releasing before acquiring keeps a
    	// single hold that one releaseTheWakeLock call undoes.
    	if (mWakeLock.isHeld()) 
    	{
    		mWakeLock.release();
    	}

    	mWakeLock.acquire();
     }	  
    }
    
    public void releaseTheWakeLock() 
    {
    	// Does nothing when no lock was created or the lock is not held.
    	if (mWakeLock != null && mWakeLock.isHeld()) 
    	{
    		mWakeLock.release();
    	}
    }
        
    public boolean isInternetOn()
    {
    	System.out.println("============isInternetOn function called===============");
    	 result = false;
    	 if(checkTheActivity())
    	 {
	    	ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo[] = connectivityManager.getAllNetworkInfo();
            // Any network in the CONNECTED state counts; for example, Wi-Fi disconnected and
            // mobile connected gives true.
            for (int i = 0; i < netInfo.length; i++) 
            {
                if (netInfo[i] != null
                        && netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                {
                	result =  true;
                	break;
                }
            }
    	 }
		return result;
       
    }
    
    public boolean isWifiDirectConnected() 
    {
    	if(checkTheActivity())
    	{
            // Reads the Wi-Fi P2P state from the last sticky state broadcast; false when none was sent.
            Intent state = activity.registerReceiver(null, new IntentFilter(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION));
            // The default of -1 is used when the extra is missing and never equals
            // WIFI_P2P_STATE_ENABLED.
            return state != null && state.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1) == 
                     WifiP2pManager.WIFI_P2P_STATE_ENABLED;
    	}
    	else
    	{
    		return false;
    	}
    }
    public void showTheWifiSettings()
    {
    	if(checkTheActivity())
    	{
    		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    	}	
    }
    
    public void showTheWirelessSettings()
    {
       if(checkTheActivity())
       {
    	   activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
       }    	   
    }
    
    // Native to Unity
    public void sendTheDataAsString(String gameObjectName, String methodName, String data)
    {
    	// Delivers the string to the named method on the named Unity GameObject.
    	UnityPlayer.UnitySendMessage(gameObjectName, methodName, data);
    }
    
    /**
     * Strips one trailing comma: "a,b," becomes "a,b" and "a,," becomes "a,". An empty string
     * comes back unchanged.
     */
    public static String method(String str) 
    {
        if (str.length() > 0 && str.charAt(str.length()-1)==',')
        {
          str = str.substring(0, str.length()-1);
        }
        return str;
    }
    
    private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) 
    {
    	// A result counts as valid only when it is non-null, has status OK and carries a score.
    	return scoreResult != null && GamesStatusCodes.STATUS_OK == scoreResult.getStatus()  .getStatusCode() && scoreResult.getScore() != null;
    }
    
    public void shareThis(String textMsg) 
    {
    	System.out.println("=====Launch the Google+ share dialog==========");
  	  
    	 // Shares the text with a fixed content URL; the overload below takes the URL from the
    	 // caller.
    	 Intent i=new PlusShare.Builder(context)
    	         .setType("text/plain")
    	         .setText(textMsg)
    	         .setContentUrl(Uri.parse("https://developers.google.com/+/"))
    	         .getIntent();               
    	      context.startActivity(i);
     }	
    
    public void shareThis(String textMsg,String urlMsg) 
    {
    	System.out.println("=====Launch the Google+ share dialog==========");
    	 Intent i = new PlusShare.Builder(context)
    	         .setType("text/plain")
    	         .setText(textMsg)
    	         .setContentUrl(Uri.parse(urlMsg))
    	         .getIntent();               
    	      context.startActivity(i);
    }
    
    public void shareThisViaDeepLink(String textMsg,String urlMsg,String deepLinkId) 
    {
    	System.out.println("=====Launch the Google+ share dialog==========");
       	  // Builds with the activity rather than the context and attaches the deep-link id to the
       	  // shared content.
       	  Intent i = new PlusShare.Builder(activity)
    	         .setType("text/plain")
    	         .setText(textMsg)
    	         .setContentUrl(Uri.parse(urlMsg))
    	         .setContentDeepLinkId(deepLinkId)
    	         .getIntent();               
    	      context.startActivity(i);
    	
    }
    
    /**
     * Set by signIn and read by the connection callbacks to know where to send replies.
     */
    String signInUnityGameObjectName,signInUnityMethodName;
    
	    @Override
		public void onConnected(Bundle connectionHint) 
	    {
			// On a successful connection, reads the player's details and sends them straight to
			// Unity.
			getTheUserDeatails(signInUnityGameObjectName,signInUnityMethodName);
	    }
	    
	    public void getTheUserDeatails(String unityGameObjectName,String unityMethodName)
	    {
	    	data = "";
	    	// Needs a connected client with the Games API, which the client built in signIn
	    	// includes.
	    	Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
			String id = player.getPlayerId();
			String name = player.getDisplayName();
			String url = player.getIconImageUrl();
			
			// The account name returned here is discarded; only id, name and icon URL reach Unity.
			Plus.AccountApi.getAccountName(mGoogleApiClient);
			// For example, id "p1", name "Ann" and url "u" give "p1|Ann|u".
			data = id+"|"+name+"|"+url;
			sendTheDataAsString(unityGameObjectName, unityMethodName, data);
	    }
	    
	    /**
	     * Request code passed to startResolutionForResult; the activity receives it back in its
	     * result callback.
	     */
	    int RC_SIGN_IN=100;
	    	   
	     @Override
	     public void onConnectionSuspended(int cause) {
	         // A suspension is reported with the same "onConnectionFailed:" prefix plus the cause
	         // code, and then the client reconnects.
	         data = "onConnectionFailed:"+cause;
	    	 sendTheDataAsString(signInUnityGameObjectName, signInUnityMethodName, data);
	         mGoogleApiClient.connect();
	     }
	   
	     @Override
	     public void onConnectionFailed(ConnectionResult result) 
	     {
	         // The error code is sent to Unity first; a resolution is then started only when one
	         // is available.
	         data ="onConnectionFailed:"+result.getErrorCode();
	    	 sendTheDataAsString(signInUnityGameObjectName, signInUnityMethodName, data);
		     if (result.hasResolution()) 
	         {
	             try { 
	                  result.startResolutionForResult(activity, RC_SIGN_IN);
	                 }
	             catch (IntentSender.SendIntentException e)
	             {
	                  // If the resolution intent cannot be sent, the code retries the connection.
	                  mGoogleApiClient.connect();
	             }
	         }
	     }
	    
	    public GoogleApiClient mGoogleApiClient;
	    /**
	     * Stores and connects a client built elsewhere; a null client is logged and kept, and
	     * exceptions from connect are logged and swallowed.
	     */
	    public void setGoogleApiClient(GoogleApiClient client)
	    {
	    	 try{
	    		 mGoogleApiClient=client;
	    	 
	    	if(mGoogleApiClient!=null)
	    	{
	    		System.out.println("=====setGoogleApiClient mGoogleApiClient is not nulllll=======");
	    		mGoogleApiClient.connect(); 
	    	}
	    	 else
	    	 {
	    		 System.out.println("=====setGoogleApiClient mGoogleApiClient is nulllll=======");
	    	 }
	    	 }catch(Exception e){System.out.println("Exception:"+e.getMessage());}
	              
	    	
	    }
	    
	    
	    public void signIn(String unityGameObjectName,String unityMethodName)
	    {	
	    	System.out.println("=============signIn==============");
	    	System.out.println("CONNECTIOnStart===" + GooglePlayServicesUtil.isGooglePlayServicesAvailable(context));
	    	// The reply target is stored first so that the callbacks can use it; when offline,
	    	// nothing more happens and nothing is sent.
	    	signInUnityGameObjectName = unityGameObjectName;
	    	signInUnityMethodName = unityMethodName;
	    	
	    	if(isInternetOn() == true)
	    	{
	    		 try 
	    		 {
		    		 // A new client replaces any earlier one on every call, including one passed
		    		 // to setGoogleApiClient; the old client is disconnected first.
		    		 if(mGoogleApiClient!=null)
		    		 {
		    			 mGoogleApiClient.disconnect();
		    		 }
		    		 // Builds a client with the Plus and Games APIs and registers this object for
		    		 // both callbacks. connect is asynchronous, and its outcome arrives in
		    		 // onConnected or onConnectionFailed.
		    		 mGoogleApiClient=new GoogleApiClient.Builder(context)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)	
						.addApi(Plus.API,Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN)
	    				.addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
						mGoogleApiClient.connect();
						System.out.println("CONN4444");
	    		 }
	    		 catch(Exception e) 
	    		 {
	    			 System.out.println("Errormsg00==" + e.getMessage());
	    			 // A failure while building or connecting is reported with the same prefix
	    			 // that the callbacks use.
	    			 data = "onConnectionFailed:" + e.getMessage();
	    			 sendTheDataAsString(signInUnityGameObjectName, signInUnityMethodName, data);
	    		 }
	    	}
	    }
	    
	}
