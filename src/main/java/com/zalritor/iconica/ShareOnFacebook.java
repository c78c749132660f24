package com.zalritor.iconica;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sends the drawable given as the int extra "pic1" to the Facebook app, then closes. Without that
 * app nothing is sent.
 */
public class ShareOnFacebook extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/*");
		i.setPackage("com.facebook.katana");
		i.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + getIntent().getIntExtra("pic1", 0)));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No Facebook app.
		}
		finish();
	}
}
