package com.garvarel.client.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.bean.KeyWord;
import com.garvarel.client.db.AddressDB;
import com.garvarel.client.db.KeyWordDB;
import com.garvarel.client.db.TypeDB;
import com.garvarel.client.ui.CitiesActivity;
import com.garvarel.client.ui.R;
import com.garvarel.stub.service.MallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Built-in regions and categories (same ids as the service), search history, and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	final Application app = RuntimeEnvironment.getApplication();

	static List<String> ids(List<AddressBean> list) {
		List<String> ids = new ArrayList<String>();
		for (AddressBean b : list)
			ids.add(b.id);
		return ids;
	}

	@Test
	public void regionsAndCategoriesMatchTheService() {
		String cityId = app.getString(R.string.default_city_id), cityCode = app.getString(R.string.default_city_code);
		List<String> districts = new ArrayList<String>();
		for (AddressBean r : MallService.store().regions)
			if (cityId.equals(r.parent_id))
				districts.add(r.id);
		AddressDB addressDB = new AddressDB(app);
		LinkedList<AddressBean> found = addressDB.queryByParnet(cityId, 3);
		assertEquals(districts.size(), found.size());
		assertEquals(true, ids(found).containsAll(districts));
		found.clear();
		assertEquals(districts.size(), addressDB.queryByParnet(cityId, 3).size());

		TypeDB typeDB = new TypeDB(app);
		LinkedList<AddressBean> big = typeDB.queryByParnet(cityCode, "-1", 1);
		List<String> serviceBig = new ArrayList<String>();
		for (AddressBean c : MallService.store().categories)
			if (c.level == 1)
				serviceBig.add(c.id);
		assertEquals(12, big.size());
		assertEquals(serviceBig, ids(big));
		AddressBean food = typeDB.querySimilarByName(cityCode, "%美%", 1);
		assertEquals("美食", food.name);
		assertEquals(4, typeDB.queryByParnet(cityCode, food.id, 2).size());
		assertNull(typeDB.querySimilarByName(cityCode, "%不存在%", 1));
		assertEquals(0, typeDB.queryByParnet("999999", "-1", 1).size());
	}

	@Test
	public void searchHistoryKeepsEachWordOnceNewestFirst() {
		KeyWordDB.saveKeyWord(app, null, 1);
		KeyWordDB.saveKeyWord(app, " ", 1);
		KeyWordDB.saveKeyWord(app, "火锅", 1);
		KeyWordDB.saveKeyWord(app, "超市", 1);
		KeyWordDB.saveKeyWord(app, "火锅", 1);
		KeyWordDB.saveKeyWord(app, "商场", 2);
		List<KeyWord> words = KeyWordDB.getKeyWord(app, 1);
		assertEquals(2, words.size());
		assertEquals("火锅", words.get(0).value);
		assertEquals("超市", words.get(1).value);
		KeyWordDB.deleteKeyWord(app, 1);
		assertEquals(0, KeyWordDB.getKeyWord(app, 1).size());
		assertEquals(1, KeyWordDB.getKeyWord(app, 2).size());
	}

	@Test
	public void pickACity() {
		Intent intent = new Intent(app, CitiesActivity.class).putExtra("cityid", app.getString(R.string.default_city_id));
		CitiesActivity activity = Robolectric.buildActivity(CitiesActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.cities_lv);
		assertEquals(2, list.getCount());
		assertEquals("东海市", list.getItemAtPosition(list.getCheckedItemPosition()));
		int other = 1 - list.getCheckedItemPosition();
		list.performItemClick(null, other, other);
		assertEquals(true, activity.isFinishing());
		assertEquals(2001, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals("5c1a7e20-3b6d-4f0a-9e21-0d8c4b7a1002", data.getStringExtra("cityid"));
		assertEquals("西江市", data.getStringExtra("cityname"));
		assertEquals("320200", data.getStringExtra("citycode"));
	}
}
