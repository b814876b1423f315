// A plain stand-in of Google Play services' GoogleApiClient, not Google's code: only what NativeAndroid
// calls. connect() answers later on the main looper: onConnected when a player is signed in on the
// stand-in (Games.Players.setCurrentPlayer), else onConnectionFailed with SIGN_IN_REQUIRED, whose
// resolution asks to add an account.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> listeners;
	private boolean disconnected;

	private GoogleApiClient(Builder builder)
	{
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		listeners = new ArrayList<OnConnectionFailedListener>(builder.listeners);
	}

	/**
	 * Unlike the real client, which connects to Google Play services, this stub only posts a task
	 * that picks the outcome from the current player when the looper runs it.
	 */
	public void connect()
	{
		disconnected = false;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (disconnected)
				{
					return;
				}
				if (Games.Players.getCurrentPlayer(GoogleApiClient.this) != null)
				{
					for (ConnectionCallbacks callback : callbacks)
					{
						callback.onConnected(null);
					}
				}
				else
				{
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(Settings.ACTION_ADD_ACCOUNT));
					for (OnConnectionFailedListener listener : listeners)
					{
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect()
	{
		disconnected = true;
	}

	public static class Builder
	{
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> listeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context)
		{
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback)
		{
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			listeners.add(listener);
			return this;
		}

		/**
		 * The API and scope arguments are ignored in this stub.
		 */
		public Builder addApi(String api)
		{
			return this;
		}

		public Builder addApi(String api, Object options)
		{
			return this;
		}

		public Builder addScope(String scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}
}
