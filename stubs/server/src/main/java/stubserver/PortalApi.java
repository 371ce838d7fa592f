// Replacement of the app's API server written for this project: codes, sign-in (code, password, guest, WeChat, one-click), registration, password reset.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

final class PortalApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.handle("user_reg/sendCode", r -> {
            String mobile = r.mobile(), type = r.str("type");
            Reply.check(Arrays.asList("login", "findpassword", "register").contains(type), "验证码类型错误");
            boolean known = s.findUser("mobile", mobile) != null;
            Reply.check(known || !type.equals("findpassword"), "该手机号未注册");
            Reply.check(!known || !type.equals("register"), "该手机号已注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.state().getJSONObject("codes").put(mobile + "|" + type, code);
            // Only prints the code to standard output; unlike the app's server, no text message
            // reaches the phone.
            System.out.println("sendCode " + mobile + " " + type + " " + code);
            return Reply.ok(null);
        });
        s.handle("portal/smgcodeLogin", r -> {
            String mobile = r.mobile();
            s.useCode(mobile, "login", r.str("code"));
            return s.login(byMobile(s, mobile), r);
        });
        s.handle("portal/loginTokenVerify", r -> {
            String mobile = r.mobile();
            // The token is read as the number in Base64 after the carrier prefix, while a
            // carrier's one-click token holds no readable number and has to be resolved through
            // the carrier.
            Reply.check(mobile.equals(lineNumber(r.str("carrier"), r.str("token"))), "本机号码校验失败");
            return s.login(byMobile(s, mobile), r);
        });
        s.handle("portal/login", r -> {
            JSONObject u = s.findUser("mobile", r.str("mobile"));
            Reply.check(u != null && !r.str("password").isEmpty() && r.str("password").equals(u.getString("password")), "账号或密码错误");
            return s.login(u, r);
        });
        s.handle("portal/guest", r -> s.login(s.newUser(StubServer.tree("nickname", "游客", "guest", true)), r));
        s.handle("portal/register", r -> {
            String mobile = r.mobile(), password = r.password();
            Reply.check(s.findUser("mobile", mobile) == null, "该手机号已注册");
            s.useCode(mobile, "register", r.str("code"));
            JSONObject u = byMobile(s, mobile);
            u.put("password", password);
            return s.login(u, r);
        });
        s.handle("user_reg/findpassword", r -> {
            String mobile = r.mobile(), password = r.password();
            JSONObject u = s.findUser("mobile", mobile);
            Reply.check(u != null, "该手机号未注册");
            s.useCode(mobile, "findpassword", r.str("code"));
            u.put("password", password);
            return Reply.ok(StubServer.tree("cmd", ""));
        });
        s.handle("portal/user_wx", r -> {
            Reply.check(!r.str("openid").isEmpty(), "微信授权失败");
            JSONObject u = s.findUser("openid", r.str("openid"));
            if (u == null) u = s.newUser(StubServer.tree("openid", r.str("openid"), "from", "wx"));
            for (String k : new String[]{"nickname", "portrait"}) if (!r.str(k).isEmpty()) u.put(k, r.str(k));
            return s.login(u, r);
        });
    }

    /** The line number that a carrier token ("<carrier>-" + Base64 of the number) stands for, "" when it is none. */
    private static String lineNumber(String carrier, String token) {
        try {
            if (carrier.isEmpty() || !token.startsWith(carrier + "-")) return "";
            String number = new String(Base64.getDecoder().decode(token.substring(carrier.length() + 1)), StandardCharsets.UTF_8);
            return number.replaceFirst("^\\+?86(?=\\d{11}$)", "");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The user with this mobile, created when there is none. */
    private static JSONObject byMobile(StubServer s, String mobile) {
        JSONObject u = s.findUser("mobile", mobile);
        return u != null ? u : s.newUser(StubServer.tree("mobile", mobile, "nickname", "用户" + mobile.substring(7)));
    }
}
