/*
 * Binds shopping-cart rows and lets each row delete its item or change its quantity through a
 * server call. After the server confirms, it asks its owner to reload through mOnRefreshListener.
 * Views and click listeners are created once per inflated row and kept in a ViewHolder. Because
 * rows are recycled, the listeners never capture a bean: they read it from the view's tag, which
 * every bind resets to the current item. With enableItemOption false, rows are made read-only when
 * inflated, and group-buy items are made read-only on every bind.
 */
package tsou.activity.product;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ProductCartBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.widget.numberpicker.NumberPickerDialog;

public class ProductCartListAdapter extends TsouListAdapter {
	
	private static String TAG = "ProductCartListAdapter";
	
	private TsouAsyncTask mTaskDeleteItem;
	private TsouAsyncTask mTaskSetOrderNum;
	private boolean mEnableItemOption;

	/**
	 * enableItemOption decides whether rows show the delete button and an editable quantity.
	 * Deleting and setting the quantity each use their own TsouAsyncTask.
	 */
	public ProductCartListAdapter(Context context, boolean enableItemOption) {
		super(context);
		mEnableItemOption = enableItemOption;
		mTaskDeleteItem = new TsouAsyncTask(context);
		mTaskSetOrderNum= new TsouAsyncTask(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductCartBean data = (ProductCartBean) mDataList.get(position);
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shop_cart, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			
			holder.mBtnDelete = convertView.findViewById(R.id.delete);
			// This tag is replaced on every bind below. The listener reads it at click time, so a
			// recycled row deletes the item it currently shows.
			holder.mBtnDelete.setTag(data);
			holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ProductCartBean data = (ProductCartBean) v.getTag();
					TaskData taskData = new TaskData();
					// With mDataType set to int.class the result arrives as an Integer and is
					// compared with RETURN_CODE_SUCCESS. A transport failure shows delete_error,
					// and any other return code shows deleteFail.
					taskData.mUrl = "Cart_Del?id=" + data.getId();
					taskData.mDataType = int.class;
					mTaskDeleteItem.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
						public void onPostExecute(TaskData taskData) {
							if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
								int returnCode = (Integer) taskData.mResultData;
								if (returnCode == CONST.RETURN_CODE_SUCCESS) {
									showToast(R.string.deleteSuccess);
									// The owner reloads only after the server confirms; the row
									// itself is never removed locally.
									if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
								} else {
									showToast(R.string.deleteFail);
								}
							} else {
								showToast(R.string.delete_error);
							}
						}
					});
				}
			});
			
			holder.mNum = (EditText) convertView.findViewById(R.id.num);
			// The original background is saved before anything below can null it. A recycled row
			// that last showed a group item can then get it back when it binds an editable one.
			holder.mNumBackground = holder.mNum.getBackground();
			holder.mNum.setTag(data);
			holder.mNum.setEnabled(true);
			holder.mNum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ProductCartBean data = (ProductCartBean) v.getTag();
					// The current quantity is the dialog's starting value. The chosen number goes
					// unchanged to Cart_Num, and the row shows it only after the server confirms
					// and the list reloads.
					int num = Integer.valueOf(data.getNum());
					final NumberPickerDialog dialog = new NumberPickerDialog(mContext, -1, num);
					dialog.setOnNumberSetListener(new NumberPickerDialog.OnNumberSetListener() {
						public void onNumberSet(int selectedNumber) {
							TaskData taskData = new TaskData();
							taskData.mUrl = "Cart_Num?id=" + data.getId() + "&num=" + selectedNumber;
							taskData.mDataType = int.class;
							mTaskSetOrderNum.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
								public void onPostExecute(TaskData taskData) {
									if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
										int returnCode = (Integer) taskData.mResultData;
										if (returnCode == CONST.RETURN_CODE_SUCCESS) {
											showToast("购买数量修改成功");
											if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
										} else {
											showToast("购买数量修改失败");
										}
									} else {
										showToast("购买数量修改失败");
									}
								}
							});
						}
					});
					dialog.show();
				}
			});
			
			// Applied once per inflated row. When the option is off, no later bind re-enables
			// these views, so every row stays read-only for the adapter's lifetime.
			if (!mEnableItemOption) {
				holder.mNum.setBackgroundDrawable(null);
				holder.mBtnDelete.setVisibility(View.GONE);
				holder.mNum.setEnabled(false);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 如果是团购, on every bind, since a reused row may have shown the other kind of item
		if (data.getIsGroup().equals("1")) {
			holder.mNum.setBackgroundDrawable(null);
			holder.mNum.setEnabled(false);
		} else if (mEnableItemOption) {
			holder.mNum.setBackgroundDrawable(holder.mNumBackground);
			holder.mNum.setEnabled(true);
		}
		
		// Reset on every bind so both click listeners act on this position's bean, not the one the
		// recycled row was first created for.
		holder.mBtnDelete.setTag(data);
		holder.mNum.setTag(data);
		holder.mNum.setText(data.getNum());
		holder.mTitle.setText(data.getTitle());
		holder.mPrice.setText(data.getPrice());
		setImage(data.getLogo(), holder.mLogo);
		return convertView;
	}
	
	/**
	 * Caches one row's views and the quantity field's original background so a reused row skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPrice;
		private View mBtnDelete;
		private EditText mNum;
		private Drawable mNumBackground;
	}
	
}
