/*
 * Robolectric scenarios for the account screens, run against the ServerTestCase server. They cover
 * logging in from the More screen, three-step registration with an SMS code, two-step password
 * reset, and More's balance, about page and logout. Each scenario clicks real views and gets the
 * screen a click opened with Host.follow. Because the screens answer only after background
 * requests, checks wait on toasts or finishing flags through Host.idleUntil. The tests rely on the
 * server accepting 13800000001 with password 123456 and exposing sent codes through
 * server.lastCode.
 */
package com.synonia.huodaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.synonia.huodaole.android.AboutUsActivity;
import com.synonia.huodaole.android.AgreementActivity;
import com.synonia.huodaole.android.ForgetPassword2Activity;
import com.synonia.huodaole.android.LoginActivity;
import com.synonia.huodaole.android.MoreActivity;
import com.synonia.huodaole.android.MyApplication;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.android.Register2Activity;
import com.synonia.huodaole.android.Register3Activity;
import com.synonia.huodaole.bo.UserDao;
import com.synonia.huodaole.host.Host;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestCase {

	private MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls rather than reading once, because the toast appears only after the screen's request
	 * returns. The test fails if the wait ends without the expected text.
	 */
	private void toast(String expected) {
		assertTrue(Host.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * A fresh More screen that setup has created, started and resumed.
	 */
	private Activity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	/**
	 * Pressing login with both fields empty must give the empty-phone toast. A wrong password must
	 * give the wrong-credentials toast and leave no current user. The right password must finish
	 * the login screen with RESULT_OK.
	 */
	@Test
	public void loginFromMoreRefusesEmptyAndWrongPasswordThenShowsTheUser() {
		Activity more = more();
		view(more, R.id.button_login).performClick();
		Activity login = Host.follow(more);
		assertTrue(login instanceof LoginActivity);
		view(login, R.id.button_login).performClick();
		toast("手机号码不能为空");
		type(login, R.id.edit_phone, "13800000001");
		type(login, R.id.edit_password, "654321");
		view(login, R.id.button_login).performClick();
		toast("很抱歉，手机号码或密码错误");
		assertNull(app().getCurrentUser());

		type(login, R.id.edit_password, "123456");
		view(login, R.id.button_login).performClick();
		assertTrue(Host.idleUntil(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The result is handed back by hand. More then shows the phone masked, keeping the first
		// three and last four digits.
		returnResult(more, login);
		assertEquals("138****0001", text(more.getWindow().getDecorView(), R.id.text_phone));
	}

	/**
	 * Registration runs in three screens. In step 1, the agreement link opens AgreementActivity,
	 * and a phone that is already registered is refused a code. Step 1 finishes only for a new
	 * phone.
	 */
	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, R.id.text_register).performClick();
		Activity step1 = Host.follow(login);
		view(step1, R.id.text_agreement).performClick();
		assertTrue(Host.follow(step1) instanceof AgreementActivity);
		type(step1, R.id.edit_phone, "13800000001");
		view(step1, R.id.button_getCode).performClick();
		toast("很抱歉，该手机已被注册");
		type(step1, R.id.edit_phone, "13700000003");
		view(step1, R.id.button_getCode).performClick();
		assertTrue(Host.idleUntil(step1::isFinishing));

		Activity step2 = Host.follow(step1);
		assertTrue(step2 instanceof Register2Activity);
		// After one second of main-looper time, the resend button shows the countdown at 60.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("(60)重新获取", text(step2.getWindow().getDecorView(), R.id.button_verifycode));
		// Types a code that surely differs from the one the server last sent: 111111 if the real
		// code is 000000, otherwise 000000. This makes the wrong-code toast certain.
		type(step2, R.id.edit_code, "000000".equals(server.lastCode("13700000003")) ? "111111" : "000000");
		view(step2, R.id.button_submitcode).performClick();
		toast("很抱歉，验证码错误");
		type(step2, R.id.edit_code, server.lastCode("13700000003"));
		view(step2, R.id.button_submitcode).performClick();
		assertTrue(Host.idleUntil(step2::isFinishing));

		Activity step3 = Host.follow(step2);
		assertTrue(step3 instanceof Register3Activity);
		// abcde has five characters and is refused, while abc123 has six and is accepted, so the
		// rule is more than five.
		type(step3, R.id.edit_password, "abcde");
		type(step3, R.id.edit_confirmpassword, "abcde");
		view(step3, R.id.button_register).performClick();
		toast("密码长度必须大于5位");
		type(step3, R.id.edit_password, "abc123");
		type(step3, R.id.edit_confirmpassword, "abc123");
		view(step3, R.id.button_register).performClick();
		assertTrue(Host.idleUntil(step3::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13700000003", app().getCurrentUser().getPhone());
		// A successful registration logs the new phone in and sets entry 1 of the application's
		// update array.
		assertTrue(app().getUpdateArray().get(1));
	}

	/**
	 * An unregistered phone is refused for reset. A registered one gets the sending toast and
	 * accepts the code from server.lastCode.
	 */
	@Test
	public void forgottenPasswordIsReplacedWithTheSmsCode() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, R.id.text_forgetpassword).performClick();
		Activity step1 = Host.follow(login);
		type(step1, R.id.edit_phone, "13600000009");
		view(step1, R.id.button_verifycode).performClick();
		toast("很抱歉，该手机尚未注册，不能找回密码");
		type(step1, R.id.edit_phone, "13800000001");
		view(step1, R.id.button_verifycode).performClick();
		toast("短信正在发送中..请稍候");
		type(step1, R.id.edit_code, server.lastCode("13800000001"));
		view(step1, R.id.button_submitcode).performClick();
		assertTrue(Host.idleUntil(step1::isFinishing));

		Activity step2 = Host.follow(step1);
		assertTrue(step2 instanceof ForgetPassword2Activity);
		// The new password contains &, so the last two asserts show it reached the server intact.
		// Login with it returns code 0, and login with the old password returns 1.
		type(step2, R.id.edit_password, "new&pass1");
		type(step2, R.id.edit_confirmpassword, "new&pass1");
		view(step2, R.id.button_register).performClick();
		assertTrue(Host.idleUntil(step2::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserDao.userLogin(app(), "13800000001", "new&pass1").getCode().intValue());
		assertEquals(1, UserDao.userLogin(app(), "13800000001", "123456").getCode().intValue());
	}

	/**
	 * Logging in through UserDao before the screen is built makes More open already signed in.
	 */
	@Test
	public void accountShowsBalanceAndAboutAndLogsOut() throws Exception {
		UserDao.userLogin(app(), "13800000001", "123456");
		Activity more = more();
		View screen = more.getWindow().getDecorView();
		// The balance arrives from a request, hence the wait. The address count reads 0个 at the
		// same time.
		assertTrue(Host.idleUntil(() -> "123.45".equals(text(screen, R.id.text_account))));
		assertEquals("0个", text(screen, R.id.text_address));

		view(more, R.id.layout_aboutus).performClick();
		Activity about = Host.follow(more);
		assertTrue(about instanceof AboutUsActivity);
		assertEquals("版本：1.0", text(about.getWindow().getDecorView(), R.id.about_version_code));

		view(more, R.id.button_logout).performClick();
		// Logout asks for confirmation first. The positive button of the latest dialog confirms
		// it, and the always-true wait lets pending work run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> true);
		assertNull(app().getCurrentUser());
		assertEquals(View.VISIBLE, view(more, R.id.layout_login).getVisibility());
		// After logout the balance reads 0.0 and entry 2 of the update array is set.
		assertEquals("0.0", text(screen, R.id.text_account));
		assertTrue(app().getUpdateArray().get(2));
	}
}
