/*
 * Lets the user confirm or edit a location as typed coordinates. The fields start from
 * Gps.sLatitude and Gps.sLongitude, and the header's extra button returns both values as doubles.
 */
package tsou.activity.map;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import tsou.activity.TsouActivity;
import tsou.lib.lj.R;
import tsou.utils.Gps;

/**
 * 取位置：没有地图，从当前定位出发，由用户填写经纬度，确定后把 Latitude、Longitude(double)交回
 */
public class MapGetLocationActivity extends TsouActivity {
	private EditText mEtLatitude, mEtLongitude;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_map_get_location);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		mTvHeaderTitle.setText(R.string.title_map);
		mEtLatitude = (EditText) findViewById(R.id.latitude_txt);
		mEtLatitude.setText(String.valueOf(Gps.sLatitude));
		mEtLongitude = (EditText) findViewById(R.id.longitude_txt);
		mEtLongitude.setText(String.valueOf(Gps.sLongitude));
		// The shared header button is shown and relabelled so that it acts as the confirm action.
		mBtnHeaderExtra.setVisibility(View.VISIBLE);
		mBtnHeaderExtra.setText(R.string.determine);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double latitude, longitude;
				// Empty or non-numeric text throws NumberFormatException. This shows a toast and
				// keeps the screen open with no result set.
				try {
					latitude = Double.parseDouble(mEtLatitude.getText().toString());
					longitude = Double.parseDouble(mEtLongitude.getText().toString());
				} catch (NumberFormatException e) {
					showToast("请填写正确的经纬度");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("Latitude", latitude);
				intent.putExtra("Longitude", longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void getData() {
	}
}
