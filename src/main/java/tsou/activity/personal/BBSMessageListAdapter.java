/*
 * Builds each reply row from a BBSMessageListBean in the base adapter's mDataList. Inflated rows
 * are reused through a HolderView kept in the view tag.
 */
package tsou.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.BBSMessageListBean;
import tsou.lib.lj.R;

public class BBSMessageListAdapter extends TsouListAdapter{
    public BBSMessageListAdapter(Context c) {
        super(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // A new row is inflated and its five views are looked up once and stored in the tag; a
        // recycled row takes them from the tag, so findViewById runs only once per inflation.
        if (convertView == null){
            holder = new HolderView();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bbs_message, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.mUser = (TextView) convertView.findViewById(R.id.user);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        } else{
            holder = (HolderView) convertView.getTag();
        }

        // The cast assumes mDataList holds only BBSMessageListBean items, which is the list type
        // BBSMessageListActivity requests.
        BBSMessageListBean data = (BBSMessageListBean) mDataList.get(position);
        holder.mTitle.setText("标题：" + data.getBtitle());
        holder.mContent.setText("评论：" + data.getContent());
        holder.mDate.setText(data.getRegtime());
        holder.mUser.setText("用户ID：" + data.getUid());
        // The logo is set on every call because a recycled row may still show the image of an
        // earlier item.
        setImage(data.getLogo(), holder.mLogo, true);

        return convertView;
    }

    class HolderView{
        private TextView mTitle;
        private TextView mDate;
        private TextView mContent;
        private TextView mUser;
        private ImageView mLogo;
    }
}
