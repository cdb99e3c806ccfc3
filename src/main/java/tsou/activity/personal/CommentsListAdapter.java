/*
 * Builds each comment row from a CommentsBean in mDataList, showing the title, content and time
 * next to a fixed icon. Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package tsou.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.CommentsBean;
import tsou.lib.lj.R;

/**
 * 评论列表适配器 
 */
public class CommentsListAdapter extends TsouListAdapter{

    public CommentsListAdapter(Context c) {
        super(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up only when a row is first inflated; recycled rows take them from the
        // tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_comments, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.myComments_style_img);
            holder.mTitle = (TextView) convertView.findViewById(R.id.myComments_style_title);
            holder.mComments = (TextView) convertView.findViewById(R.id.myComments_style_comments);
            holder.mDate = (TextView) convertView.findViewById(R.id.myComments_style_date);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        CommentsBean data = (CommentsBean) mDataList.get(position);

        holder.mTitle.setText(data.getTitle());
        holder.mComments.setText(data.getContent());
        holder.mDate.setText(data.getRegtime());
        // The icon is the same drawable on every row rather than a value from the bean. It is
        // still set on each call because the row may be recycled.
        holder.mImage.setImageResource(R.drawable.mark1);

        return convertView;
    }

    class ViewHolder{
        private ImageView mImage;
        private TextView mTitle;
        private TextView mComments;
        private TextView mDate;
    }
}
