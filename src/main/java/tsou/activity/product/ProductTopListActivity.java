/*
 * Sets up a product list that has two modes. In search mode it queries "Pro_SchAll" with the
 * company id and search word, and turns off ads and the search bar. Otherwise it requests the
 * "top" products under mId in pages of CONST.SIZE, adds the area when areas are enabled, and turns
 * on ads when configured. Rows use ProductTopListAdapter with no dividers, and a clicked item is
 * passed to Skip.
 */
package tsou.activity.product;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.ProductBean;
import tsou.constant.CONST;

public class ProductTopListActivity extends TsouListActivity {

	@Override
	protected void initListData() {
		String url;
		
		if(mIsSearchResult)
		{
			url = "Pro_SchAll?id=" + CONST.CID + "&str=" + mSearchWord;
		}else {
			url = "Pro_ListSonTj?str=top&id=" + mId + "&size=" + CONST.SIZE;
			if(CONST.HAS_AREA) {
				url += "&area=" + mArea;
			}
		}
		
		Type listType = new TypeToken<ArrayList<ProductBean>>(){}.getType();
		
		if(mIsSearchResult)
		{
			setRequestParams(url, listType, true);
			mHasAdv = false;
			mHasSearch = false;
		}
		else {
			// Both branches send the same parameters; only the header flags differ.
			setRequestParams(url, listType, true);
			if(CONST.HAS_LIST_ADVERTISEMENT) {
				mHasAdv = true;
			}
		}
		
	}

	@Override
	protected void initListView() {
		mListView.setDividerHeight(0);
		setAdapter(new ProductTopListAdapter(this));
		mListView.startLoad();
	}

	@Override
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);

		Skip.skipActivity(this, itemData);
	}
}
