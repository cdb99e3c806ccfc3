/*
 * Binds each order record to a row of the order list and handles the row's action button. Rows are
 * inflated once and reused, with their views cached in a ViewHolder stored as the row's tag. The
 * button reads its order from its own tag when clicked. A send status of "0" opens a web page for
 * the order's payment, started for a result under the order list activity's pay request code. Any
 * other status sends an order-status request for the logged-in user through the shared task; a
 * success code shows a toast and calls the refresh listener.
 */
package tsou.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tsou.activity.TsouWebActivity;
import tsou.activity.adapter.TsouListAdapter;
import tsou.bean.ProductOrderBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;

public class ProductOrderListAdapter extends TsouListAdapter{
	private static String TAG = ProductOrderListAdapter.class.getSimpleName();
	
	/**
	 * Created once in the constructor and shared by every row's button, so all confirm-receipt
	 * requests go through this one task object.
	 */
	private TsouAsyncTask mTaskConfirmProduct;
	
	class ViewHolder{
		private TextView mTitle;
		private TextView mOrderNum;
		private TextView mPrice;
		private TextView mTime;
		private TextView mNum;
		private TextView mPayStatus;
		private TextView mOrderStatus;
		private Button mBtnPay;
	}
	
	
	public ProductOrderListAdapter(Context context) {
		super(context);
		mTaskConfirmProduct = new TsouAsyncTask(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		final ProductOrderBean data = (ProductOrderBean) mDataList.get(position);
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_order, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mOrderNum = (TextView) convertView.findViewById(R.id.orderNum);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mNum = (TextView) convertView.findViewById(R.id.num);
			holder.mPayStatus = (TextView) convertView.findViewById(R.id.payStatus);
			holder.mOrderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
			holder.mBtnPay = (Button) convertView.findViewById(R.id.pay);
			holder.mBtnPay.setTag(data);
			// The listener is attached only when a row is first inflated, so it must not capture
			// the row's data. It reads the order from the button's tag at click time instead,
			// which stays current because binding resets the tag.
			holder.mBtnPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProductOrderBean data = (ProductOrderBean) v.getTag();
					
				// Only the exact string "0" leads to the payment page; every other send status,
				// including an empty one, takes the confirm-receipt branch.
				if(data.getSendStatus().equals("0")){
					String url = NETWORK_CONST.port_serve+"Alipay_Send?str="+data.getOrdernum();
					
						Intent intent = new Intent(v.getContext(), TsouWebActivity.class);
						intent.putExtra("Url", url);
						intent.putExtra("Title", v.getResources().getString(R.string.titlePay));
						((Activity)mContext).startActivityForResult(intent, ProductOrderListActivity.REQUEST_CODE_PAY);
					}else{
						TaskData taskData = new TaskData();
						// The server reply is parsed as a single int, which the callback then
						// compares with the success return code.
						taskData.mDataType = int.class;
						taskData.mUrl = "Order_Status?uid=" + User.getUserId() + "&id=" + data.getId();
						

						mTaskConfirmProduct.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
							
							@Override
							public void onPostExecute(TaskData taskData) {
								// Both a failed request and a non-success return code show the
								// same failure toast, so the user cannot tell them apart.
								if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
									int returnCode = (Integer) taskData.mResultData;
									if(returnCode == CONST.RETURN_CODE_SUCCESS)
									{
										showToast("确认收货成功");
										
										// The refresh listener is optional; when it is set, the
										// list reloads so that the changed order status is shown.
										if(mOnRefreshListener != null)
											mOnRefreshListener.onRefresh();
								
									}else {
										showToast("确认收货失败");
									}
								}else {
									showToast("确认收货失败");
								}
							}
						});
					
					}
				}
			});
			holder.mNum = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mPayStatus.setText(data.getPayStatusString());
		holder.mOrderStatus.setText(data.getSendStatusString());
		
		// When the button is hidden its tag is not updated, which is harmless because a hidden
		// button cannot be clicked.
		if(data.isPayBtnVisible()){
			holder.mBtnPay.setVisibility(View.VISIBLE);
			holder.mBtnPay.setText(data.getPayBtnString());
			holder.mBtnPay.setTag(data);
		}else {
			holder.mBtnPay.setVisibility(View.GONE);
		}
		
		holder.mTitle.setText(data.getTitle());
		holder.mOrderNum.setText(data.getOrdernum());
		
		holder.mPrice.setText("￥" + data.getPrice());
		holder.mTime.setText(data.getRegtime());
		holder.mNum.setText(data.getNum());
		
		
		
		
		return convertView;
	}

}
