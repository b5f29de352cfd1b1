/*
 * Opens the city picker with the app's default city, checks that it lists the two built-in cities
 * with the default one checked, then picks the other city. The test then checks the picker's
 * result: code 2001 and the chosen city's id, name and code as extras.
 */
package com.garvarel.client.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.garvarel.client.ui.CitiesActivity;
import com.garvarel.client.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city picker over the built-in regions. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pickACity() {
		// The default city's id comes from string resources and decides which row starts checked.
		Intent intent = new Intent(app, CitiesActivity.class).putExtra("cityid", app.getString(R.string.default_city_id));
		CitiesActivity activity = Robolectric.buildActivity(CitiesActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cities_lv);
		assertEquals(2, list.getCount());
		assertEquals("东海市", list.getItemAtPosition(list.getCheckedItemPosition()));
		// With two rows at positions 0 and 1, this gives the row that is not checked: 0 gives 1,
		// and 1 gives 0.
		int other = 1 - list.getCheckedItemPosition();
		// The same value is passed as position and as row id, with no view.
		list.performItemClick(null, other, other);
		assertEquals(true, activity.isFinishing());
		assertEquals(2001, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals("5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1002", data.getStringExtra("cityid"));
		assertEquals("西江市", data.getStringExtra("cityname"));
		// All three extras come from the picked row, not the default city.
		assertEquals("320200", data.getStringExtra("citycode"));
	}
}
