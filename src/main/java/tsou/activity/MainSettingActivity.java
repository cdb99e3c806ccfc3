/*
 * Settings screen built on the shared base; its one action sends the app name and
 * CONST.URL_SHARE_SOFTWARE as plain text through the system chooser.
 */
package tsou.activity;

import android.content.Intent;
import android.view.View;

import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 * Settings: sharing the app's link when HAS_SHARE_SOFTWARE.
 */
public class MainSettingActivity extends TsouActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main_setting);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// The tab host's intent carries no Title extra, so the title is set here, after
		// initCommonView has already shown the null one.
		mTvHeaderTitle.setText(R.string.action_settings);
		View share = findViewById(R.id.personal_share_layout);
		share.setVisibility(CONST.HAS_SHARE_SOFTWARE ? View.VISIBLE : View.GONE);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + CONST.URL_SHARE_SOFTWARE);
				startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
			}
		});
	}

	@Override
	protected void getData() {
	}
}
