/*
 * Tests registration and the start of password recovery against the test server. It covers the
 * phone, SMS code and password screens in turn, and the refusal of a wrong code on both the code
 * and password screens. It also covers refusal without the agreement box or for a registered
 * number, the agreement link, a screen that outlives an agreement fetch with no answer, and an
 * unknown number on the recovery screen. Each test takes a fresh number from newPhone, so
 * registrations do not clash between tests.
 */
package com.galrirex.galrirex.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.brarero.broodon.login.FindPasswordActivity;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.register.RegisterPwdActivity;
import com.brarero.broodon.register.RegisterSmsCodeActivity;
import com.brarero.broodon.register.RegisterTelActivity;
import com.brarero.broodon.util.RequestUtil;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    @Test
    public void newNumberRegistersThroughTheThreeScreensAndThenLogsIn() {
        String mp = newPhone();
        RegisterTelActivity tel = launch(RegisterTelActivity.class);
        type(tel, R.id.userPhone, mp);
        ((CheckBox) tel.findViewById(R.id.checktip)).setChecked(true);
        click(tel, R.id.btn_next);
        Intent toSms = awaitStarted();
        assertEquals(RegisterSmsCodeActivity.class.getName(), toSms.getComponent().getClassName());

        RegisterSmsCodeActivity sms = launch(RegisterSmsCodeActivity.class, toSms);
        // Reads the code the server sent to this number.
        type(sms, R.id.checkCode_editText, server.lastSmsCode(mp));
        click(sms, R.id.btn_next);
        Intent toPwd = awaitStarted();
        assertEquals(RegisterPwdActivity.class.getName(), toPwd.getComponent().getClassName());

        RegisterPwdActivity pwd = launch(RegisterPwdActivity.class, toPwd);
        type(pwd, R.id.pwd_editText, "pass123");
        type(pwd, R.id.pwd_again_editText, "pass123");
        click(pwd, R.id.btn_next);
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Logging in with the MD5 of the new password must yield a response, which shows the
        // password was stored.
        assertTrue(server.call("ych.user.login", params("mp", mp, "psw", md5("pass123"))).has("response"));
    }

    @Test
    public void aWrongOrStaleCodeIsRefusedWithTheServersMessage() {
        String mp = newPhone();
        server.call("ych.vcode.sms.get", params("mp", mp));
        // Picks a six-digit code that differs from the one the server sent: if the server sent
        // 000000, the test uses 111111.
        String wrong = "000000".equals(server.lastSmsCode(mp)) ? "111111" : "000000";
        Intent intent = new Intent().putExtra("tel", mp);
        RegisterSmsCodeActivity sms = launch(RegisterSmsCodeActivity.class, intent);
        type(sms, R.id.checkCode_editText, wrong);
        click(sms, R.id.btn_next);
        awaitToast("验证码错误");
        // The code is refused on the code screen, so no next screen starts.
        assertEquals(null, nextStarted());

        // Clears the first toast so the next awaitToast sees only the password screen's message.
        ShadowToast.reset();
        // The password screen carries the wrong code too, and the server refuses it when
        // registering.
        RegisterPwdActivity pwd = launch(RegisterPwdActivity.class, intent.putExtra("vcode", wrong));
        type(pwd, R.id.pwd_editText, "pass123");
        type(pwd, R.id.pwd_again_editText, "pass123");
        click(pwd, R.id.btn_next);
        awaitToast("验证码错误");
    }

    @Test
    public void numberIsRefusedWithoutTheAgreementOrWhenAlreadyRegistered() {
        String mp = newPhone();
        registerUser(mp, "abc123");
        RegisterTelActivity tel = launch(RegisterTelActivity.class);
        type(tel, R.id.userPhone, mp);
        click(tel, R.id.btn_next);
        // With the box unticked the number is refused locally at once; once ticked, the server
        // refuses the registered number.
        assertEquals("请同意注册协议", toast());
        ((CheckBox) tel.findViewById(R.id.checktip)).setChecked(true);
        click(tel, R.id.btn_next);
        awaitToast("该手机号已注册");
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        RegisterTelActivity tel = launch(RegisterTelActivity.class);
        // Drains any earlier started intent, clicks the link and checks that the intent it starts
        // has a url; await repeats this until it holds.
        await(() -> {
            nextStarted();
            click(tel, R.id.tiaokuan);
            Intent page = nextStarted();
            return page != null && page.getStringExtra("url") != null;
        });
    }

    @Test
    public void theScreenOutlivesAnAgreementFetchThatGetsNoAnswer() throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        // Port 0 gives a free port; the socket takes connections into its backlog, but nothing
        // reads them or replies.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection and never answers
            // Routes every connection through the silent socket as an HTTP proxy.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", silent.getLocalPort())));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            RegisterTelActivity tel = launch(RegisterTelActivity.class);
            // Lets the request's timeout pass before the screen is used.
            runFor(RequestUtil.REQUEST_TIMEOUT + 1000); // the request times out
            click(tel, R.id.btn_next);
            // After the timeout the screen still answers its own checks with the agreement toast.
            assertEquals("请同意注册协议", toast());
        } finally {
            // Restores the previous selector so later tests connect directly.
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void forgottenPasswordOfAnUnknownNumberIsRefused() {
        FindPasswordActivity find = launch(FindPasswordActivity.class);
        type(find, R.id.userPhone, newPhone());
        assertFalse(hasText(find, "下一步")); // 获取验证码 is the one way on
        clickText(find, "获取验证码");
        awaitToast("该手机号不存在");
    }
}
