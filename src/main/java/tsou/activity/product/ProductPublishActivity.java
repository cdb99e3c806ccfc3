/*
 * Collects a product's title, content, original price, current price and an optional photo, and
 * posts them to the "Pro_Add" endpoint. initData creates the publish task that publish later uses.
 * disposeGettedPhoto shows a picked photo and stores it as Base64 PNG text in mStrPhoto, which the
 * publish click sends as the logo. A click from a user who is not logged in opens the login
 * screen. Otherwise the fields are checked in order, stopping at the first empty one. On a success
 * code the activity returns RESULT_OK and closes.
 */
package tsou.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.activity.TsouActivity;
import tsou.activity.personal.LoginOrRegister;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.HelpClass;

/**
 * 发布商品界面
 *
 */
public class ProductPublishActivity extends TsouActivity {
	private static final String TAG = ProductPublishActivity.class.getSimpleName();
	
	private EditText mEtTitle;
	private EditText mEtContent;
	private EditText mEtPrice1;
	private EditText mEtPrice2;
	private ImageView mIvPhoto;
	private Button mBtnPublish;
	
	/**
	 * Stays null until a photo is picked; the publish click still sends it as obj.logo, so a photo
	 * is not required.
	 */
	private String mStrPhoto;
	
	private TsouAsyncTask mTaskPublish;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.activity_product_publish);
	}

	@Override
	protected void initData() {
		mTaskPublish = new TsouAsyncTask(this);
	}

	@Override
	protected void initView() {
		
		// The default header text is used only when no title was supplied to this activity.
		if (mTitle == null) mTvHeaderTitle.setText("发布商品");
		
		mEtTitle = (EditText) findViewById(R.id.title);
		mEtContent = (EditText) findViewById(R.id.content);
		mEtPrice1 = (EditText) findViewById(R.id.price1);
		mEtPrice2 = (EditText) findViewById(R.id.price2);
		
		mIvPhoto = (ImageView) findViewById(R.id.logo);
		mIvPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		mBtnPublish = (Button) findViewById(R.id.btnPublish);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(!User.isUserLogined()){
					startActivity(new Intent(ProductPublishActivity.this, LoginOrRegister.class));
				}else {
					String title = mEtTitle.getText().toString();
					if(HelpClass.isEmpty(title)){
						mEtTitle.setError("标题不能为空！");
						return;
					}
					
					String content = mEtContent.getText().toString();
					if(HelpClass.isEmpty(content)){
						mEtContent.setError("内容不能为空！");
						return;
					}
					
					String price1 = mEtPrice1.getText().toString();
					if(HelpClass.isEmpty(price1)){
						mEtPrice1.setError("请填写商品原价！");
						return;
					}
					
					String price2 = mEtPrice2.getText().toString();
					if(HelpClass.isEmpty(price2)){
						mEtPrice2.setError("请填写商品现价！");
						return;
					}
					
					// The current price must not exceed the original price. For example, "100" and
					// "120" stop here with a toast, while "100" and "100" pass. Text that cannot
					// be parsed throws, and the exception is swallowed, so the request is still
					// sent unchecked.
					try {
						if(Double.valueOf(price1) < Double.valueOf(price2)){
							
							showToast("商品现价需要不大于商品原价");
							return;
						}
					} catch (Exception e) {
						
					}
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("obj.cid", CONST.CID));
					// mId, inherited from the base activity, is sent as the channel id the product
					// is published under.
					params.add(new BasicNameValuePair("obj.chid", mId));
					params.add(new BasicNameValuePair("obj.uid", User.getUserId()));
					params.add(new BasicNameValuePair("obj.title", title));
					params.add(new BasicNameValuePair("obj.content", content));
					params.add(new BasicNameValuePair("obj.price1", price1));
					params.add(new BasicNameValuePair("obj.price2", price2));
					params.add(new BasicNameValuePair("obj.logo", mStrPhoto));
					
					publish(params);
				}
			}
		});
	}

	@Override
	protected void getData() {

	}
	
	private void publish(List<NameValuePair> params){
		TaskData taskData = new TaskData();
		taskData.mUrl = "Pro_Add";
		taskData.mMethod = 2;
		taskData.mDataType = int.class;
		taskData.mRequestParams.addAll(params);
		
		mTaskPublish.start(taskData, new TsouAsyncTask.OnPostExecuteListener() {
			
			@Override
			public void onPostExecute(TaskData taskData) {

				if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL) {
					
					int returnCode = (Integer) taskData.mResultData;
					if(returnCode == CONST.RETURN_CODE_SUCCESS){
						showToast("发布成功");
						// RESULT_OK tells the launching activity that a product was added before
						// this screen finishes; on failure the screen stays open for another try.
						setResult(RESULT_OK);
						finish();
					}else {
						showToast("发布失败");
					}
					
				}else {
					showToast("发布失败,请检查网络");
				}

			}
		}, true);
	}
	

	
	@Override
	protected void disposeGettedPhoto(Bitmap photo) {
		// A null photo leaves the previous image and the stored Base64 text as they were.
		if (photo == null) {
			Log.v(TAG, "getted photo is null!");
			return;
		}
		
		mIvPhoto.setImageBitmap(photo);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the
		// encoded text with line breaks.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
		mStrPhoto = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

	}

}
