/*
 * Binds one grid cell view to a bean and wires its click. The constructor looks up the logo,
 * title, description and price views once. setData or one of the setChannelBean overloads then
 * fills the text according to the bean's type, stores the bean in mData and sets a click listener;
 * for most types it also calls loadImage, which reads the logo name back from mData and posts the
 * image display to a Handler. The click target travels in the view tag or in mData, so each
 * binding call replaces the previous listener and tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.CityHomeActivity;
import tsou.activity.Skip;
import tsou.activity.channel.CityListActivity;
import tsou.bean.ChannelBean;
import tsou.bean.CompanyBean;
import tsou.bean.CompanyProductBean;
import tsou.bean.ImageBean;
import tsou.bean.NeedsBean;
import tsou.bean.NewsBean;
import tsou.bean.ProductBean;
import tsou.constant.CONST;
import tsou.lib.lj.R;
import tsou.utils.HelpClass;
import tsou.utils.ImageUtils;

public class GridAdapter {
	private static final String TAG = "GridAdapter";
	/**
	 * Looked up once in the constructor by resource id; all stay null when the view passed in was
	 * null, and mTvPrice is only written for a ProductBean.
	 */
	private ImageView mIvLogo;
	private TextView mTvTitle;
	private TextView mTvDescription;
	private TextView mTvPrice;
	
	/**
	 * Bean currently bound; loadImage picks the logo name from it by its runtime type, and some
	 * click listeners read it at click time rather than capturing it.
	 */
	private Object mData;

	/**
	 * Set only when a non-empty logo name is found; the posted Runnable reads this field when it
	 * runs, not when it is posted.
	 */
	private String mImageName;
	private View mContentView;
	private Context mContext;

	/**
	 * 国内地区和国外地区的索引，显示成无Title的图片
	 */
	private static final int INDEX_INLAND = 4;
	/**
	 * Compared against the index given to setChannelBean(ChannelBean, int); index 9 also selects
	 * cityType 1 on click.
	 */
	private static final int INDEX_INTERNATIONAL = 9;
	
	public GridAdapter(Context context, View view) {
		// With a null view nothing is assigned, so mContentView and every view field stay null.
		if (view == null) {
			Log.v(TAG, "invalid param!");
		} else {
			mContext = context;
			mContentView = view;
			mIvLogo = (ImageView) view.findViewById(R.id.logo);

			mTvTitle = (TextView) view.findViewById(R.id.title);

			mTvDescription = (TextView) view.findViewById(R.id.description);

			mTvPrice = (TextView) view.findViewById(R.id.price);
		}
	}

	/**
	 * The first matching instanceof branch wins, so a subclass of an earlier-listed bean type
	 * would be shown as that type. Types with no branch leave the texts as they were but still get
	 * the tag and click listener.
	 */
	public void setData(Object data) {
		mData = data;

		if (data instanceof NewsBean) {
			NewsBean bean = (NewsBean)data;
			mTvTitle.setText(bean.getTitle());
			mTvDescription.setText(bean.getDes());
		} else if (data instanceof CompanyProductBean) {
			CompanyProductBean bean = (CompanyProductBean)data;
			mTvTitle.setText(bean.getTitle());
			mTvDescription.setText(bean.getRegtime());

			// 给Address赋值
			TextView tvAddress = (TextView)mContentView.findViewById(R.id.address);
			tvAddress.setText(bean.getContent());

			loadImage();
		} else if (data instanceof NeedsBean) {
			NeedsBean bean = (NeedsBean)data;
			mTvTitle.setText(bean.getTitle());
			mTvDescription.setText(bean.getRegtime());
		} else if (data instanceof ImageBean) {
			ImageBean bean = (ImageBean)data;
			mTvTitle.setText(bean.getTitle());
			mTvDescription.setText(bean.getDes());

			loadImage();
		} else if (data instanceof ProductBean) {
			ProductBean bean = (ProductBean)data;
			mTvTitle.setText(bean.getTitle());
			mTvDescription.setText(bean.getDes1());
			// The price is prefixed with the yuan sign, e.g. a getPrice2 of 12.5 shows ￥：12.5.
			mTvPrice.setText("￥：" + bean.getPrice2());

			loadImage();
		} else if (data instanceof CompanyBean) {
			CompanyBean bean = (CompanyBean)data;
			mTvTitle.setText(bean.getTitle());
			// 用description显示电话
			mTvDescription.setText("电话：" + bean.getTel());

			// 给Address赋值
			TextView tvAddress = (TextView)mContentView.findViewById(R.id.address);
			tvAddress.setText("地址：" + bean.getAddress());

			loadImage();
		}

		// The listener reads the bean back from the clicked view's tag at click time and passes it
		// to Skip.skipActivity.
		mContentView.setTag(data);
		// 点击事件
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Skip.skipActivity(mContext, v.getTag());
			}
		});
	}

	/**
	 * Sets no tag: the listener passes mData as it is at click time. Unlike setData, the image is
	 * always requested.
	 */
	public void setChannelBean(ChannelBean bean) {
		mData = bean;

		mTvTitle.setText(bean.getTitle());
		mTvDescription.setText(bean.getDes());

		// 点击事件
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Skip.skipActivity(mContext, mData);
			}
		});

		loadImage();
	}

	/**
	 * The area string is kept in the view tag and read back in onClick, then passed with mData
	 * cast to ChannelBean.
	 */
	public void setChannelBean(ChannelBean bean, String area) {
		mData = bean;
		mTvTitle.setText(bean.getTitle());
		mTvDescription.setText(bean.getDes());

		mContentView.setTag(area);
		// 点击事件
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String area = (String)v.getTag();
				Skip.skipActivity(mContext, (ChannelBean)mData, area);
			}
		});

		loadImage();
	}

	/**
	 * The caller supplies the click handling, and the bean is put in the tag so that handler can
	 * fetch it with v.getTag().
	 */
	public void setChannelBean(ChannelBean bean, 
			View.OnClickListener onClickListener) {
		mData = bean;
		mTvTitle.setText(bean.getTitle());
		mTvDescription.setText(bean.getDes());

		mContentView.setTag(mData);
		// 点击事件
		mContentView.setOnClickListener(onClickListener);

		loadImage();
	}


	/**
	 * Positions 4 and 9 hide the title and paint the logo background; on click they open the city
	 * list instead of a city home screen.
	 */
	public void setChannelBean(ChannelBean bean, int index) {
		mData = bean;
		mTvTitle.setText(bean.getTitle());
		mTvDescription.setText(bean.getDes());

		// 注意：这里的数据硬性规定了国内的地区为4,国外地区的下标为9
		if (index == INDEX_INLAND || index == INDEX_INTERNATIONAL) {
			mTvTitle.setVisibility(View.INVISIBLE);
			mIvLogo.setBackgroundColor(mContext.getResources()
					.getColor(R.color.main_city_panel));
		} else {
			// Restores the title when a view that showed index 4 or 9 is bound to another index.
			mTvTitle.setVisibility(View.VISIBLE);
		}

		mContentView.setTag(index);
		// 点击事件
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setTag(index) autoboxed the int, so it comes back as an Integer.
				int index = (Integer)v.getTag();

				ChannelBean bean = (ChannelBean)mData;

				if (index == INDEX_INLAND || index == INDEX_INTERNATIONAL) {
					// cityType is 0 for index 4 and 1 for index 9, e.g. index 9 starts
					// CityListActivity with CityType 1 and the bean's title.
					int cityType = 0;
					if (index == INDEX_INTERNATIONAL) {
						cityType = 1;
					}
					Intent it = new Intent(mContext, CityListActivity.class);
					it.putExtra("CityType", cityType);
					it.putExtra("Title", bean.getTitle());

					mContext.startActivity(it);
				} else {
					// Any other index opens the city's home screen with the bean's area and title.
					Intent intent = new Intent(mContext, CityHomeActivity.class);
					intent.putExtra("Area", bean.getArea());
					intent.putExtra("Title", bean.getTitle());
					mContext.startActivity(intent);
				}
			}
		});

		loadImage();
	}

	/**
	 * Types without a branch here leave imageName as the empty string, so no image request is
	 * made.
	 */
	private void loadImage() {
		String imageName = "";
		if (mData instanceof ChannelBean) {
			imageName = ((ChannelBean)mData).getLogo();
		} else if (mData instanceof CompanyProductBean) {
			imageName = ((CompanyProductBean)mData).getLogo();
		} else if (mData instanceof ImageBean) {
			imageName = ((ImageBean)mData).getLogo();
		} else if (mData instanceof ProductBean) {
			imageName = ((ProductBean)mData).getLogo();
		} else if (mData instanceof CompanyBean) {
			imageName = ((CompanyBean)mData).getLogo();
		}

		// With an empty name, mIvLogo and mImageName keep whatever an earlier binding set.
		if (!HelpClass.isEmpty(imageName)) {
			mImageName = imageName;
			
			// 显示文字与否
			if (!CONST.IS_SHOW_HOME_CHANNEL_TITLE) {
				if (mData instanceof ChannelBean) {
					mTvTitle.setVisibility(View.GONE);
				}
			}
			
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one; the display happens on a later pass of that queue.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ImageUtils.displayImage(mImageName, mIvLogo);
				}
			});
		}
	}
}
