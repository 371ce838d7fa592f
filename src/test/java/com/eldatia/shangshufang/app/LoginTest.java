/*
 * Exercises the portal pages: code login, password login, the rules that enable their buttons, the
 * agreement links, guest entry and registration. Helpers type with setText and click by view id.
 * sendCode() reads the code the stub server kept for a mobile number and purpose, so tests can log
 * in or register without another source for the code. The location grant and the province property
 * are set only around firstStart in codeLogin, which is where the new user's area comes from.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldatia.shangshufang.app.units.course_list.page.CourseListActivity;
import com.eldatia.shangshufang.app.units.portal.page.LoginActivity;
import com.eldatia.shangshufang.app.units.portal.page.RegisterActivity;
import com.eldatia.shangshufang.app.units.subjectgroup.page.SubjectGroupActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.net.liantigou.pdu.Pdu;
import stubserver.StubServer;

/** Code and password login, their rules, the agreement, guest, registration. */
public class LoginTest extends AppTest {

    static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    /** Sends a code for mobile from the page; the code the server keeps. */
    static String sendCode(StubServer server, Activity page, String mobile, String type) {
        type(page, R.id.et_phone, mobile);
        TextView button = page.findViewById(R.id.btn_security_code);
        button.performClick();
        await(() -> button.getText().toString().contains("秒"));
        assertFalse(button.isEnabled());
        // Codes are kept under "mobile|type", e.g. "13911112222|login", which is why register and
        // login codes for one number don't collide.
        return server.state().getJSONObject("codes").getString(mobile + "|" + type);
    }

    @Test
    public void codeLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("location.province", "上海市");
        LoginActivity login = firstStart(LoginActivity.class);
        // Cleared right after start, so only this login page sees the province.
        System.clearProperty("location.province");
        String code = sendCode(server, login, "13911112222", "login");

        type(login, R.id.et_code, "000000");
        click(login, R.id.btn_login);
        // With the box unticked, the agreement alert comes before any code check, even for a wrong
        // code.
        assertEquals("请先阅读并同意《用户协议》", alert());
        click(login, R.id.ll_check);
        click(login, R.id.btn_login);
        // Once the agreement is ticked, the wrong code is rejected by the server.
        assertEquals("验证码错误", alert());

        type(login, R.id.et_code, code);
        click(login, R.id.btn_login);
        // home, which sends the new user on to choose a subject group, then shows the news
        ActivityController<CourseListActivity> home = nextPage(CourseListActivity.class);
        assertEquals("上海市", server.findUser("mobile", "13911112222").getString("area"));
        // A successful login stores a non-empty token in the data pool.
        assertFalse(Pdu.dp.get("c.user.token").isEmpty());
        SubjectGroupActivity group = next(SubjectGroupActivity.class);
        withText(group.findViewById(R.id.recyclerView), "上海市考").performClick();
        await(group::isFinishing);
        home.pause().resume();
        // Pausing and resuming home after a group is chosen starts no further page, so the
        // subject-group step is not shown again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        await(() -> texts(home.get().findViewById(R.id.viewPager)).contains("国考报名今日开始"));

        // Moving the main looper clock on 60 seconds runs the countdown out, and the send button
        // becomes usable again with retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TextView button = login.findViewById(R.id.btn_security_code);
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void modeSwitchAndButtonRules() {
        LoginActivity login = firstStart(LoginActivity.class);
        View button = login.findViewById(R.id.btn_login), send = login.findViewById(R.id.btn_security_code);
        TextView mode = ((CommonTitleBar) login.findViewById(R.id.titleBar)).getRightTextView();
        assertEquals("密码登录", mode.getText().toString());
        type(login, R.id.et_phone, "1391111222");
        type(login, R.id.et_code, "1234");
        // A 10-digit number leaves both send and login disabled, even with a 4-digit code.
        assertFalse(send.isEnabled() || button.isEnabled());
        type(login, R.id.et_phone, "13911112222");
        // With 11 digits and the 4-digit code, both buttons are enabled; 3 digits below disables
        // login again.
        assertTrue(send.isEnabled() && button.isEnabled());
        type(login, R.id.et_code, "123");
        assertFalse(button.isEnabled());

        mode.performClick();
        assertEquals("快捷登录", mode.getText().toString());
        assertTrue(texts(login.findViewById(android.R.id.content)).contains("忘记密码"));
        assertEquals(View.GONE, login.findViewById(R.id.ll_code).getVisibility());
        // In password mode, 5 characters leave login disabled and 6 enable it.
        type(login, R.id.et_password, "12345");
        assertFalse(button.isEnabled());
        type(login, R.id.et_password, "123456");
        assertTrue(button.isEnabled());
        mode.performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_hint).getVisibility());
        // Back in code mode, the code field still holds "123", so login is disabled again.
        assertFalse(button.isEnabled());
    }

    @Test
    public void registerThenPasswordLogin() {
        LoginActivity login = firstStart(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);
        // The code is sent from the register page with purpose "register".
        type(register, R.id.et_security_code, sendCode(server, register, "13733334444", "register"));
        type(register, R.id.et_password, "pass1234");
        click(register, R.id.btn_register);
        awaitCommand(server.state().getString("home"));
        // Registering goes to the home command and closes the register page.
        assertTrue(register.isFinishing());

        ((CommonTitleBar) login.findViewById(R.id.titleBar)).getRightTextView().performClick();
        click(login, R.id.ll_check);
        type(login, R.id.et_phone, "13733334444");
        type(login, R.id.et_password, "pass12345");
        click(login, R.id.btn_login);
        // One extra character in the password gets the server's account-or-password error.
        assertEquals("账号或密码错误", alert());
        type(login, R.id.et_password, "pass1234");
        click(login, R.id.btn_login);
        awaitCommand(server.state().getString("home"));
    }

    @Test
    public void agreementLinksAndGuest() {
        LoginActivity login = firstStart(LoginActivity.class);
        click(login, R.id.tv_register_tip_name);
        // Both agreement links open the webview command with pages from this server.
        awaitCommand("openUnit://webview?url=" + server.url() + "page/agreement");
        click(login, R.id.tv_register_private);
        awaitCommand("openUnit://webview?url=" + server.url() + "page/privacy");

        click(login, R.id.tv_tour);
        awaitCommand(server.state().getString("home"));
        // Guest entry marks the user as a guest in the data pool with the string "true".
        assertEquals("true", Pdu.dp.get("c.user.guest"));
    }
}
