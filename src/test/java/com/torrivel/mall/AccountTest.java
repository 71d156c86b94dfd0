/*
 * Drives the account screens through Robolectric against the MallServer test server. Each test
 * starts activities with setup(), fills fields by id, clicks and idles the main looper, then
 * checks toasts, visibility and the next started intent, which it uses to build the following
 * screen. Server answers arrive asynchronously, so those checks go through TestSupport.waitUntil.
 * Timed behaviour such as the captcha countdown and the push alias is moved forward with
 * ShadowLooper.idleMainLooper. Each started controller is kept so that tearDown can destroy it.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.order.OrderListActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mallserver.MallServer;
import mallserver.SmsGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.torrivel.mall.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, find back, the menu, password, settings, code 600 and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each activity started through start(), in start order.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** EventBus outlives the test: stale screens would take its events. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : mStarted) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void registerFromTheMenuLogsInAndShowsTheUser() {
        MainActivity main = start(MainActivity.class, null);
        click(menu(main).findViewById(R.id.register_btn));
        RegisterActivity reg = start(RegisterActivity.class, shadowOf(main).getNextStartedActivity());
        type(reg, R.id.new_phoneNumber, "23800000000");
        type(reg, R.id.auth_code, "1234");
        click(reg.findViewById(R.id.next_btn));
        // Read at once, with no wait, so this refusal comes before any server answer.
        assertEquals(reg.getString(R.string.toast_phone_error), toast());

        String phone = TestSupport.newPhone();
        String code = requestCode(reg, phone);
        TextView captchaBtn = reg.findViewById(R.id.captcha_btn);
        assertFalse(captchaBtn.isEnabled());
        // After one simulated second, the label shows 59 seconds left.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重新获取(59s)", captchaBtn.getText().toString());

        // Chosen to differ from the sent code, so the server must refuse it whatever code was
        // generated.
        type(reg, R.id.auth_code, code.equals("0000") ? "1111" : "0000");
        // Typing a code does not re-enable the button while the countdown runs.
        assertFalse(captchaBtn.isEnabled());
        click(reg.findViewById(R.id.next_btn));
        waitUntil("wrong code", () -> "验证码错误或已过期".equals(toast()));
        // A refused code keeps the form on its first step.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.first_step).getVisibility());
        toStepTwo(reg, code);
        type(reg, R.id.new_password, "abc");
        click(reg.findViewById(R.id.register_btn));
        assertEquals(reg.getString(R.string.toast_pwd_error), toast());

        type(reg, R.id.new_password, TestSupport.PASSWORD);
        click(reg.findViewById(R.id.register_btn));
        // A successful registration signs the user in and opens the main screen, seen as the next
        // started intent.
        waitUntil("auto login", () -> shadowOf(reg).peekNextStartedActivity() != null);
        MainActivity home = start(MainActivity.class, shadowOf(reg).getNextStartedActivity());
        assertEquals(phone, App.getInst().getUser().phone);
        assertTrue(userShown(home));
    }

    @Test
    public void loginFromTheMenuShowsTheUser() {
        String phone = TestSupport.signIn();
        MainActivity main = start(MainActivity.class, null);
        // Only the event is posted; the menu reacts to it by showing its sign-in buttons again.
        EventBus.getDefault().post(Events.LoginEvent.LOGOUT);
        assertFalse(userShown(main));
        click(menu(main).findViewById(R.id.login_btn));
        LoginActivity login = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        EditText pwdEdit = login.findViewById(R.id.password);
        type(login, R.id.userPhone, phone);
        pwdEdit.setText("wrong1");
        click(login.findViewById(R.id.pwd_display));
        assertTrue(pwdEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login.findViewById(R.id.pwd_hide));
        assertTrue(pwdEdit.getTransformationMethod() instanceof PasswordTransformationMethod);

        View button = login.findViewById(R.id.login_button);
        // No looper idle here, so the disabled state during the request is seen before the answer
        // arrives.
        button.performClick();
        assertFalse(button.isEnabled());
        waitUntil("login refused", button::isEnabled);
        assertEquals("密码错误", toast());
        pwdEdit.setText(TestSupport.PASSWORD);
        click(button);
        waitUntil("login", login::isFinishing);
        assertTrue(userShown(main));

        // The login screen is expected to open this very intent after success; assertSame checks
        // it is the same object.
        Intent dest = new Intent(main, OrderListActivity.class);
        LoginActivity.startWithDest(main, dest);
        LoginActivity again = start(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        type(again, R.id.userPhone, phone);
        type(again, R.id.password, TestSupport.PASSWORD);
        click(again.findViewById(R.id.login_button));
        waitUntil("login with a destination", again::isFinishing);
        assertSame(dest, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void findBackReplacesThePassword() throws IOException {
        String phone = TestSupport.signIn();
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.forget));
        RegisterActivity refused = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        toStepTwo(refused, requestCode(refused, phone));
        // A code sent again meanwhile voids the checked one: the server refuses the reset.
        ApiClient.getApis().captcha(new Payload.CaptchaPayload(phone, Payload.CaptchaPayload.FIND_BACK)).execute();
        type(refused, R.id.new_password, "new456");
        click(refused.findViewById(R.id.register_btn));
        waitUntil("refused", () -> "验证码错误或已过期".equals(toast()));
        assertFalse(refused.isFinishing());

        click(login.findViewById(R.id.forget));
        RegisterActivity reg = start(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        toStepTwo(reg, requestCode(reg, phone));
        type(reg, R.id.new_password, "new456");
        click(reg.findViewById(R.id.register_btn));
        waitUntil("reset", reg::isFinishing);
        // 403 for the old password and 200 for the new one show that the reset took effect on the
        // server.
        assertEquals(403, loginCode(phone, TestSupport.PASSWORD));
        assertEquals(200, loginCode(phone, "new456"));
    }

    @Test
    public void modifyPasswordNeedsTheRightOldOne() throws IOException {
        String phone = TestSupport.signIn();
        MainActivity main = start(MainActivity.class, null);
        // Menu entry 4 opens the password screen once the user is signed in.
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, openEntry(main, 4));
        type(modify, R.id.new_pwd_edit, "new789");
        type(modify, R.id.old_pwd_edit, "wrong1");
        modify.findViewById(R.id.confirm_btn).performClick();
        waitUntil("refused", () -> "原密码错误".equals(toast()));
        type(modify, R.id.old_pwd_edit, TestSupport.PASSWORD);
        modify.findViewById(R.id.confirm_btn).performClick();
        waitUntil("changed", () -> "密码修改成功".equals(toast()));
        // The screen is checked for finishing only after 500 ms of looper time.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(modify.isFinishing());
        assertEquals(200, loginCode(phone, "new789"));
    }

    @Test
    public void settingsSendsFeedbackAndLogsOut() {
        MainActivity main = start(MainActivity.class, null);
        SettingActivity settings = start(SettingActivity.class, openEntry(main, 5));
        // Logout is hidden because no user is signed in yet.
        assertEquals(View.GONE, settings.findViewById(R.id.logout_btn).getVisibility());
        // nanoTime makes the text unique, so it can be matched among any feedback stored by
        // earlier tests.
        String content = "反馈" + System.nanoTime();
        type(settings, R.id.feedback_content, content);
        type(settings, R.id.feedback_contact, "qq 10086");
        settings.findViewById(R.id.feedback_btn).performClick();
        waitUntil("feedback", () -> "感谢您的反馈".equals(toast()));
        assertTrue(MallServer.feedbacks().stream()
                .anyMatch(f -> content.equals(f.get("content")) && "qq 10086".equals(f.get("contact"))));

        TestSupport.signIn();
        // A new settings screen is started because the first one was built while signed out.
        settings = start(SettingActivity.class, openEntry(main, 5));
        settings.findViewById(R.id.logout_btn).performClick();
        assertTrue(settings.isFinishing());
        assertNull(App.getInst().getUser());
        assertFalse(userShown(main));
    }

    @Test
    public void aLostSessionLogsOut() {
        TestSupport.signIn();
        // As after a restart: only the stored user is left, and the server knows no session.
        App.getInst().setUser(null, false);
        MallServer.dropSessions();
        MainActivity main = start(MainActivity.class, null);
        assertTrue(userShown(main));
        // Opening orders needs a session, so the server's refusal is what signs the user out.
        start(OrderListActivity.class, openEntry(main, 0));
        waitUntil("logout", () -> App.getInst().getUser() == null);
        assertFalse(userShown(main));
    }

    @Test
    public void pushAliasIsSetAMinuteAfterLogin() {
        TestSupport.signIn();
        String id = String.valueOf(App.getInst().getUser().getId());
        // At 59 seconds after login the alias is still unset; the 60th second sets it to the user
        // id.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertNotEquals(id, JPushInterface.getAlias());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(id, JPushInterface.getAlias());
    }

    @Test
    public void menuTogglesRoutesAndHandlesBack() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        View menuBtn = main.findViewById(R.id.menu_btn);
        click(menuBtn);
        assertFalse(menuHidden(main));
        click(menuBtn);
        assertTrue(menuHidden(main));
        // Signed out, entries 0 to 4 lead to login and entry 5 to settings.
        for (int i = 0; i < 6; i++) {
            Class<?> screen = i == 5 ? SettingActivity.class : LoginActivity.class;
            assertEquals(screen.getName(), openEntry(main, i).getComponent().getClassName());
        }
        TestSupport.signIn();
        Class<?>[] screens = {OrderListActivity.class, CouponListActivity.class, AddressListActivity.class,
                UserInfoActivity.class, ModifyPwdActivity.class, SettingActivity.class};
        for (int i = 0; i < 6; i++) {
            assertEquals(screens[i].getName(), openEntry(main, i).getComponent().getClassName());
        }

        click(menuBtn);
        assertFalse(menuHidden(main));
        // The first back closes the open menu; the next one only warns.
        back(main);
        assertTrue(menuHidden(main));
        back(main);
        assertEquals("再按一次退出", toast());
        Thread.sleep(1100); // MainActivity reads the wall clock
        // More than a second has passed, so this press counts as a first press and does not
        // finish; the press right after it does.
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so views are ready for
        // clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly; no key events are sent and the looper is not idled.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs the main-thread work posted by the click before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity activity) {
        // Both a down and an up are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean menuHidden(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_fragment).isHidden();
    }

    private static View menu(MainActivity main) {
        return main.findViewById(R.id.menu_fragment);
    }

    private static boolean userShown(MainActivity main) {
        // The user counts as shown when the sign-in buttons' container is GONE.
        return menu(main).findViewById(R.id.sign_btn_container).getVisibility() == View.GONE;
    }

    private static Intent openEntry(MainActivity main, int position) {
        ((ListView) menu(main).findViewById(R.id.menu_item_list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so a later call does not see it
        // again.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Asks for a captcha; returns the code the SMS gateway sent. */
    private static String requestCode(RegisterActivity reg, String phone) {
        type(reg, R.id.new_phoneNumber, phone);
        click(reg.findViewById(R.id.captcha_btn));
        waitUntil("captcha", () -> "验证码已发送，请注意查收！".equals(toast()));
        // Read from the gateway's record for this phone once the sent toast has shown.
        return SmsGateway.lastCode(phone);
    }

    private static void toStepTwo(RegisterActivity reg, String code) {
        type(reg, R.id.auth_code, code);
        click(reg.findViewById(R.id.next_btn));
        // isShown is true only when the second step and all of its parents are visible.
        waitUntil("step two", () -> reg.findViewById(R.id.second_step).isShown());
    }

    private static int loginCode(String phone, String pwd) throws IOException {
        // Calls the login API directly and synchronously, and returns only the code from the
        // response body.
        return ApiClient.getApis().login(new Payload.LoginPayload(phone, pwd)).execute().body().code;
    }
}
