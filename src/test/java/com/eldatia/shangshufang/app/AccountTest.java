/*
 * Robolectric tests for two account flows against the test server from AppTest. The first resets
 * the password with an SMS code, logs in with the new password, and checks that the reset page's
 * title-bar action returns RESULT_OK and switches the login page's mode label. The second signs in
 * through WeChat, binds a phone number on the binding page, and checks that the server records it.
 */
package com.eldatia.shangshufang.app;

import static com.eldatia.shangshufang.app.LoginTest.click;
import static com.eldatia.shangshufang.app.LoginTest.sendCode;
import static com.eldatia.shangshufang.app.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.units.binding.page.BindingActivity;
import com.eldatia.shangshufang.app.units.course_list.page.CourseListActivity;
import com.eldatia.shangshufang.app.units.portal.page.LoginActivity;
import com.eldatia.shangshufang.app.units.portal.page.ResetPasswordActivity;
import com.eldatia.shangshufang.app.units.subjectgroup.page.SubjectGroupActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.net.liantigou.pdu.Pdu;

/** Reset the password, bind a mobile after a WeChat sign-in. */
public class AccountTest extends AppTest {

    @Test
    public void resetPasswordThenLogIn() {
        LoginActivity login = firstStart(LoginActivity.class);
        TextView mode = ((CommonTitleBar) login.findViewById(R.id.titleBar)).getRightTextView();
        mode.performClick();
        click(login, R.id.tv_forget);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        View done = reset.findViewById(R.id.btn_register);
        assertEquals(View.GONE, reset.findViewById(R.id.ll_bottom).getVisibility());
        String code = sendCode(server, reset, "13800000000", "findpassword");
        type(reset, R.id.et_password, "newpass");
        // With only a password entered the button stays disabled. Typing the wrong code 0 enables
        // it, and submitting then shows the wrong-code alert.
        assertFalse(done.isEnabled());
        type(reset, R.id.et_security_code, "0");
        assertTrue(done.isEnabled());
        done.performClick();
        assertEquals("验证码错误", alert());
        // The code returned by sendCode lets the reset go through and finishes the reset page.
        type(reset, R.id.et_security_code, code);
        done.performClick();
        await(reset::isFinishing);

        click(login, R.id.ll_check);
        type(login, R.id.et_phone, "13800000000");
        type(login, R.id.et_password, "newpass");
        // Logging in with the new password leads to the command stored under home in the server
        // state.
        click(login, R.id.btn_login);
        awaitCommand(server.state().getString("home"));

        // the title bar's 登录 closes the page with RESULT_OK: the login page turns to code login
        click(login, R.id.tv_forget);
        reset = next(ResetPasswordActivity.class);
        ((CommonTitleBar) reset.findViewById(R.id.titleBar)).getRightTextView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // The result is handed to the login page through its shadow; after that, the kept mode
        // text reads the password-login label.
        shadowOf(login).receiveResult(new Intent(login, ResetPasswordActivity.class), Activity.RESULT_OK, null);
        assertEquals("密码登录", mode.getText().toString());
    }

    @Test
    public void bindMobileAfterWeChatSignIn() {
        LoginActivity login = firstStart(LoginActivity.class);
        click(login, R.id.ll_check);
        // The property is set only around the WeChat tap and is cleared once a user token is
        // stored, so later steps run without it.
        System.setProperty("umeng.user", "wx-openid-1,小明,http://img/1.png");
        click(login, R.id.btn_login_wechat);
        await(() -> !Pdu.dp.get("c.user.token").isEmpty());
        System.clearProperty("umeng.user");
        ActivityController<CourseListActivity> home = nextPage(CourseListActivity.class);
        BindingActivity bind = next(BindingActivity.class);
        assertTrue(texts(bind.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("绑定手机号", "我已阅读并同意", "《用户协议》", "绑定")));

        // A code of type login is requested for the new number and typed in along with a password.
        type(bind, R.id.et_security_code, sendCode(server, bind, "13655556666", "login"));
        type(bind, R.id.et_password, "secret6");
        click(bind, R.id.btn_register);
        // Submitting before ticking the agreement raises the read-and-agree alert. Tapping the
        // agreement name then opens the agreement web page through an openUnit command.
        assertEquals("请先仔细阅读并同意《用户协议》", alert());
        click(bind, R.id.tv_register_tip_name);
        awaitCommand("openUnit://webview?url=" + server.url() + "page/agreement");
        click(bind, R.id.ll_check);
        click(bind, R.id.btn_register);
        await(bind::isFinishing);
        // The server user found by the WeChat openid now has the bound mobile, and its from field
        // is set to wx.
        JSONObject user = server.findUser("openid", "wx-openid-1");
        assertEquals("13655556666", user.getString("mobile"));
        assertEquals("wx", user.getString("from"));
        // Pausing and resuming the home page then leads on to the subject group page.
        home.pause().resume();
        next(SubjectGroupActivity.class);
    }
}
