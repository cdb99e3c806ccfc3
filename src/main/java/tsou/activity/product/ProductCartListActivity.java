/*
 * Shows the signed-in user's shopping cart, totals it in the footer and turns it into an order.
 * setParams builds the list URL from the current user id. It runs at setup and again in every
 * onResume before refresh, so the cart reloads after login or after coming back from another
 * screen. An order goes from the footer button to AddressListActivity for a result, then through
 * onActivityResult to createOrder, and on to the order list, whose return triggers another
 * refresh. The adapter's refresh callback also reloads the list after a row is deleted or its
 * quantity changes.
 */
package tsou.activity.product;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.activity.adapter.TsouListAdapter;
import tsou.activity.address.AddressListActivity;
import tsou.activity.personal.LoginOrRegister;
import tsou.bean.ProductCartBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;

public class ProductCartListActivity extends TsouListActivity {
	
	/**
	 * These codes tell onActivityResult which of the two screens started for a result has
	 * returned.
	 */
	private static final int REQUEST_CODE_ADDRESS = 1; 
	private static final int REQUEST_CODE_ORDER = 2; 
	
	private TsouAsyncTask mTaskCreateOrder;
	private ProductCartListAdapter mProductCartListAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		setParams();
		refresh();
	}
	
	@Override
	protected void initListData() {
		// Created once and reused by every createOrder call.
		mTaskCreateOrder = new TsouAsyncTask(this);
        setParams();
	}

	private void setParams() {
		String url = "Cart_List?cid=" + CONST.CID + "&uid=" + User.getUserId() + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<ProductCartBean>>() {}.getType();
		setRequestParams(url, listType, false);
        mHasFooter = true;
	}
	
	@Override
	protected void initListView() {
		mTvHeaderTitle.setText(R.string.shoppingCart);
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.shopOrder);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ProductCartListActivity.this, ProductOrderListActivity.class);
				startActivity(intent);
			}
		});
		
		mTvFooterTitle.setText("合计：");
		mBtnFooterBtn.setText("下订单");
		mBtnFooterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty cart stops here with a toast. A logged-out user is sent to login rather
				// than address selection, and nothing continues the order afterwards, so the
				// button must be pressed again.
				if (mProductCartListAdapter.getCount() <= 0) {
					showToast("购物车为空");
				} else {
					if (User.isUserLogined()) {
						startActivityForResult(new Intent(ProductCartListActivity.this, AddressListActivity.class), REQUEST_CODE_ADDRESS);
					} else {
						startActivity(new Intent(ProductCartListActivity.this, LoginOrRegister.class));
					}
				}
			}
		});
		
		// Passing true enables each row's delete button and editable quantity. The refresh
		// listener is how the adapter's server calls reload this list.
		mProductCartListAdapter = new ProductCartListAdapter(this, true);
		mProductCartListAdapter.setOnRefreshListener(new TsouListAdapter.OnRefreshListener() {
			public void onRefresh() {
				refresh();
			}
		});
		setAdapter(mProductCartListAdapter);
	}
	
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		Skip.skipActivity(this, itemData);
	}

	/**
	 * Recomputes the footer total as the sum of price times quantity over every row the adapter
	 * holds. Price is parsed as a double and quantity as an int, so a non-numeric value throws
	 * NumberFormatException.
	 */
	protected void onDataListChanged() {
		int count = mProductCartListAdapter.getCount();
		double price = 0;
		ProductCartBean data;
		for (int i = 0; i < count; i++) {
			data = (ProductCartBean) mProductCartListAdapter.getItem(i);
			// For example, price "0.1" with quantity 3 adds 0.30000000000000004;
			// Math.round(30.000000000000004) is 30, and 30 / 100.0 prints as 0.3.
			price += Double.valueOf(data.getPrice()) * Integer.valueOf(data.getNum());
		}
		
		// 合计：99.9元, rounded to the fen so that a sum such as 0.1 + 0.2 shows 0.3
		mTvFooterTitle.setText("合计：" + Math.round(price * 100) / 100.0 + "元");
	}
	
	/**
	 * Login is checked again because this runs only after the address screen returns. A non-empty
	 * string reply counts as a created order. An empty reply and a non-normal result code both
	 * show the same failure toast.
	 */
	private void createOrder(String address) {
		if (!User.isUserLogined()) {
			startActivity(new Intent(ProductCartListActivity.this, LoginOrRegister.class));
		} else {
			TaskData taskData = new TaskData();
			// The reply is kept as a raw String instead of being parsed by Gson, and the String
			// cast in the callback depends on that.
			taskData.mShouldParseByGson = false;
			// The address is URL-encoded because it may hold spaces, '&' or Chinese characters
			// that would otherwise break the query.
			taskData.mUrl = "Order_Add?obj.uid=" + User.getUserId() + "&obj.addr=" + encodeParam(address) + "&obj.cid=" + CONST.CID; 
			mTaskCreateOrder.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
				public void onPostExecute(TaskData taskData) {
					if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
						String returnData = (String) taskData.mResultData;
						if (HelpClass.isEmpty(returnData)) {
							showToast("订单生成失败");
						} else {
							showToast("已成功生成一条订单");
							// Started for a result so that coming back from the order list reaches
							// the REQUEST_CODE_ORDER branch and refreshes the cart.
							startActivityForResult(new Intent(ProductCartListActivity.this, ProductOrderListActivity.class), REQUEST_CODE_ORDER);
						}
					} else {
						showToast("订单生成失败");
					}
				}
			});
		}
	}
	
	/**
	 * Encodes in application/x-www-form-urlencoded form with UTF-8, so a space becomes '+' and
	 * each non-ASCII character becomes its percent-escaped UTF-8 bytes. A null value becomes the
	 * text "null". If the charset is rejected, the unencoded text is returned.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the address screen places an order, so backing out does
		// nothing. The order screen triggers a refresh whatever its result code.
		if (requestCode == REQUEST_CODE_ADDRESS) {
			if (resultCode == RESULT_OK) {
				String address = data.getStringExtra("Address");
				createOrder(address);
			}
		} else if (requestCode == REQUEST_CODE_ORDER) {
			refresh();
		}
	}
	
}
