/*
 * Holds mutable static values shared across screens; they stay null or 0 until some code assigns
 * them.
 */
package tsou.constant;

import android.support.v4.view.ViewPager;

public class ACTIVITY_CONST {
	/**
	 * MenuActivity 的 ViewPager，交给菜单广告的 BannerGallery
	 */
	public static ViewPager sViewPager;
	/**
	 * 屏幕宽度(px)，TsouGridLayout 按它缩放多边形
	 */
	public static int SCREEN_WIDTH;
}
