/*
 * Tests logging in and changing the password through the screens, with users registered directly
 * on the server. Each test uses a fresh random phone number so that tests sharing the server use
 * distinct users. The password change is checked by calling the server's login method with the old
 * and the new hash.
 */
package com.galrirex.galrirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UpdatePasswordActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.AppTest;
import com.galrirex.galrirex.R;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void registeredUserLogsInAndReachesTheMainScreen() {
        String mp = newPhone();
        registerUser(mp, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.loginNameEditText, mp);
        type(login, R.id.passwordEditText, "abc123");
        click(login, R.id.btn_login);

        // A successful login starts the main screen, and awaitStarted waits until the server has
        // answered.
        assertEquals(BaseMainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertFalse(UserUtil.getLoginResult(login).getSession_id().isEmpty());
        // A second login made directly on the server supplies the user id to compare with the
        // stored one.
        String userId = server.call("ych.user.login", params("mp", mp, "psw", md5("abc123")))
                .getAsJsonObject("response").get("user_id").getAsString();
        assertEquals(userId, UserUtil.getLoginResult(login).getUser_id());
        // The referral code is stored after a further answer, as YC followed by the user id.
        await(() -> ("YC" + userId).equals(((AppContext) app()).getPreferences().getString("introduce_code", "")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String mp = newPhone();
        registerUser(mp, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.loginNameEditText, mp);
        type(login, R.id.passwordEditText, "abc999");
        click(login, R.id.btn_login);
        // The toast carries the server's message for a wrong password.
        awaitToast("手机号或密码错误");
        // After the failed login the stored session reads as an empty string.
        assertEquals("", UserUtil.getLoginResult(login).getSession_id());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        loggedInUser();
        // The uname stored by loggedInUser is used as the phone number for the server logins
        // below.
        String mp = UserUtil.getLoginResult(app()).getUname();
        UpdatePasswordActivity update = launch(UpdatePasswordActivity.class);
        type(update, R.id.oldPwd, "abc123");
        type(update, R.id.newPwd, "new456");
        type(update, R.id.newPwdAgain, "new456");
        // The right-hand text in the title bar acts as the submit button.
        click(update, R.id.tv_title_right);
        awaitToast("修改成功，请登录");
        // A login answer with no response member means the login failed, so the old password no
        // longer works.
        assertFalse(server.call("ych.user.login", params("mp", mp, "psw", md5("abc123"))).has("response"));
        assertTrue(server.call("ych.user.login", params("mp", mp, "psw", md5("new456"))).has("response"));
    }
}
