/*
 * Personal center screen: builds a menu of account entries and opens the matching screen when one
 * is tapped. initView finds each entry view, gives it this activity as click listener and shows or
 * hides optional entries by CONST feature flags and by whether the signed-in user is a company
 * account. onClick then dispatches on the tapped view's id: most entries start another activity,
 * while logout clears the user and either switches the host tab or opens the login screen.
 */
package tsou.activity.personal;

import android.content.Intent;
import android.view.View;

import tsou.activity.MainActivity;
import tsou.activity.TsouActivity;
import tsou.activity.UpdatePasswordActivity;
import tsou.activity.product.ProductCartListActivity;
import tsou.activity.product.ProductOrderListActivity;
import tsou.activity.product.ProductPublishActivity;
import tsou.activity.shop.ShopMyProductListActivity;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.lib.lj.R;

/**
 *
 * @description 个人中心页面
 */
public class MainPersonalCenterActivity extends TsouActivity implements View.OnClickListener {
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_main_personal_center);
	}

	@Override
	protected void initData() {
		mEnableBackIntercept = true;
	}

	@Override
	protected void initView() {
		mTvHeaderTitle.setText(R.string.title_personal_center);
		findViewById(R.id.my_material).setOnClickListener(this);
		findViewById(R.id.my_message_comment).setOnClickListener(this);
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.my_logout).setOnClickListener(this);
		View memberCard = findViewById(R.id.memberCard);
		// Each optional entry gets a click listener only in its visible branch, so a hidden entry
		// is GONE with no listener and its id never reaches onClick.
		if (CONST.HAS_PERSONAL_MEMBER_CARD) {
			memberCard.setVisibility(View.VISIBLE);
			memberCard.setOnClickListener(this);
		} else {
			memberCard.setVisibility(View.GONE);
		}
		View goodComment = findViewById(R.id.my_goods_comment);
		if (CONST.HAS_PERSONAL_PRODUCT_COMMENT) {
			goodComment.setVisibility(View.VISIBLE);
			goodComment.setOnClickListener(this);
		} else {
			goodComment.setVisibility(View.GONE);
		}
		View forum = findViewById(R.id.my_forum_comment);
		if (CONST.HAS_PERSONAL_FORUM) {
			forum.setVisibility(View.VISIBLE);
			forum.setOnClickListener(this);
		} else {
			forum.setVisibility(View.GONE);
		}
		View share = findViewById(R.id.my_share);
		if (CONST.HAS_PERSONAL_SHARE) {
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(this);
		} else {
			share.setVisibility(View.GONE);
		}

		// The shop and product entries always get a listener here; whether they are shown is
		// decided further down from User.isCompany and the CONST flags.
		View openShop = findViewById(R.id.openShop);
		openShop.setOnClickListener(this);
		View shopCart = findViewById(R.id.shopCart);
		shopCart.setOnClickListener(this);
		View shopOrder = findViewById(R.id.shopOrder);
		shopOrder.setOnClickListener(this);
		View companyInfo = findViewById(R.id.companyInfo);
		companyInfo.setOnClickListener(this);
		View myShop = findViewById(R.id.myShop);
		myShop.setOnClickListener(this);

		View productCart = findViewById(R.id.productCart);
		productCart.setOnClickListener(this);
		View productOrder = findViewById(R.id.productOrder);
		productOrder.setOnClickListener(this);

		// The company info entry depends only on the account type, not on HAS_SHOP, so a company
		// account sees it even when the shop feature is off.
		if (User.isCompany()) {
			companyInfo.setVisibility(View.VISIBLE);
		} else {
			companyInfo.setVisibility(View.GONE);
		}

		// Three outcomes: HAS_SHOP with a company account shows all four shop entries; HAS_SHOP
		// with a personal account shows only cart and order; without HAS_SHOP all four are hidden.
		if (CONST.HAS_SHOP) {
			if (User.isCompany()) {
				openShop.setVisibility(View.VISIBLE);
				myShop.setVisibility(View.VISIBLE);
			} else {
				openShop.setVisibility(View.GONE);
				myShop.setVisibility(View.GONE);
			}
			shopCart.setVisibility(View.VISIBLE);
			shopOrder.setVisibility(View.VISIBLE);
		} else {
			openShop.setVisibility(View.GONE);
			myShop.setVisibility(View.GONE);
			shopCart.setVisibility(View.GONE);
			shopOrder.setVisibility(View.GONE);
		}
		// These two entries open the same cart and order activities as shopCart and shopOrder, but
		// are governed by the payment flag instead of the shop flag.
		if (CONST.ENABLE_PRODUCT_PAY) {
			productCart.setVisibility(View.VISIBLE);
			productOrder.setVisibility(View.VISIBLE);
		} else {
			productCart.setVisibility(View.GONE);
			productOrder.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		// Dispatch is an if/else chain on the view id; an id matching no branch is ignored.
		if (v.getId() == R.id.my_material) {
			Intent intent = new Intent(MainPersonalCenterActivity.this, MyInfoActivity.class);
			// Passes the signed-in user's id, so MyInfoActivity loads this user's own profile.
			intent.putExtra("Id", User.getUserId());
			startActivity(intent);
		} else if (v.getId() == R.id.memberCard) {

			showToast("敬请期待");

		} else if (v.getId() == R.id.companyInfo) {

			Intent intent = new Intent(MainPersonalCenterActivity.this, CompanyInfoActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.shopCart) {

			Intent intent = new Intent(MainPersonalCenterActivity.this, ProductCartListActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.shopOrder) {

			Intent intent = new Intent(MainPersonalCenterActivity.this, ProductOrderListActivity.class);
			startActivity(intent);

		} else if (v.getId() == R.id.productCart) {

			Intent intent = new Intent(MainPersonalCenterActivity.this, ProductCartListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.productOrder) {

			Intent intent = new Intent(MainPersonalCenterActivity.this, ProductOrderListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.my_message_comment || v.getId() == R.id.my_goods_comment
				|| v.getId() == R.id.my_forum_comment) {
			// The user's comments hold those on products and the replies in the forum.
			Intent intent = new Intent(MainPersonalCenterActivity.this, CommentsListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.my_share) {
			Intent intent = new Intent(MainPersonalCenterActivity.this, ShareListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.change_password) {
			Intent intent = new Intent(MainPersonalCenterActivity.this, UpdatePasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.my_logout) {
			// The user is logged out before navigating, so whichever screen appears next already
			// sees the logged-out state.
			User.LogOut();
			// Inside MainActivity's tab host the screen switches to tab 1 instead of starting an
			// activity; used on its own, it opens LoginOrRegister tagged with the
			// "MainTabPersonal" sign and finishes itself so back does not return to this page.
			if (getParent() instanceof MainActivity) {
				MainActivity.setCurrentTab(1);
			} else {
				Intent intent = new Intent(MainPersonalCenterActivity.this, LoginOrRegister.class);
				intent.putExtra("Sign", "MainTabPersonal");
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.my_collect) {
			Intent intent = new Intent(MainPersonalCenterActivity.this, CollectionListActivity.class);
			startActivity(intent);
		}

		else if (v.getId() == R.id.openShop) {
			Intent intent = new Intent(MainPersonalCenterActivity.this, ProductPublishActivity.class);
			// Opening a shop reuses the product publish screen, passing the open_shop string as
			// its title.
			intent.putExtra("Title", getResources().getString(R.string.open_shop));
			startActivity(intent);
		} else if (v.getId() == R.id.myShop) {
			Intent intent = new Intent(MainPersonalCenterActivity.this, ShopMyProductListActivity.class);
			startActivity(intent);
		}

	}

}
