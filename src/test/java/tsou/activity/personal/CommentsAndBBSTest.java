/*
 * Follows a forum post from the forum channel's list through its details to BBSMessageActivity,
 * then replies with text and a picked picture and checks the reply count and the reply list. It
 * also checks that sending without a login leads to LoginOrRegister and that an item's comment
 * list shows its rows. Each test logs in as user 1 first, and restore logs out and resets
 * USE_COMMENT_COUNT_IN_DETAILS so neither carries into other tests. openPost is the shared path
 * into a post, and loaded counts only the adapter wrapped inside the HeaderViewListAdapter, so
 * headers and footers are left out.
 */
package tsou.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.activity.NewsAndDetailsTest.follow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tsou.activity.Skip;
import tsou.activity.TsouDetailsActivity;
import tsou.activity.blog.BlogListActivity;
import tsou.bean.BBSMessageListBean;
import tsou.bean.ChannelBean;
import tsou.bean.User;
import tsou.constant.CONST;
import tsou.host.StubTest;
import tsou.lib.lj.R;

/** A BBS post, its replies and the comment footer; the comment list of an item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a real PNG of the picked picture
public class CommentsAndBBSTest extends StubTest {
	/**
	 * Saved at construction so restore can put back the flag the first test turns on.
	 */
	private final boolean mUseCount = CONST.USE_COMMENT_COUNT_IN_DETAILS;

	@Before
	public void logIn() {
		User.LogIn("1", false);
	}

	@After
	public void restore() {
		CONST.USE_COMMENT_COUNT_IN_DETAILS = mUseCount;
		User.LogOut();
	}

	/** The post that a row of the forum channel opens: its details' comment button leads to it. */
	private static Activity openPost(int row) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The channel is parsed from JSON with only chid and type, which is all Skip needs here to
		// open BlogListActivity.
		Skip.skipActivity(host, new Gson().fromJson("{\"chid\":\"9411\",\"type\":\"blog\"}", ChannelBean.class));
		Activity posts = follow(host, BlogListActivity.class);
		ListView list = loaded(posts, 3);
		// Click positions include header views, so the header count is added to reach data row
		// `row`, e.g. with one header, row 0 is position 1.
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		Activity details = follow(posts, TsouDetailsActivity.class);
		// Robolectric does not launch activities from startActivity, so the intent the header
		// button started is checked and then built by hand.
		details.findViewById(R.id.header_btn_extra).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(BBSMessageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BBSMessageActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView loaded(Activity activity, int count) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The cast holds only while the list has header or footer views, since only then does
		// ListView wrap its adapter in HeaderViewListAdapter.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
		return list;
	}

	@Test
	public void aReplyToAPostRaisesItsCountAndJoinsItsReplies() {
		// With the flag on, the post's header button carries the comment count, which is read
		// after sending as 评论(3).
		CONST.USE_COMMENT_COUNT_IN_DETAILS = true;
		Activity post = openPost(0);
		waitFor(() -> text(post, R.id.bbs_message_head).equals("五一去阳朔怎么走"));
		assertEquals("2024-03-10 20:00:00", text(post, R.id.bbs_message_headDate));
		assertEquals("五一想去阳朔，坐车还是坐船好？", text(post, R.id.bbs_message_body));
		assertEquals("论坛", text(post, R.id.header_title));
		assertEquals(View.VISIBLE, post.findViewById(R.id.btnPicture).getVisibility());

		post.findViewById(R.id.btnPicture).performClick(); // a picture goes with the reply
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		// The picker's answer is played by hand: the result carries a 4×4 bitmap under "data", the
		// extra the screen takes the picked picture from.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		((EditText) post.findViewById(R.id.comments)).setText("坐船吧");
		post.findViewById(R.id.btnSend).performClick();
		// The send is waited on through the count on the header button. The next started intent
		// must then be the reply list.
		waitFor(() -> text(post, R.id.header_btn_extra).equals("评论(3)"));
		Intent replies = shadowOf(post).getNextStartedActivity();
		assertEquals(BBSMessageListActivity.class.getName(), replies.getComponent().getClassName());

		ListView list = loaded(Robolectric.buildActivity(BBSMessageListActivity.class, replies).setup().get(), 3);
		// Row 2 is built straight from the adapter, so the new reply, last of three, is checked
		// without laying out the list.
		View last = list.getAdapter().getView(2, null, list);
		assertEquals("评论：坐船吧", text(last, R.id.content));
		assertEquals("标题：五一去阳朔怎么走", text(last, R.id.title));
		// The reply's logo path points into the upload folder, which shows that the picture was
		// sent along with the text.
		assertTrue(((BBSMessageListBean) list.getAdapter().getItem(2)).getLogo().contains("/upload/d"));
	}

	@Test
	public void aCommentNeedsALogin() {
		// Logging out on top of the @Before login makes the send go to LoginOrRegister, and the
		// typed text stays in the box.
		User.LogOut();
		Activity post = openPost(1);
		((EditText) post.findViewById(R.id.comments)).setText("招几个人？");
		post.findViewById(R.id.btnSend).performClick();
		Intent login = shadowOf(post).getNextStartedActivity();
		assertEquals(LoginOrRegister.class.getName(), login.getComponent().getClassName());
		assertEquals("招几个人？", text(post, R.id.comments)); // nothing sent
	}

	@Test
	public void anItemsCommentsListShowsItsComments() {
		// The Id and Type extras name the item whose comments are listed, and its list must hold
		// exactly one comment.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebMessageCommentListActivity.class)
				.putExtra("Id", "102").putExtra("Type", "product");
		ListView list = loaded(Robolectric.buildActivity(WebMessageCommentListActivity.class, intent).setup().get(), 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("评论：味道很好。", text(row, R.id.content));
		assertEquals("用户ID：1", text(row, R.id.user));
	}
}
