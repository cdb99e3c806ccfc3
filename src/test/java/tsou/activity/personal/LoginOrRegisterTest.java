/*
 * Exercises LoginOrRegister against the server: a failed and then a good login from the personal
 * centre, a company login from elsewhere, and registration with a mismatched second password, a
 * taken name and a new name that then logs in. The same method logs out before and after each
 * test, so User's static login state never carries over. open starts the screen with a Sign extra,
 * and click fills the login or register fields in order, presses the button and waits for the
 * toast that each answer gives.
 */
package tsou.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import tsou.bean.User;
import tsou.host.StubTest;
import tsou.lib.lj.R;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterTest extends StubTest {

	@Before
	@After
	public void logOut() {
		User.LogOut();
	}

	private LoginOrRegister open(String sign) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOrRegister.class);
		intent.putExtra("Sign", sign);
		return Robolectric.buildActivity(LoginOrRegister.class, intent).setup().get();
	}

	private void click(LoginOrRegister activity, int id, String... texts) {
		// The login button takes a name and a password. Any other id is treated as register, which
		// also takes the repeated password. Texts map to fields by position, and null leaves a
		// field as it is, e.g. click(a, R.id.login, null, "1") keeps the name already filled in.
		int[] edits = id == R.id.login ? new int[] { R.id.load_userName_edit, R.id.load_userPw_edit }
				: new int[] { R.id.register_userName_edit, R.id.register_pw_edit, R.id.register_pwAgain_edit };
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null)
				((EditText) activity.findViewById(edits[i])).setText(texts[i]);
		}
		// Resetting first means the wait only sees the toast raised by this click, not one left
		// from an earlier step.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null); // each answer is told in a toast
	}

	@Test
	public void loginFromPersonalCentreOpensItAndKeepsTheUser() throws Exception {
		// With the "MainTabPersonal" sign a good login opens MainPersonalCenterActivity and then
		// finishes. Without a sign, as in the company test, the screen only finishes.
		LoginOrRegister activity = open("MainTabPersonal");
		click(activity, R.id.login, "test", "bad");
		assertFalse(User.isUserLogined());
		assertFalse(activity.isFinishing());

		click(activity, R.id.login, "test", "123456");
		assertEquals("1", User.getUserId());
		assertFalse(User.isCompany());
		assertEquals(MainPersonalCenterActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void companyLoginElsewhereOnlyFinishes() throws Exception {
		LoginOrRegister activity = open(null);
		click(activity, R.id.login, "shop", "123456");
		assertTrue(User.isCompany());
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registerChecksTheSecondPasswordAndATakenName() throws Exception {
		LoginOrRegister activity = open(null);
		activity.findViewById(R.id.header_btn_extra).performClick();
		// The header button switches to the register page: its button shows and the login button
		// is hidden.
		assertTrue(activity.findViewById(R.id.register_btn).isShown() && !activity.findViewById(R.id.login).isShown());

		click(activity, R.id.register_btn, "neu", "1", "2");
		assertEquals(activity.getString(R.string.promptAgainPw), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.register_btn, "test", "1", "1");
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.register_btn, "neu", "1", "1");
		// back on the login page with the new name filled in, and it can log in
		assertTrue(activity.findViewById(R.id.login).isShown());
		click(activity, R.id.login, null, "1");
		assertTrue(User.isUserLogined());
	}
}
