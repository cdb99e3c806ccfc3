/*
 * Shows and edits the signed-in user's company profile: name, district, phone, address,
 * description, logo and map position. The header button toggles between a read-only view and an
 * edit mode. In edit mode it saves the text fields with a request to User_Modify and, if a new
 * photo was picked, posts the logo to User_companyLogo. Each successful save calls switchMode,
 * which leaves edit mode only when neither save task is still running, and then reloads the
 * profile. The position button opens MapGetLocationActivity, whose result replaces the shown
 * coordinates.
 */
package tsou.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;

import org.apache.http.message.BasicNameValuePair;

import tsou.activity.TsouActivity;
import tsou.activity.map.MapGetLocationActivity;
import tsou.bean.User;
import tsou.bean.UserInfoBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.protocol.TaskData;
import tsou.protocol.TsouAsyncTask;
import tsou.utils.Gps;
import tsou.utils.ImageUtils;
import tsou.utils.UtilString;

public class CompanyInfoActivity extends TsouActivity implements View.OnClickListener{
    private static final String TAG = "CompanyInfoActivity";

    /**
     * onActivityResult matches this request code to recognise the map picker's result.
     */
    private static final int REQUEST_CODE_GET_LOCATION = 1;

    private EditText mEtCompanyName;
    private EditText mEtDistrict;
    private EditText mEtPhone;
    private EditText mEtAddress;
    private EditText mEtDescription;
    private Button mBtnLogo;
    private Button mBtnPosition;
    private ImageView mIvLogo;
    private TextView mTvLatitude;
    private TextView mTvLongitude;

    private TsouAsyncTask mTaskGetUserInfo;
    private TsouAsyncTask mTaskUpdateUserInfo;
    private TsouAsyncTask mTaskUpdateLogo;

    /**
     * mIsEditMode drives updateView and gates photo picking; mIsLogoChanged and mStrLogo hold a
     * picked photo until updateLogo sends it.
     */
    private boolean mIsEditMode = false;
    private boolean mIsLogoChanged = false;
    private String mStrLogo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_company_info);
    }

    @Override
    protected void initData() {
        mTaskGetUserInfo = new TsouAsyncTask(this);
        mTaskUpdateUserInfo = new TsouAsyncTask(this);
        mTaskUpdateLogo = new TsouAsyncTask(this);
    }

    @Override
    protected void initView() {
        // Header
        mTvHeaderTitle.setText(R.string.title_company_center);
        mBtnHeaderExtra.setText(R.string.user_compile);
        mBtnHeaderExtra.setVisibility(View.VISIBLE);
        mBtnHeaderExtra.setOnClickListener(this);

        // Main body
        mTvLongitude = (TextView) findViewById(R.id.longitude_txt);
        // The coordinates start from the last Gps values and are sent as maplat and maplng on the
        // next save, unless the map picker replaces them first.
        mTvLongitude.setText(String.valueOf(Gps.sLongitude));

        mTvLatitude = (TextView) findViewById(R.id.latitude_txt);
        mTvLatitude.setText(String.valueOf(Gps.sLatitude));

        mEtCompanyName = (EditText) findViewById(R.id.userName_e);
        mEtDistrict = (EditText) findViewById(R.id.district);
        mEtPhone = (EditText) findViewById(R.id.phone_e);
        mEtAddress = (EditText) findViewById(R.id.address_e);
        mEtDescription = (EditText) findViewById(R.id.description);
        mBtnLogo = (Button) findViewById(R.id.uploading);
        mBtnLogo.setOnClickListener(this);
        mBtnPosition = (Button) findViewById(R.id.position_btn);
        mBtnPosition.setOnClickListener(this);
        mIvLogo = (ImageView) findViewById(R.id.image_head);
        mIvLogo.setOnClickListener(this);

        // The screen starts read-only because mIsEditMode is still false here.
        updateView();
    }

    @Override
    protected void getData() {
        getUserInfo();
    }

    /* Get user information */
    private void getUserInfo() {
        TaskData taskData = new TaskData();
        taskData.mUrl = "User_Json?id=" + User.getUserId();
        taskData.mDataType = new TypeToken<UserInfoBean>(){}.getType();
        mTaskGetUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener(){
            public void onPostExecute(TaskData taskData) {
                // On success, all five text fields and the logo are overwritten with server
                // values, so any unsaved edits are lost when this runs.
                if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
                    UserInfoBean data = (UserInfoBean) taskData.mResultData;
                    mEtCompanyName.setText(data.getCompany());
                    mEtPhone.setText(data.getTel());
                    mEtAddress.setText(data.getAddress());
                    mEtDistrict.setText(data.getArea());
                    mEtDescription.setText(data.getDes());
                    ImageUtils.displayImage(data.getCompanylogo(), mIvLogo, true);
                } else{
                    showToast("保存失败，请检查网络");
                }
            }
        });
    }

    private void updateUserInfo() {
        TaskData taskData = new TaskData();
        // Each value goes through UtilString.UTF_8, and getRequestString joins the pairs into the
        // query. The coordinates are read from the text views, so a location picked on the map is
        // what gets saved.
        String[][] params = {{"tel", UtilString.UTF_8(mEtPhone.getText().toString())},
                {"company", UtilString.UTF_8(mEtCompanyName.getText().toString())},
                {"address", UtilString.UTF_8(mEtAddress.getText().toString())},
                {"area", UtilString.UTF_8(mEtDistrict.getText().toString())},
                {"maplat", UtilString.UTF_8(mTvLatitude.getText().toString())},
                {"maplng", UtilString.UTF_8(mTvLongitude.getText().toString())},
                {"des", UtilString.UTF_8(mEtDescription.getText().toString())},
        };
        taskData.mUrl = "User_Modify" + UtilString.getRequestString(params);
        // The reply is a single int return code.
        taskData.mDataType = int.class;
        mTaskUpdateUserInfo.start(taskData, new TsouAsyncTask.OnPostExecuteListener(){
            public void onPostExecute(TaskData taskData) {
                if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
                    int returnCode = (Integer) taskData.mResultData;
                    if (returnCode == CONST.RETURN_CODE_SUCCESS){
                        // switchMode leaves edit mode only if the logo upload is not still
                        // running; getUserInfo then refreshes the fields from the server.
                        switchMode();
                        getUserInfo();
                    } else{
                        showToast(R.string.update_error);
                    }
                } else{
                    showToast("保存失败，请检查网络");
                }
            }
        });

    }

    /*
     * Store logo photo.
     */
    private void updateLogo() {
        // Without a newly picked photo nothing is sent, so the text save alone decides when edit
        // mode ends.
        if (mIsLogoChanged){
            TaskData taskData = new TaskData();
            taskData.mUrl = "User_companyLogo";
            // POST request
            taskData.mMethod = 2;
            taskData.mDataType = int.class;
            taskData.mRequestParams.add(new BasicNameValuePair("uid", User.getUserId()));
            // mStrLogo is the PNG that disposeGettedPhoto encodes with UtilString.bytesToString,
            // sent here as the str form field.
            taskData.mRequestParams.add(new BasicNameValuePair("str", mStrLogo));
            mTaskUpdateLogo.start(taskData, new TsouAsyncTask.OnPostExecuteListener(){
                public void onPostExecute(TaskData taskData) {
                    if (taskData.mResultCode == CONST.GET_SERVER_DATA_SUCCESS_NORMAL){
                        int returnCode = (Integer) taskData.mResultData;
                        if (returnCode == CONST.RETURN_CODE_SUCCESS){
                            switchMode();
                            getUserInfo();
                        } else{
                            showToast(R.string.update_error);
                        }
                    } else{
                        showToast("保存图片失败，请检查网络");
                    }
                }
            });
        }
    }

    public void onClick(View view) {
        // In read-only mode the header button only switches to edit mode; in edit mode it starts
        // both saves, which run side by side on their own tasks.
        if (view.getId() == R.id.header_btn_extra){
            if (mIsEditMode){
                updateUserInfo();
                updateLogo();
            } else{
                mIsEditMode = true;
                updateView();
            }
        } else if (view.getId() == R.id.position_btn){
            Intent intent = new Intent(this, MapGetLocationActivity.class);
            startActivityForResult(intent, REQUEST_CODE_GET_LOCATION);
        } else if (view.getId() == R.id.uploading){ // 上传图片
            // Photo picking is ignored outside edit mode; the image handed to disposeGettedPhoto
            // is what a later save uploads.
            if (mIsEditMode){
                doPickPhotoAction();
            }
        } else if (view.getId() == R.id.image_head){
            if (mIsEditMode){
                doPickPhotoAction();
            }
        } else if (view.getId() == R.id.header_btn_back){
            finish();
        }
    }

    /*
     * Switching page view.
     */
    private void switchMode() {
        // Both saves call this on success, and the check keeps the form editable while the other
        // request is still in flight.
        if (!mTaskUpdateLogo.isGettingData() && !mTaskUpdateUserInfo.isGettingData()){
            mIsEditMode = false;
            updateView();
        }
    }

    /**
     * setBackgroundDrawable is deprecated, hence the suppression; passing null removes the
     * edit-box background in read-only mode.
     */
    @SuppressWarnings("deprecation")
    private void updateView() {
        // Edit mode enables the fields, makes them focusable and gives them a boxed background;
        // read-only mode disables them and removes the background but does not reset focusability.
        if (mIsEditMode){
            mBtnHeaderExtra.setText(R.string.user_save);
            mEtCompanyName.setEnabled(true);
            mEtDistrict.setEnabled(true);
            mEtPhone.setEnabled(true);
            mEtAddress.setEnabled(true);
            mBtnLogo.setEnabled(true);
            mBtnPosition.setEnabled(true);
            mEtDescription.setEnabled(true);

            mEtCompanyName.setFocusable(true);
            mEtDistrict.setFocusable(true);
            mEtPhone.setFocusable(true);
            mEtAddress.setFocusable(true);
            mBtnLogo.setFocusable(true);
            mBtnPosition.setFocusable(true);
            mEtDescription.setFocusable(true);

            mEtCompanyName.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtDistrict.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtPhone.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtAddress.setBackgroundResource(R.drawable.bg_bbs_head);
            mEtDescription.setBackgroundResource(R.drawable.bg_bbs_head);
        } else{
            mBtnHeaderExtra.setText(R.string.user_compile);
            mEtCompanyName.setEnabled(false);
            mEtCompanyName.setBackgroundDrawable(null);
            mEtDistrict.setEnabled(false);
            mEtDistrict.setBackgroundDrawable(null);
            mEtPhone.setEnabled(false);
            mEtPhone.setBackgroundDrawable(null);
            mEtAddress.setEnabled(false);
            mEtAddress.setBackgroundDrawable(null);
            mEtDescription.setEnabled(false);
            mEtDescription.setBackgroundDrawable(null);

            mBtnLogo.setEnabled(false);
            mBtnPosition.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GET_LOCATION:
                // A cancelled picker keeps the shown coordinates, and a missing extra falls back
                // to the current Gps value.
                if (resultCode == Activity.RESULT_OK){
                    double latitude = data.getDoubleExtra("Latitude", Gps.sLatitude);
                    double longitude = data.getDoubleExtra("Longitude", Gps.sLongitude);
                    mTvLatitude.setText(String.valueOf(latitude));
                    mTvLongitude.setText(String.valueOf(longitude));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeGettedPhoto(Bitmap photo) {
        // A null photo is only logged, and mIsLogoChanged and mStrLogo keep their earlier values.
        if (photo == null){
            Log.v(TAG, "getted photo is null!");
        } else{
            mIvLogo.setImageBitmap(photo);
            System.out.println(photo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect; the bytes are then
            // turned into a string for the POST.
            photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
            mStrLogo = UtilString.bytesToString(baos.toByteArray());
            System.out.println("set new photo");
            if (photo != null){
                // Nothing in this class resets mIsLogoChanged, so every later save in edit mode
                // uploads mStrLogo again.
                mIsLogoChanged = true;
            }
        }
    }
}
