/*
 * Draws one row per WebMessageCommentBean from the base adapter's mDataList, showing title,
 * comment text, date, user id and logo. getView inflates a row only when no recycled view is given
 * and caches its child views in a HolderView stored as the row's tag, so recycled rows skip the
 * findViewById lookups.
 */
package tsou.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.WebMessageCommentBean;
import tsou.lib.lj.R;

public class WebMessageCommentListAdapter extends TsouListAdapter {

	public WebMessageCommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_web_message_comment,
					null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mDate = (TextView) convertView.findViewById(R.id.date);
			holder.mContent = (TextView) convertView.findViewById(R.id.content);
			holder.mUser = (TextView) convertView.findViewById(R.id.user);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries the HolderView set when it was first inflated, so the
			// cast holds.
			holder = (HolderView) convertView.getTag();
		}

		WebMessageCommentBean data = (WebMessageCommentBean) mDataList.get(position);

		// The parent title and the item title are joined with no separator after the "标题：" label.
		holder.mTitle.setText("标题：" + data.getPtitle() + data.getTitle());
		holder.mContent.setText("评论：" + data.getContent());
		holder.mDate.setText(data.getRegtime());

		holder.mUser.setText("用户ID：" + data.getUid());
		setImage(data.getLogo(), holder.mLogo, true);

		return convertView;
	}

	/**
	 * Caches the row's child views; one instance is created per inflated row.
	 */
	class HolderView {
		private TextView mTitle, mContent, mDate, mUser;
		private ImageView mLogo;
	}

}
