/*
 * Lists the logged-in user's orders with ProductOrderListAdapter. The list reloads after the
 * adapter reports a confirmed receipt, and after the user comes back from the pay screen opened
 * with REQUEST_CODE_PAY.
 */
package tsou.activity.product;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ProductOrderBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 我的订单：付款打开支付页面，已发货的订单可以确认收货
 */
public class ProductOrderListActivity extends TsouListActivity {

	/**
	 * ProductOrderListAdapter 以这个请求码打开支付页面
	 */
	static final int REQUEST_CODE_PAY = 1;

	@Override
	protected void initListData() {
		// The user id comes from User.getUserId(), which is "" when nobody is logged in;
		// CONST.SIZE is sent as the size parameter.
		String url = "Order_List?uid=" + User.getUserId() + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<ProductOrderBean>>() {}.getType();
		setRequestParams(url, listType, true);
	}

	@Override
	protected void initListView() {
		mTvHeaderTitle.setText(R.string.shopOrder);
		ProductOrderListAdapter adapter = new ProductOrderListAdapter(this);
		// 确认收货后重新加载
		adapter.setOnRefreshListener(new TsouListAdapter.OnRefreshListener() {
			public void onRefresh() {
				refresh();
			}
		});
		setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从支付页面返回后重新加载，显示新的付款状态
		if (requestCode == REQUEST_CODE_PAY) {
			refresh();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
