// A plain stand-in of Google Play services' PlusShare, not Google's code: only what NativeAndroid calls.
// The share intent is a plain ACTION_SEND one.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare
{
	public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
	public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.gms.plus.CONTENT_DEEP_LINK_ID";

	public static class Builder
	{
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Context context)
		{
		}

		public Builder setType(String type)
		{
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text)
		{
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri url)
		{
			intent.putExtra(EXTRA_CONTENT_URL, url);
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId)
		{
			intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
			return this;
		}

		public Intent getIntent()
		{
			return intent;
		}
	}
}
