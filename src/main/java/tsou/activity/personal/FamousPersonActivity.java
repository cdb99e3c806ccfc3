/*
 * Lists the users for CONST.CID and opens MyInfoActivity for the one tapped.
 */
package tsou.activity.personal;

import android.content.Intent;
import android.view.LayoutInflater;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.UserInfoBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 名人列表：点一位名人看他的资料（不可编辑），从资料进他的店铺
 */
public class FamousPersonActivity extends TsouListActivity {

	@Override
	protected void setContentView() {
		mMainView = LayoutInflater.from(this).inflate(R.layout.activity_famous_person, null);
		setContentView(mMainView);
	}

	@Override
	protected void initListData() {
		// The page size is CONST.SIZE, and each entry is parsed as a UserInfoBean.
		setRequestParams("User_List?cid=" + CONST.CID + "&size=" + CONST.SIZE,
				new TypeToken<ArrayList<UserInfoBean>>() {}.getType());
	}

	@Override
	protected void initListView() {
		setAdapter(new FamousPersonListAdapter(this));
	}

	@Override
	protected void onItemClick(Object item) {
		Intent intent = new Intent(this, MyInfoActivity.class);
		// MyInfoActivity receives the user's id in "Id", with "Editable" set to false.
		intent.putExtra("Id", ((UserInfoBean) item).getId());
		intent.putExtra("Editable", false);
		startActivity(intent);
	}
}
