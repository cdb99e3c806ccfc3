/*
 * Shows each ChannelBean in the inherited data list as a single line of text, its title, in a list
 * item whose root view is the TextView itself.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.bean.ChannelBean;
import tsou.lib.lj.R;

public class HeaderMoreAdapter extends TsouListAdapter {
    private static final String TAG = HeaderMoreAdapter.class.getSimpleName();

    public HeaderMoreAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            int layoutId = R.layout.list_item_header_city;
            // The inflated root is cast straight to TextView, so list_item_header_city must have a
            // TextView as its root.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
            holder.mText = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every item in mDataList must be a ChannelBean, or this cast fails.
        ChannelBean channelBean = (ChannelBean) mDataList.get(position);
        holder.mText.setText(channelBean.getTitle());
        return convertView;
    }

    // 缓存条目中的控件，避免重复查找
    class ViewHolder {
        private TextView mText;
    }
}
