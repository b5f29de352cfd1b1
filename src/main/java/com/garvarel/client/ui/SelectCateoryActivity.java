/*
 * Shows two linked category lists read from TypeDB for the saved city code, and preselects the
 * entries whose ids came in the intent. loadData reads both lists on a worker thread and posts
 * LOAD_DATA_MSG, so handler binds them to the adapters on the main thread. A click in the big list
 * reloads the small list in place; a click in the small list builds the result intent and exits.
 * Whenever the small list is loaded, the shared emptyCategory entry is put at its front, with its
 * name rewritten to follow the current big category, so index 0 stands for the whole big category.
 */
package com.garvarel.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvarel.client.R;
import com.garvarel.client.adapters.ListBigCategoryAdapter;
import com.garvarel.client.adapters.ListSmallCateogryAdapter;
import com.garvarel.client.bean.AddressBean;
import com.garvarel.client.db.TypeDB;
import com.garvarel.client.staticvalue.ConstInt;
import com.dalmeto.foundation.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

/**
 * Two-list category picker. Picking a big category reloads the small list. Picking a small
 * category returns both ids to the caller with RESULT_VALUECHANGED_CODE.
 */
public class SelectCateoryActivity extends BaseActivity {
	@ViewInject(R.id.selectcategory_big_lv)
	ListView selectcategory_big_lv;
	@ViewInject(R.id.selectcategory_small_lv)
	ListView selectcategory_small_lv;
	// 大品类适配器
	ListBigCategoryAdapter bigAdapter;
	// 小品类适配器
	ListSmallCateogryAdapter smallAdapter;
	LinkedList<AddressBean> bigList;
	LinkedList<AddressBean> smallList;
	// 当前大品类ID,小品类ID
	String bigCategoryId, smallCategoryId;
	// 当前大品类,小品类对应的Bean 对象
	AddressBean curBigCategory, curSmallCategory;
	// 空的品类Bean
	AddressBean emptyCategory = new AddressBean();
	// 当前小品类和大品类的index
	int bigIndex, smallIndex;
	// 默认城市ID和默认城市code
	String cityId, cityCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcategory);
		ViewUtils.inject(this);
		// initParams must run before loadData, because the worker thread reads cityCode and the
		// two ids it sets.
		initParams();
		initView();
		initListener();
		loadData();
	}

	@Override
	protected void initParams() {
		if (getIntent() != null) {
			// Either id may be null; loadData then falls back to the first entry of that list.
			bigCategoryId = getIntent().getStringExtra("bigCategoryId");
			smallCategoryId = getIntent().getStringExtra("smallCategoryId");
		}
		bigAdapter = new ListBigCategoryAdapter(this);
		smallAdapter = new ListSmallCateogryAdapter(this);
		emptyCategory.name = "全部";
		// The city falls back to the resource defaults when xmlDB has no saved value; only
		// cityCode is used in the queries below.
		cityId = xmlDB.getKeyStringValue("cityid",
				res.getString(R.string.default_city_id));
		cityCode = xmlDB.getKeyStringValue("citycode",
				res.getString(R.string.default_city_code));
	}

	@Override
	protected void initView() {
		selectcategory_big_lv.setAdapter(bigAdapter);
		selectcategory_small_lv.setAdapter(smallAdapter);
	}

	@Override
	protected void initListener() {
		selectcategory_big_lv.setOnItemClickListener(itemClick);
		selectcategory_small_lv.setOnItemClickListener(itemClick);
	}

	@Override
	public void destoryRes() {
		super.destoryRes();
		if (selectcategory_big_lv != null) {
			selectcategory_big_lv.setAdapter(null);
			selectcategory_big_lv.setOnItemClickListener(null);
			selectcategory_big_lv = null;
		}
		if (selectcategory_small_lv != null) {
			selectcategory_small_lv.setAdapter(null);
			selectcategory_small_lv.setOnItemClickListener(null);
			selectcategory_small_lv = null;
		}
		if (bigList != null) {
			bigList.clear();
			bigList = null;
		}
		if (smallList != null) {
			smallList.clear();
			smallList = null;
		}
		if (bigAdapter != null) {
			bigAdapter.destory();
			bigAdapter = null;
		}
		if (smallAdapter != null) {
			smallAdapter.destory();
			smallAdapter = null;
		}
		curBigCategory = null;
		curSmallCategory = null;
		itemClick = null;
		emptyCategory = null;
		cityId = null;
	}

	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				TypeDB db = new TypeDB(SelectCateoryActivity.this);
				// Big categories are queried with parent "-1" and level argument 1; small ones use
				// the chosen big category id and 2.
				bigList = db.queryByParnet(cityCode, "-1", 1);
				int i;
				if (bigList != null && bigList.size() > 0) {
					if (bigCategoryId != null) {
						i = 0;
						for (AddressBean item : bigList) {
							// i tracks the row, so a match on the third item sets bigIndex to 2
							// and the adapter highlights that row.
							if (bigCategoryId.equals(item.id)) {
								bigIndex = i;
								curBigCategory = item;
								break;
							}
							i++;
						}
					}
					// Reached when no id was passed or nothing matched, so the first big category
					// becomes current.
					if (curBigCategory == null) {
						curBigCategory = bigList.getFirst();
						bigIndex = 0;
					}
					// A big category named X gives the front entry the label "全部X".
					emptyCategory.name = "全部" + curBigCategory.name;
				}
				if (curBigCategory != null) {
					smallList = db.queryByParnet(cityCode, curBigCategory.id, 2);
					// Prepending makes the front entry row 0, which the result code below treats
					// as the whole big category.
					smallList.addFirst(emptyCategory);
					if (smallList != null && smallList.size() > 0) {
						if (smallCategoryId != null) {
							i = 0;
							for (AddressBean item : smallList) {
								// The null check skips entries without an id, such as the front
								// entry when its id is unset, so they never match a passed id.
								if (item.id != null && smallCategoryId.equals(item.id)) {
									smallIndex = i;
									curSmallCategory = item;
									break;
								}
								i++;
							}
						}
						if (curSmallCategory == null) {
							curSmallCategory = smallList.getFirst();
							smallIndex = 0;
						}
					}
				}
				// The message is sent only after the lists and indices are assigned, so the
				// handler reads filled fields; the database is closed afterwards.
				handler.sendEmptyMessage(LOAD_DATA_MSG);
				db.destory();
			}
		}).start();
	}

	final int LOAD_DATA_MSG = 1000;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_MSG:
				// A list is bound only when a current entry was found, so an empty big list leaves
				// both adapters without data.
				if (curBigCategory != null) {
					bigAdapter.setData(bigList);
					bigAdapter.setCurIndex(bigIndex);
					selectcategory_big_lv.setSelection(bigIndex);
				}
				if (curSmallCategory != null) {
					smallAdapter.setData(smallList);
					smallAdapter.setCurIndex(smallIndex);
					selectcategory_small_lv.setSelection(smallIndex);
				}
				break;
			default:
				break;
			}
		};
	};

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.selectcategory_big_lv:
				// Clicking the big row that is already selected does nothing and keeps the small
				// selection.
				if (position != bigIndex) {
					bigIndex = position;
					bigAdapter.setCurIndex(bigIndex);
					curBigCategory = bigList.get(position);
					emptyCategory.name = "全部" + curBigCategory.name;
					TypeDB db = new TypeDB(SelectCateoryActivity.this);
					if (smallList != null) {
						smallList.clear();
					}
					smallList = db.queryByParnet(cityCode,
							curBigCategory.id, 2);
					// The all-entry is added even when the query returned no rows, so a big
					// category without small ones can still be picked.
					if (smallList != null) {
						smallList.addFirst(emptyCategory);
						curSmallCategory = smallList.getFirst();
					}
					smallAdapter.setData(smallList);
					// After a switch, the selection returns to the front entry for the new big
					// category.
					smallIndex = 0;
					smallAdapter.setCurIndex(smallIndex);
					db.destory();
				}
				break;
			case R.id.selectcategory_small_lv:
				// Unlike the big list, any click here returns a result, including a click on the
				// row already selected.
				if (position != smallIndex) {
					smallIndex = position;
					curSmallCategory = smallList.get(position);
					smallAdapter.setCurIndex(smallIndex);
				}
				Intent data = new Intent();
				// The small id extra is left out when the picked entry has no id.
				if (curSmallCategory.id != null) {
					data.putExtra("smallCategoryId", curSmallCategory.id);
				}
				// Row 0 reports the big category's own name rather than its prefixed label: with
				// big category A, row 0 gives "A", while row 2 gives that small entry's name.
				if (smallIndex == 0) {
					if (curBigCategory.name != null) {
						data.putExtra("categroyName", curBigCategory.name);
					}
				} else {
					if (curSmallCategory.name != null) {
						data.putExtra("categroyName", curSmallCategory.name);
					}
				}
				data.putExtra("bigCategoryId", curBigCategory.id);
				setResult(ConstInt.RESULT_VALUECHANGED_CODE, data);
				exitFunction();
				break;
			default:
				break;
			}
		}
	};
}
