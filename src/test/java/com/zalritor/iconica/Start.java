package com.zalritor.iconica;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays the Android host, creating the manifest's AppController and
 * launching MainActivity, then this prints what the main screen shows. Run by the README's
 * start command only (its name keeps it out of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(((TextView) activity.findViewById(R.id.textViewTitle)).getText());
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.layoutMainMenu);
		for (int i = 0; i < menu.getChildCount(); i++)
		{
			View pack = menu.getChildAt(i);
			System.out.println(((TextView) pack.findViewById(R.id.textViewPackTitle)).getText() + "  "
					+ ((TextView) pack.findViewById(R.id.textViewPercent)).getText()
					+ (pack.findViewById(R.id.imageViewPackLock).getVisibility() == View.VISIBLE ? "  locked" : "  open"));
		}
	}
}
