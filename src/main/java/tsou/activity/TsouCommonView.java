/*
 * Shows and wires the two header buttons from the HEADER_BTN_LEFT and HEADER_BTN_RIGHT settings
 * loaded at startup. A button stays untouched unless its setting differs from BTN_FUNC_NULL. The
 * same value chooses both the label and the custom screen opened on click.
 */
package tsou.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.lib.lj.R;

public class TsouCommonView {
	/**
	 * contentView must contain rightBtn and leftBtn TextViews for any side that is enabled, or a
	 * NullPointerException or ClassCastException follows.
	 */
	static public void initHeaderBtn(final Context context, View contentView) {
		if(CONST.HEADER_BTN_RIGHT != CONST.BTN_FUNC_NULL)	{
			View view = contentView.findViewById(R.id.rightBtn);
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText(getHeaderBtnWord(CONST.HEADER_BTN_RIGHT));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The setting is read at click time, not when the listener is attached.
					if(CONST.HEADER_BTN_RIGHT == CONST.BTN_FUNC_PERSONAL) {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_PERSONAL);
					} else if(CONST.HEADER_BTN_RIGHT == CONST.BTN_FUNC_SETTINGS) {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_SETTINGS);
					} else if(CONST.HEADER_BTN_RIGHT == CONST.BTN_FUNC_MAP) {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_MAP);
					} else {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_PERSONAL);
					}
				}
			});
		}
		
		// Mirrors the right button, using HEADER_BTN_LEFT.
		if(CONST.HEADER_BTN_LEFT != CONST.BTN_FUNC_NULL)	{
			View view = contentView.findViewById(R.id.leftBtn);
			view.setVisibility(View.VISIBLE);
			((TextView) view).setText(getHeaderBtnWord(CONST.HEADER_BTN_LEFT));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(CONST.HEADER_BTN_LEFT == CONST.BTN_FUNC_PERSONAL) {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_PERSONAL);
					} else if(CONST.HEADER_BTN_LEFT == CONST.BTN_FUNC_SETTINGS) {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_SETTINGS);
					} else if(CONST.HEADER_BTN_LEFT == CONST.BTN_FUNC_MAP) {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_MAP);
					} else {
						Skip.skipActivity(context, TYPE_CONST.CUSTOM, TYPE_CONST.CUSTOM_PERSONAL);
					}
				}
			});
		}
	}

	/**
	 * The word of the button's function; as its click, any other than settings or map is personal.
	 */
	private static int getHeaderBtnWord(int btn) {
		return btn == CONST.BTN_FUNC_SETTINGS ? R.string.action_settings
				: btn == CONST.BTN_FUNC_MAP ? R.string.title_map : R.string.title_personal_center;
	}
}
