/*
 * Binds news items into rows whose layout is fixed for each adapter instance; subclasses pass
 * another layout and share getView. The logo view is optional, and a news item without a logo
 * hides the view instead of leaving an empty slot.
 */
package tsou.activity.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.NewsBean;
import tsou.lib.lj.R;
import tsou.utils.HelpClass;

/**
 * 新闻列表：左图右文，没有图片的新闻只显示文字
 */
public class NewsListAdapter extends TsouListAdapter {
	/**
	 * The layout used for every row this adapter inflates, set once in the constructor.
	 */
	private final int mLayoutId;

	public NewsListAdapter(Context context) {
		// The default style uses list_item_news.
		this(context, R.layout.list_item_news);
	}

	/**
	 * The other row styles: the same fields in another layout, which may have no picture.
	 */
	protected NewsListAdapter(Context context, int layoutId) {
		super(context);
		mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsBean data = (NewsBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mDescription.setText(data.getDes());
		// 每次都重设，复用的行可能隐藏过图片；样式三没有图片
		if (holder.mLogo != null) {
			// HelpClass.isEmptyLogo decides between GONE and VISIBLE, and setImage still runs for
			// every item either way.
			holder.mLogo.setVisibility(HelpClass.isEmptyLogo(data.getLogo()) ? View.GONE : View.VISIBLE);
			setImage(data.getLogo(), holder.mLogo);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mDescription;
	}
}
