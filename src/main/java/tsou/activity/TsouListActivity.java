/*
 * Base for list screens that load items from the server page by page into an XListView. A subclass
 * supplies initListData, which stores the URL and result type through setRequestParams, and
 * initListView, which must install an adapter through setAdapter. getData loads ads and calls
 * refresh, which clears the adapter and calls startLoad on the list. onLoadMore calls getListData,
 * which appends each page of results. Item clicks are translated from list positions to adapter
 * items before reaching the overridable onItemClick and onItemLongClick hooks. An OK result from
 * either publish request reloads the list.
 */
package tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.List;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.TypeBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.widget.listview.XListView;

public abstract class TsouListActivity extends TsouActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Request codes for the publish screens; an OK result for either of them triggers refresh in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_PUBLISH_FROM_NEEDS_SUPPLY = 1; 
	public static final int REQUEST_CODE_PUBLISH_FROM_NEEDS_PURCHASE = 2;
	
	private static final String TAG = TsouListActivity.class.getSimpleName();
	
	protected XListView mListView;
	private TsouListAdapter mListAdapter;
	private TsouAsyncTask mTaskGetListData;
	private String mUrl = "";
	private Type mDataType;
	private boolean mHasPage;
	protected TextView mTvListTitle;

	@Override
	protected void setContentView() {
		int layoutId = R.layout.activity_list;
		// When footer comments are enabled, the layout with the report footer is used instead.
		if(mHasFooterComments){
			layoutId = R.layout.activity_list_has_report;
		}
		mMainView = LayoutInflater.from(this).inflate(layoutId, null);
		this.setContentView(mMainView);
	}

	@Override
	protected void initData() {
		mTaskGetListData = new TsouAsyncTask(this);
		// The task must exist before initListData, since the subclass sets the request URL and
		// type there.
		initListData();
	}

	@Override
	protected void initView() {
		if (CONST.HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE) {
			mBtnHeaderExtra.setVisibility(View.VISIBLE);
			mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
			mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Brings MainActivity forward, clearing the activities above it, and asks for
					// tab 0.
					Intent intent = new Intent(TsouListActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("TabId", 0);
					startActivity(intent);
				}
			});
		}else{
			mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		}
		
		mTvListTitle = (TextView) findViewById(R.id.listTitle);
		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullLoadEnable(true);
		// Pull-to-refresh is off; new pages arrive only through load-more.
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setXListViewListener(this);
		
		if (TYPE_CONST.hasConfig(mType, mTypeId, TypeBean.CONFIG_HAS_BACKGROUND)) {
			mListView.setBackgroundResource(R.drawable.list_bg);
		}
		
		View adv = initAdvertisement(true);
		if(adv != null){
			mListView.addHeaderView(initAdvertisement(true));
		}
		
		initListView();
	}

	@Override
	protected void getData() {
		getAdvData();
		refresh();
	}
	
	protected void setAdapter(TsouListAdapter adapter) {
		mListAdapter = adapter;
		mListView.setAdapter(mListAdapter);
	}
		
	/**
	 * Needs setAdapter to have been called already; onDataListChanged runs after the clear so
	 * subclasses see the empty list.
	 */
	protected void refresh() {
		mListAdapter.clearData();
		onDataListChanged();
		mListView.startLoad();
	}
	
	/**
	 * The two-argument form always turns paging on.
	 */
	protected void setRequestParams(String url, Type dataType) {
		setRequestParams(url, dataType, true);
	}
	
	protected void setRequestParams(String url, Type dataType, boolean hasPage) {
		mUrl = url;
		mDataType = dataType;
		mHasPage = hasPage;
	}
	
	protected abstract void initListData();
	
	protected abstract void initListView();
	
	protected void getListData() {
		TaskData taskData = new TaskData();
		taskData.mDataType = mDataType;
		taskData.mUrl = mUrl;
		// The page is appended as "&page=N", so mUrl must already carry a query string; for
		// example "…?type=3" becomes "…?type=3&page=2" when the next page index is 2.
		if (mHasPage) {
			taskData.mUrl += "&page=" + mListView.getNextPageIndex();
		}
		int result = mTaskGetListData.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			@Override
			public void onPostExecute(TaskData taskData) {
				// On failure the load stops and can be retried; on normal success the page is
				// appended; at the end, loading is finished and a "no data" toast is shown; any
				// other code does nothing.
				switch (taskData.mResultCode) {
					case CONST.GET_SERVER_DATA_FAIL: {
						mListView.stopRefresh();
						mListView.stopLoadMore(false);
						showToast(R.string.get_data_fail);
					}
						break;
					case CONST.GET_SERVER_DATA_SUCCESS_NORMAL: {
						mListAdapter.addData((List)taskData.mResultData);
						mListView.stopRefresh();
						if (mHasPage) {
							// A paged list keeps load-more open for the next page, while an
							// unpaged list is finished after its single response.
							mListView.stopLoadMore(true);
						} else {
							mListView.finishLoadMore();
						}
						onDataListChanged();
					}
						break;
					case CONST.GET_SERVER_DATA_SUCCESS_END: {
						mListView.stopRefresh();
						mListView.finishLoadMore();
						showToast(R.string.not_data);
					}
						break;
				}
			}
		});
		
        if (result == 2) {
        	mListView.stopLoadMore(false);
		}
	}
	
	/**
	 * Hook called after the adapter is cleared and after each page is appended; empty here.
	 */
	protected void onDataListChanged() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows such as the ad view, so the header count is subtracted;
		// with one header, a tap at position 3 maps to item 2. The wrapped adapter is used because
		// the header wrapper's getItem expects unadjusted positions.
		ListView listView = (ListView)parent;
		int headerViewsCount = listView.getHeaderViewsCount();
		position = position - headerViewsCount;
		
		if (position >= 0 && position < listView.getCount()) {
			Adapter adapter = parent.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
			    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			Object itemData = adapter.getItem(position);
			onItemClick(itemData, position);
		} else {
			Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerViewsCount);
		}
	}
	
    /**
     * Forwards to the one-argument form; subclasses override whichever of the two they need.
     */
    protected void onItemClick(Object itemData, int position) {
    	onItemClick(itemData);
	}
    
    protected void onItemClick(Object itemData) {
		
	}
	
	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {
		getListData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView)parent;
		int headerViewsCount = listView.getHeaderViewsCount();
		position = position - headerViewsCount;
		
		// The result goes back to the list, where true consumes the long click; the default false
		// leaves it unconsumed.
		boolean needEventBubbledUp = false;
		if (position >= 0 && position < listView.getCount()) {
			Adapter adapter = parent.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
			    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			Object itemData = adapter.getItem(position);
			needEventBubbledUp = onItemLongClick(itemData);
		} else {
			Log.v(TAG, "Invalid position:" + position + " headerCount:" + headerViewsCount);
		}
		return needEventBubbledUp;
	}
	
	protected boolean onItemLongClick(Object itemData) {
		return false;
	}
	
	/**
	 * Lets code outside the class route a result into the protected onActivityResult.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    switch (requestCode) {
	    	case REQUEST_CODE_PUBLISH_FROM_NEEDS_SUPPLY :
	    	case REQUEST_CODE_PUBLISH_FROM_NEEDS_PURCHASE : {
	    		// Only an OK result reloads the list from the first page.
	    		if (resultCode == Activity.RESULT_OK) {
	    			refresh();
	    		}
	    	}
	    		break;
	    }
    }
}
