/*
 * Lists hot-selling products, or catalog search results when opened as a search, and shows them
 * two per row through ProductHotListAdapter.
 */
package tsou.activity.product;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.ProductBean;
import tsou.constant.CONST;

/**
 * 热销
 * 
 */
public class ProductHotListActivity extends TsouListActivity {
	
	@Override
	protected void initListData() {
        String url;

        // A search queries the whole catalog of CONST.CID with the encoded word. Otherwise the hot
        // list of category mId is requested, and the area is appended only when CONST.HAS_AREA is
        // set.
        if (mIsSearchResult) {
         // /Pro_SchAll?id={id}&str={str}
            url = "Pro_SchAll?id=" + CONST.CID + "&str=" + encodeParam(mSearchWord);
        } else {
            url = "Pro_ListSonTj?str=hot&id=" + mId + "&size=" + CONST.SIZE;

            if (CONST.HAS_AREA) {
                url += "&area=" + mArea;
            }
        }

        Type listType = new TypeToken<ArrayList<ProductBean>>() {}.getType();

        if (mIsSearchResult) {
            setRequestParams(url, listType, true);
            // Search results switch off the advertisement and search flags. The normal hot list
            // switches advertisements on only when CONST.HAS_LIST_ADVERTISEMENT is set.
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
		setAdapter(new ProductHotListAdapter(this));
		mListView.startLoad();
	}
	
	/**
	 * Adds nothing to the base handling. Products are opened by the image click listeners in
	 * ProductHotListAdapter.
	 */
	protected void onItemClick(Object itemData) {
		super.onItemClick(itemData);
	}
	
	/**
	 * UTF-8 form encoding of the search word. A null word becomes "null", and an unsupported
	 * charset falls back to the raw text.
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
