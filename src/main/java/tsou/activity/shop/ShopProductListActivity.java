/*
 * Lists the products published by user mId as single-image rows, and opens a tapped item through
 * Skip.skipActivity.
 */
package tsou.activity.shop;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.activity.product.ProductOneImageListAdapter;
import tsou.bean.ProductBean;
import tsou.constant.CONST;

/**
 * 店铺：用户 Id 发布的商品，点商品看详情
 */
public class ShopProductListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		// mId must be set before this runs; ShopMyProductListActivity sets it first and then calls
		// this.
		String url = "Shop_ProList?uid=" + mId + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<ProductBean>>() {
		}.getType();
		setRequestParams(url, listType);
	}

	@Override
	protected void initListView() {
		setAdapter(new ProductOneImageListAdapter(this));
	}

	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		Skip.skipActivity(this, itemData);
	}
}
