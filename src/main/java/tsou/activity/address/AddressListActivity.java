/*
 * Lists the user's saved addresses and works as a picker. A tapped address is returned to the
 * caller in the "Address" extra, and a button opens AddressInfoActivity to add a new one.
 */
package tsou.activity.address;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tsou.activity.TsouListActivity;
import tsou.bean.AddressBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * 选择收货地址：点一条地址，把地址文字放在 "Address" 中交回
 */
public class AddressListActivity extends TsouListActivity {
	private static final int REQUEST_CODE_NEW_ADDRESS = 1;

	@Override
	protected void setContentView() {
		// The root view is inflated into mMainView and then set as the content view, rather than
		// being set by layout id.
		mMainView = LayoutInflater.from(this).inflate(R.layout.activity_address_list, null);
		setContentView(mMainView);
	}

	@Override
	protected void initListData() {
		// Addresses are requested by user id with page size CONST.SIZE and parsed as a list of
		// AddressBean.
		String url = "Address_List?uid=" + User.getUserId() + "&size=" + CONST.SIZE;
		Type listType = new TypeToken<ArrayList<AddressBean>>() {
		}.getType();
		setRequestParams(url, listType);
	}

	@Override
	protected void initListView() {
		mTvHeaderTitle.setText("收货地址");
		findViewById(R.id.btnNewAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AddressInfoActivity is started for a result so that a saved address can trigger
				// a reload in onActivityResult.
				startActivityForResult(new Intent(AddressListActivity.this, AddressInfoActivity.class),
						REQUEST_CODE_NEW_ADDRESS);
			}
		});
		setAdapter(new AddressListAdapter(this));
	}

	@Override
	protected void onItemClick(Object itemData) {
		Intent intent = new Intent();
		intent.putExtra("Address", ((AddressBean) itemData).getAddress());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add for this request code refreshes the list; a cancelled add leaves
		// the list unchanged.
		if (requestCode == REQUEST_CODE_NEW_ADDRESS && resultCode == RESULT_OK) {
			refresh();
		}
	}
}
