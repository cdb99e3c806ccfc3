/*
 * Loads network images through the shared ImageLoader and builds rounded or circular copies of
 * bitmaps. The displayImage overloads fill in defaults and end in the five-argument one, which
 * resolves the address with getImageUrl, picks options and optionally wires a placeholder
 * TextView; displayBackground uses the same address rule. The bitmap helpers draw an opaque mask,
 * then paint the source over it in SRC_IN mode, so only pixels under the mask keep the image.
 */
package tsou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import tsou.constant.NETWORK_CONST;

/**
 * 通过 ImageLoader 显示网络图片，以及圆角、圆形图片的处理
 */
public class ImageUtils {
	/** 不要淡入动画时使用，其余同 TsouApplication 的默认设置 */
	private static final DisplayImageOptions OPTIONS_NO_ANIMATION = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

	public static void displayImage(String logo, ImageView imageView) {
		displayImage(logo, imageView, false);
	}

	public static void displayImage(String logo, ImageView imageView, boolean isUploadFromLocal) {
		displayImage(logo, imageView, isUploadFromLocal, true);
	}

	public static void displayImage(String logo, ImageView imageView, boolean isUploadFromLocal,
			boolean isEnableAnimation) {
		displayImage(logo, imageView, isUploadFromLocal, isEnableAnimation, null);
	}

	/**
	 * logoText 代替图片显示：图片显示出来后隐藏，加载失败时显示
	 */
	public static void displayImage(String logo, ImageView imageView, boolean isUploadFromLocal,
			boolean isEnableAnimation, final TextView logoText) {
		// Null options fall back to ImageLoader's configured defaults. Without a TextView no
		// listener is passed, so nothing is hidden or shown.
		ImageLoader.getInstance().displayImage(getImageUrl(logo, isUploadFromLocal), imageView,
				isEnableAnimation ? null : OPTIONS_NO_ANIMATION,
				logoText == null ? null : new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						logoText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						logoText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						logoText.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 图片作为 view 的背景
	 */
	public static void displayBackground(String logo, final View view) {
		// Only completion is handled; on failure the view keeps its current background.
		ImageLoader.getInstance().loadImage(getImageUrl(logo, false), new SimpleImageLoadingListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
			}
		});
	}

	/**
	 * 完整地址原样使用；用户上传的图片在 NETWORK_CONST.url_image_upload 下，其余在 NETWORK_CONST.port_serve 下
	 */
	private static String getImageUrl(String logo, boolean isUploadFromLocal) {
		// A null logo passes through as null, and the "http" test also matches https addresses.
		// Example: "a/b.jpg" with isUploadFromLocal false becomes port_serve + "a/b.jpg".
		if (logo == null || logo.startsWith("http")) {
			return logo;
		}
		return (isUploadFromLocal ? NETWORK_CONST.url_image_upload : NETWORK_CONST.port_serve) + logo;
	}

	/**
	 * 圆角图片，半径以 dp 计；isSquareXX 为 true 的角保持直角(左上、右上、左下、右下)
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, float radiusX, float radiusY,
			boolean isSquareTL, boolean isSquareTR, boolean isSquareBL, boolean isSquareBR) {
		if (bitmap == null) {
			return null;
		}
		// Radii are given in dp, so 8dp at density 2 becomes 16px.
		float density = context.getResources().getDisplayMetrics().density;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The default paint colour is opaque, so the rounded rectangle and any corner squares
		// together form the mask.
		canvas.drawRoundRect(new RectF(0, 0, w, h), radiusX * density, radiusY * density, paint);
		if (isSquareTL) {
			// Each square fills one quarter of the bitmap and covers that corner's rounding. w / 2
			// is integer division, and neighbouring quadrants share the same edge, so no gap is
			// left.
			canvas.drawRect(0, 0, w / 2, h / 2, paint);
		}
		if (isSquareTR) {
			canvas.drawRect(w / 2, 0, w, h / 2, paint);
		}
		if (isSquareBL) {
			canvas.drawRect(0, h / 2, w / 2, h, paint);
		}
		if (isSquareBR) {
			canvas.drawRect(w / 2, h / 2, w, h, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps the source only where the mask is opaque; a new bitmap is returned and the
		// input is not drawn on.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 裁成圆形：半径为短边一半乘 radiusRatio，圆心从中心偏移宽、高的 centerDX、centerDY 倍
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap, float radiusRatio, float centerDX, float centerDY) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Example: 200x100 with radiusRatio 1 and no offset gives radius 50, centre (100, 50) and
		// a 100x100 output. The bitmap is drawn at (-50, 0), so the source centre lands on the
		// circle centre.
		float radius = Math.min(w, h) / 2f * radiusRatio;
		float cx = w / 2f + centerDX * w;
		float cy = h / 2f + centerDY * h;
		// At least 1, so createBitmap never gets a zero size when radiusRatio is 0; the result is
		// then one transparent pixel.
		int size = Math.max(1, (int) (radius * 2));
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, radius - cx, radius - cy, paint);
		return output;
	}
}
