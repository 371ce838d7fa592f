/*
 * Drives the login page's wechat and one-click buttons and checks what reaches the data pool,
 * alerts, toasts and logs. It then feeds the carrier models' Presenter canned SDK replies and
 * checks which LoginListener callback each reply produces. The three SDK shadows share the static
 * field sdk, where each shadowed call leaves the listener it was given; the test casts that field
 * and calls it as the SDK would. The test is itself the Presenter's listener: each callback
 * appends "code kind text" to heard, and hears compares and then clears it, so each hears call
 * covers only the replies since the previous one.
 */
package com.eldatia.shangshufang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.eldatia.shangshufang.app.units.portal.page.LoginActivity;
import com.rich.oauth.bean.InitBean;
import com.rich.oauth.callback.LoginListener;
import com.rich.oauth.inter.Presenter;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.handler.UiHandler;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;
import com.sdk.mobile.manager.login.manager.UiConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.net.liantigou.pdu.Pdu;

/** WeChat and one-click login; the carrier models' results through Presenter. */
public class OneClickLoginTest extends AppTest implements LoginListener {

    @Test
    public void wechatLogin() {
        LoginActivity login = firstStart(LoginActivity.class);
        View wechat = login.findViewById(R.id.btn_login_wechat);
        ViewGroup content = login.findViewById(android.R.id.content);
        // Until the agreement box is ticked, the click only raises the agreement alert.
        wechat.performClick();
        assertEquals("请先阅读并同意《用户协议》", alert());

        login.findViewById(R.id.ll_check).performClick();
        // The umeng.user property picks the reply the test expects: with "cancel" no token is
        // stored, and once it is cleared the click ends in the failure alert.
        System.setProperty("umeng.user", "cancel");
        wechat.performClick();
        // The click at once adds a second view to the content; the cancelled reply removes it
        // again.
        assertEquals(2, content.getChildCount());
        await(() -> content.getChildCount() == 1);
        assertTrue(Pdu.dp.get("c.user.token").isEmpty());
        System.clearProperty("umeng.user");
        wechat.performClick();
        assertEquals("授权失败", alert());

        // a known openid signs in as its user
        server.findUser("mobile", "13800000000").put("openid", "wx001");
        System.setProperty("umeng.user", "wx001,小明,http://x/p.png");
        wechat.performClick();
        // A successful login ends by running the command the server state keeps under "home".
        awaitCommand(server.state().getString("home"));
        System.clearProperty("umeng.user");
        // The mobile comes from the server user matched by openid, and the nickname comes from the
        // reply.
        assertEquals("13800000000", Pdu.dp.get("c.user.mobile"));
        assertEquals("小明", Pdu.dp.get("c.user.nickname"));
    }

    /**
     * Sets the shadow TelephonyManager's SIM operator and line-1 number; the tests change these
     * mid-test to steer what the next carrier call sees, and a null number is allowed.
     */
    static void sim(String operator, String number) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setLine1Number(number);
    }

    /**
     * Precondition: the agreement box is ticked, otherwise the click only alerts and no dialog
     * appears. Returns the decor view of the newest dialog once it shows, which the tests use as
     * the authorisation page.
     */
    static View authPage(LoginActivity login) {
        login.findViewById(R.id.btn_login_fast).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void cmccOneClickLogin() {
        sim("46000", "13800138000");
        LoginActivity login = firstStart(LoginActivity.class);
        login.findViewById(R.id.ll_check).performClick();
        View page = authPage(login);
        // The number is shown masked, keeping the first three and last four digits: 13800138000
        // becomes 138****8000.
        assertTrue(texts(page).contains("138****8000"));
        page.findViewWithTag("cmcc_login").performClick();
        awaitCommand(server.state().getString("home"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13800138000", Pdu.dp.get("c.user.mobile"));
    }

    @Test
    public void carrierFailure() {
        sim("46003", "");
        LoginActivity login = firstStart(LoginActivity.class);
        // the agreement comes first, as for the other ways of login
        login.findViewById(R.id.btn_login_fast).performClick();
        assertEquals("请先阅读并同意《用户协议》", alert());
        // No pre-login is attempted before the agreement is ticked: no "ok" log message starts
        // with the pre-login prefix.
        assertTrue(ShadowLog.getLogsForTag("ok").stream().noneMatch(l -> l.msg.startsWith("预登录")));
        login.findViewById(R.id.ll_check).performClick();
        login.findViewById(R.id.btn_login_fast).performClick();
        // With no line number, the pre-login failure is logged under tag "ok" with err's JSON, and
        // no dialog stays open.
        await(() -> ShadowLog.getLogsForTag("ok").stream().anyMatch(l -> l.msg.equals("预登录失败:" + err(80005, "非电信号码或无SIM卡"))));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        sim("46003", "13300133000");
        // The other-way button closes the dialog, and the first "RichAuth" log message records the
        // choice.
        authPage(login).findViewById(R.id.ct_account_other_login_way).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("使用其他方式登录", ShadowLog.getLogsForTag("RichAuth").get(0).msg);

        View page = authPage(login);
        // The number is cleared after the page opened, so the login button fails with a toast and
        // closes the dialog.
        sim("46003", null);
        page.findViewById(R.id.ct_account_login_btn).performClick();
        assertEquals("一键登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // These shadows keep the listener a model hands its SDK, to answer as the SDK would.
    static Object sdk;

    /**
     * These shadows only record the listener and never answer it themselves, so nothing reaches
     * the Presenter until the test replies.
     */
    @Implements(AuthnHelper.class)
    public static class CmccSdk {
        @Implementation protected void getPhoneInfo(String a, String b, TokenListener l, int t) { sdk = l; }
        @Implementation protected void loginAuth(String a, String b, TokenListener l) { sdk = l; }
        @Implementation protected void mobileAuth(String a, String b, TokenListener l) { sdk = l; }
    }

    @Implements(CtAuth.class)
    public static class TelecomSdk {
        @Implementation protected void requestPreLogin(Object o, ResultListener l) { sdk = l; }
        @Implementation protected void openAuthActivity(Context c, AuthPageConfig p, AuthViewConfig v, ResultListener l) { sdk = l; }
    }

    @Implements(UiOauthManager.class)
    public static class UnicomSdk {
        @Implementation protected void login(int t, CallBack<Object> l) { sdk = l; }
        @Implementation protected void openActivity(UiConfig c, int t, UiOauthListener l) { sdk = l; }
    }

    final List<String> heard = new ArrayList<>();
    public void onPreLoginSuccessListener(String s, int c) { heard.add(c + " pre " + s); }
    public void onPreLoginFailureListener(String s, int c) { heard.add(c + " pre! " + s); }
    public void onLoginSuccessListener(String s, int c) { heard.add(c + " ok " + s); }
    public void onLoginFailureListener(String s, int c) { heard.add(c + " fail " + s); }
    public void onLoginOtherWayListener(int c) { heard.add(c + " other"); }
    public void onAccesscodeSuccessListener(String s, int c) { heard.add(c + " code " + s); }
    public void onAccesscodeFailureListener(String s, int c) { heard.add(c + " code! " + s); }

    /**
     * Order matters: the expected results must match heard exactly, in order, and the list is
     * emptied afterwards.
     */
    void hears(String... results) {
        assertEquals(Arrays.asList(results), heard);
        heard.clear();
    }

    /**
     * Builds JSON text with no escaping, so msg must not hold quotes: err(80005, "d") gives
     * {"code":80005,"msg":"d"}.
     */
    static String err(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    /**
     * Each reply goes to the stored TokenListener with code 0; a null reply is passed as a null
     * JSONObject and is not parsed. Unquoted keys are accepted, and the listener reports the
     * object's own text: {resultCode:103000} is heard as {"resultCode":103000}.
     */
    static void cmcc(String... replies) throws Exception {
        for (String r : replies) ((TokenListener) sdk).onGetTokenComplete(0, r == null ? null : new JSONObject(r));
    }

    /**
     * Replaces the three SDKs' entry points with the recording shadows; instrumentedPackages lets
     * Robolectric shadow classes in those packages.
     */
    @Test
    @Config(shadows = {CmccSdk.class, TelecomSdk.class, UnicomSdk.class},
            instrumentedPackages = {"com.cmic.sso.sdk.auth", "cn.com.chinatelecom.account.sdk", "com.sdk.mobile.manager.login.cucc"})
    public void carrierResults() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        Presenter presenter = new Presenter(this);
        InitBean.Info info = new InitBean.Info("id", "key");

        presenter.cmccPreLogin(page, info);
        cmcc("{resultCode:103000}", "{resultCode:200005}", "{resultCode:200022}", "{resultCode:200010,resultDesc:d}", null);
        // The 200005 reply also asks for a permission, with request code 1010.
        assertEquals(1010, shadowOf(page).getLastRequestedPermission().requestCode);
        // Five replies give five callbacks: 103000 is passed on as success, the coded failures
        // keep their code, and null becomes 55552.
        hears("2 pre {\"resultCode\":103000}", "2 pre! " + err(200005, "用户未授权（READ_PHONE_STATE）"),
                "2 pre! " + err(200022, "无网络"), "2 pre! " + err(200010, "d"), "2 pre! " + err(55552, "移动预登陆接口json为空"));
        presenter.cmccLogin(page, info, null);
        cmcc("{resultCode:103000,token:t}", "{resultCode:200020}", "{resultCode:102121,resultDesc:d}", null);
        // Four replies give three callbacks, because 200020 produces none.
        hears("2 ok {\"resultCode\":103000,\"token\":\"t\"}", "2 fail " + err(102121, "d"), "2 fail " + err(55551, "移动登陆接口数据返回异常"));
        presenter.cmccGetAccesscode(page, info);
        cmcc("{resultCode:103000,token:t}", null);
        hears("2 code t", "2 code! " + err(55551, "移动获取AccessCode接口数据返回异常"));

        presenter.telecomPreLogin(page);
        for (String r : new String[]{"{result:0}", "{result:80005,msg:d}", "<html>", null}) ((ResultListener) sdk).onResult(r);
        // A non-JSON reply and a null reply give the same parse failure.
        hears("1 pre {result:0}", "1 pre! " + err(80005, "d"), "1 pre! " + err(55553, "电信预登录解析异常"), "1 pre! " + err(55553, "电信预登录解析异常"));
        presenter.telecomLogin(page, null);
        for (String r : new String[]{"{result:0}", "{result:80200}", "{result:80201}", "{result:80102,msg:d}", null, "<html>"}) ((ResultListener) sdk).onResult(r);
        // 80200 means the other-way callback, while null and non-JSON replies get two different
        // 55554 messages.
        hears("1 ok {result:0}", "1 other", "1 fail " + err(80102, "d"), "1 fail " + err(55554, "电信打开登陆界面result为null"),
                "1 fail " + err(55554, "电信打开登陆界面json解析异常"));
        presenter.telecomGetAccesscode(page);
        for (String r : new String[]{"{result:0,data:{accessCode:a}}", null}) ((ResultListener) sdk).onResult(r);
        hears("1 code a", "1 code! " + err(55553, "电信获取授权码解析异常"));

        presenter.unicomPreLogin(page);
        // Unchecked cast: the stored listener is the CallBack handed to the shadowed login.
        CallBack<Object> unicom = (CallBack<Object>) sdk;
        unicom.onSuccess(0, "m", 0, null, "{accessCode:a}");
        unicom.onSuccess(1, "m", 101003, null, "");
        unicom.onFailed(1, 101001, "m", "");
        // A zero code passes the last argument on as it is, a nonzero code inside onSuccess
        // becomes a failure with its msg, and onFailed prefixes the msg.
        hears("3 pre {accessCode:a}", "3 pre! " + err(101003, "m"), "3 pre! " + err(101001, "联通预登录失败m"));
        presenter.unicomLogin(page, null);
        // A dialog that is already shown is wrapped in the UiHandler, so the test can check that
        // the replies close it.
        Dialog dialog = new Dialog(page);
        dialog.show();
        UiHandler handler = new UiHandler(dialog, () -> { });
        // Each row is the result type, the code, and the object sent as the result.
        Object[][] replies = {{0, 0, new JSONObject("{accessCode:a}")}, {0, 0, "{}"}, {1, 101005, null}, {1, 101007, null}, {0, 0, "<html>"}, {0, 0, null}};
        for (Object[] r : replies) ((UiOauthListener) sdk).onSuccess(new OauthResultMode((int) r[0], "m", (int) r[1], r[2]), handler);
        ((UiOauthListener) sdk).onFailed(new OauthResultMode(1, "m", 101002, null), null);
        assertFalse(dialog.isShowing());
        // a malformed or missing code is reported once, as 55555
        hears("3 ok a", "3 fail " + err(0, "m"), "3 fail " + err(101005, "m"), "3 fail " + err(55555, "联通进入页面json解析异常"),
                "3 fail " + err(55555, "联通进入页面json解析异常"), "3 fail " + err(101002, "联通拉起页面失败101002"));
    }
}
