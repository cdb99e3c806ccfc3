/*
 * ListView whose footer drives paged loading and whose over-scroll triggers refresh or load.
 * loadMore is the single gate: it refuses while a load runs or after finishLoadMore, and otherwise
 * shows the spinner and calls onLoadMore. The listener ends each load with stopLoadMore or
 * finishLoadMore, which reset the flag and the footer text; getNextPageIndex tells it which page
 * to fetch.
 */
package tsou.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 分页加载的ListView。底部点击或上拉到底加载下一页，页码从CONST.FIRST_PAGE_INDEX开始，
 * 每次stopLoadMore(true)后加一；finishLoadMore后不再加载，直到startLoad重新开始。
 */
public class XListView extends ListView {
	private IXListViewListener mListener;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mEnablePullRefresh;
	private boolean mPullLoading;
	private boolean mPullRefreshing;
	private boolean mLoadFinished;
	private int mPageIndex = CONST.FIRST_PAGE_INDEX;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		// Stays GONE until setPullLoadEnable(true), so the footer can't be tapped before paging is
		// on.
		mFooterContent.setVisibility(GONE);
		// not selectable, so a footer tap never reaches the OnItemClickListener
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * The page to ask for in onLoadMore. It only advances on stopLoadMore(true), so a failed load
	 * retries the same page.
	 */
	public int getNextPageIndex() {
		return mPageIndex;
	}

	/**
	 * Loads again from the first page: asks the listener's onLoadMore for page
	 * CONST.FIRST_PAGE_INDEX, even while another load runs.
	 */
	public void startLoad() {
		mPageIndex = CONST.FIRST_PAGE_INDEX;
		mLoadFinished = false;
		// Clearing the flag lets loadMore through even while an earlier load is still running.
		mPullLoading = false;
		loadMore();
	}

	public void stopRefresh() {
		mPullRefreshing = false;
	}

	/**
	 * Ends a load; a successful one moves on to the next page.
	 */
	public void stopLoadMore(boolean success) {
		if (success) {
			// Example: starting from the first page, two successful loads make the next page
			// FIRST_PAGE_INDEX + 2.
			mPageIndex++;
		}
		mPullLoading = false;
		setFooter(false, R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 没有更多了：底部显示已全部加载，不再加载更多
	 */
	public void finishLoadMore() {
		mPullLoading = false;
		mLoadFinished = true;
		// Stays finished until startLoad; further footer taps and pulls do nothing.
		setFooter(false, R.string.xlistview_footer_hint_finished);
	}

	private void loadMore() {
		if (mPullLoading || mLoadFinished) {
			return;
		}
		mPullLoading = true;
		setFooter(true, R.string.xlistview_footer_hint_normal);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setFooter(boolean loading, int hint) {
		mFooterProgressBar.setVisibility(loading ? VISIBLE : GONE);
		mFooterHint.setVisibility(loading ? GONE : VISIBLE);
		mFooterHint.setText(hint);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// 手指拉过顶端时刷新，拉过底端时加载下一页
		if (isTouchEvent && deltaY < 0 && mEnablePullRefresh && !mPullRefreshing && mListener != null) {
			// deltaY < 0 is a pull past the top. mPullRefreshing blocks repeat refreshes until
			// stopRefresh is called, and a refresh leaves mPageIndex unchanged.
			mPullRefreshing = true;
			mListener.onRefresh();
		} else if (isTouchEvent && deltaY > 0 && mEnablePullLoad) {
			// Fires on every over-scroll event past the bottom; loadMore's guard turns the repeats
			// into no-ops.
			loadMore();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
