/*
 * Robolectric tests of how the app's Application class restores a session at start. Each test
 * takes the Application that Robolectric created and writes what a login leaves behind: the
 * "userSp" preferences, plus the user row in one case. It then calls onCreate again as the next
 * start of the app and checks the login fields.
 */
package com.melreto.social.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Application named in the manifest restores the session the login screens save, and starts
 * logged out when none is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMainAppTest {

    @Test
    public void startsLoggedOutWithoutSavedSession() {
        BaseMainApp app = BaseMainApp.getInstance();

        assertSame(RuntimeEnvironment.getApplication(), app);
        // The static context that BaseApplication keeps must be this same object, so code that
        // reaches the app either way sees one session.
        assertSame(app, BaseApplication.m_appContext);
        assertFalse(app.isLogin);
        // A logged-out app keeps uid and token as empty strings, not null.
        assertEquals("", app.uid);
        assertEquals("", app.token);
        assertNull(app.userInfo);
    }

    @Test
    public void restoresSavedSessionOnNextStart() {
        BaseMainApp app = BaseMainApp.getInstance();
        // What LoginActivity saves after a login: the uid in "userSp" and the user row.
        SharedPreferences.Editor editor = app.getSharedPreferences("userSp", Context.MODE_PRIVATE).edit();
        editor.putString("userName", "1024");
        editor.putBoolean("userIsLogin", true);
        editor.commit();
        UserInfo user = new UserInfo();
        user.setUid("1024");
        user.setToken("token-1024");
        // The preferences hold only the uid and the flag, so the token asserted below can only
        // come from this stored row.
        PersistentUtils.addModel(user);

        // The next start of the app.
        app.onCreate();

        assertTrue(app.isLogin);
        assertEquals("1024", app.uid);
        assertEquals("token-1024", app.token);
        assertNotNull(app.userInfo);
        assertEquals("1024", app.userInfo.getUid());
    }

    @Test
    public void staysLoggedOutWhenTheUserRowIsMissing() {
        BaseMainApp app = BaseMainApp.getInstance();
        SharedPreferences.Editor editor = app.getSharedPreferences("userSp", Context.MODE_PRIVATE).edit();
        editor.putString("userName", "1024");
        editor.putBoolean("userIsLogin", true);
        editor.commit();

        // The preferences alone claim a login for uid 1024, but without a matching user row the
        // session must not be restored.
        app.onCreate();

        assertFalse(app.isLogin);
        assertEquals("", app.uid);
        assertEquals("", app.token);
    }
}
