/*
 * Lists the products of a category, a fixed-menu tab or a search, choosing the one-image or
 * two-image adapter from mTypeId. initListData builds the request URL and list flags. initListView
 * installs the adapter and starts loading. When CONST.HAS_PRODUCT_PUBLISH is set, it also adds a
 * header button that leads to publishing. A publish that returns RESULT_OK refreshes the list.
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
import tsou.activity.personal.LoginOrRegister;
import tsou.bean.ProductBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;

public class ProductListActivity extends TsouListActivity {
	
	private static final int REQUEST_CODE_PUBLISH = 1;

	@Override
	protected void initListData() {
        String url;

        // The URL comes from one of three sources, checked in order: a search, a fixed-menu prefix
        // carried in the Intent, then the default category list.
        if (mIsSearchResult) {
         // /Pro_SchAll?id={id}&str={str}
            url = "Pro_SchAll?id=" + CONST.CID + "&str=" + encodeParam(mSearchWord);
        } else if (getIntent().getBooleanExtra("EffectIsFixedData", false)) {
            // A tab of the fixed menu: its request prefix ends in "id=".
            url = getIntent().getStringExtra("RequestStr") + mId + "&size=" + CONST.SIZE;
        } else {
            // Only the default category list gets the area parameter, and only when CONST.HAS_AREA
            // is set.
            url = "Pro_List?id=" + mId + "&size=" + CONST.SIZE;

            if (CONST.HAS_AREA) {
                url += "&area=" + mArea;
            }
        }

        Type listType = new TypeToken<ArrayList<ProductBean>>() {}.getType();

        // A search result disables advertisements and the search flag. Other lists enable
        // advertisements only when CONST.HAS_LIST_ADVERTISEMENT is set.
        if (mIsSearchResult) {
            setRequestParams(url, listType, true);
            mHasAdv = false;
            mHasSearch = false;
        } else {
            setRequestParams(url, listType, true);
            if (CONST.HAS_LIST_ADVERTISEMENT) mHasAdv = true;
        }
	}
	
	@Override
	protected void initListView() {
		mListView.setDividerHeight(0);
		// PRODUCT_1IMAGE uses the one-image adapter. Every other type uses ProductTwoImageListAdapter.
		if (mTypeId.equals(TYPE_CONST.PRODUCT_1IMAGE)) {
			setAdapter(new ProductOneImageListAdapter(this));
		} else {
			setAdapter(new ProductTwoImageListAdapter(this));
		}
		mListView.startLoad();
		
		if (CONST.HAS_PRODUCT_PUBLISH) {
			mBtnHeaderExtra.setVisibility(View.VISIBLE);
			mBtnHeaderExtra.setText("发布商品");
			mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A logged-out user is sent to login and must tap again afterwards. A
					// logged-in user publishes into category mId, which is passed as the "Id"
					// extra.
					if (!User.isUserLogined()) {
						startActivity(new Intent(ProductListActivity.this, LoginOrRegister.class));
					} else {
						Intent intent = new Intent(ProductListActivity.this, ProductPublishActivity.class);
						intent.putExtra("Id", mId);
						startActivityForResult(intent, REQUEST_CODE_PUBLISH);
					}
				};
			});
		}
	}
	
	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
		// Only the one-image list opens a product from a row click. For other types, nothing
		// beyond the base handling happens here.
		if (mTypeId.equals(TYPE_CONST.PRODUCT_1IMAGE)) {
			Skip.skipActivity(this, itemData);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the publish screen skips the reload.
		if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_OK) {
			refresh();
		}
	}
	
	/**
	 * UTF-8 form encoding of the search word. A null word becomes "null", and the raw text is
	 * returned if the charset is rejected.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
