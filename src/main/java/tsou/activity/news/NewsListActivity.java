/*
 * Supplies the news screen's list settings to TsouListActivity: the request URL, the Gson list
 * type and the row adapter. A tapped item is opened through Skip. A search queries all news of
 * CONST.CID by mSearchWord, while a normal list queries category mId in pages of CONST.SIZE.
 */
package tsou.activity.news;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.Skip;
import tsou.activity.TsouListActivity;
import tsou.bean.NewsBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;

/**
 * 新闻列表
 * 
 */
public class NewsListActivity extends TsouListActivity{

    @Override
    protected void initListData() {
        String url;
        // Search mode ignores mId and mArea; list mode adds the area only when CONST.HAS_AREA is
        // set.
        if (mIsSearchResult){
            url = "News_SchAll?id=" + CONST.CID + "&str=" + mSearchWord;
        } else{
            url = "News_List?id=" + mId + "&size=" + CONST.SIZE;
            if (CONST.HAS_AREA){
                url += "&area=" + mArea;
            }
        }
        Type listType = new TypeToken<ArrayList<NewsBean>>(){}.getType();
        if (mIsSearchResult){
            setRequestParams(url, listType, true);
            // Search results show neither advertisement nor search box; list mode only ever sets
            // mHasAdv to true and never clears it.
            mHasAdv = false;
            mHasSearch = false;
        } else{
            setRequestParams(url, listType, true);
            if (CONST.HAS_LIST_ADVERTISEMENT){
                mHasAdv = true;
            }
        }
    }

    @Override
    protected void initListView() {
        mListView.setDividerHeight(2);
        // mTypeId picks the row layout, and any unmatched value falls back to NewsListAdapter;
        // mTypeId must not be null or equals throws.
        if (mTypeId.equals(TYPE_CONST.NEWS_II)){
            setAdapter(new NewsIIListAdapter(this));
        } else if (mTypeId.equals(TYPE_CONST.NEWS_I)){
            setAdapter(new NewsIListAdapter(this));
        } else if (mTypeId.equals(TYPE_CONST.NEWS_III)){
            setAdapter(new NewsIIIListAdapter(this));
        } else{
            setAdapter(new NewsListAdapter(this));
        }
    }

    @Override
    protected void onItemClick(Object item) {
        super.onItemClick(item);
        Skip.skipActivity(this, item);
    }

}
