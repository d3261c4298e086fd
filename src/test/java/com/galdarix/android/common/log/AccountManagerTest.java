/*
 * Robolectric tests of the shared AccountManager.INSTANCE and of ErrorLogger's behaviour log. A
 * saved Profile must read back from both the preferences and the register file, and must leave the
 * user logged in. The session key must be readable by file name without being written under the
 * external storage path. Neither singleton is reset between tests, so each test saves the account
 * it needs before checking anything.
 */
package com.galdarix.android.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void registeredAccountIsStoredAndReadBack() {
        Profile account = new Profile();
        account.setRealName("reader01");
        account.setPassword("secret99");
        account.setNickname("书虫");
        // One saveAccount call is expected to write both stores that are read back below.
        AccountManager.INSTANCE.saveAccount(account);

        // Both stores hold it: the preferences and register.base on storage.
        Profile fromPrefs = AccountManager.INSTANCE.getPrefsAccount();
        assertEquals("reader01", fromPrefs.getRealName());
        assertEquals("secret99", fromPrefs.getPassword());
        Profile fromFile = AccountManager.INSTANCE.loadRegisterAccount();
        assertEquals("reader01", fromFile.getRealName());
        assertEquals("secret99", fromFile.getPassword());
        assertEquals("书虫", fromFile.getNicknameOnly());

        // reloadAccount runs only after both stores hold the account; isLoggedIn is checked after
        // it.
        Profile current = AccountManager.INSTANCE.reloadAccount();
        assertEquals("reader01", current.getRealName());
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void theSessionKeyIsKeptOffSharedStorage() {
        AccountManager.INSTANCE.saveSessionKey("JSESSIONID=a1b2");
        // Only the absence of this file is asserted. readSessionId, given the same file name, must
        // still return the key, so the key is kept somewhere other than that shared path.
        assertFalse(new File(AppUtils.getExternalStoragePath() + "/tadu/session.base").exists());
        // The launch compares this copy with the preferences' one.
        assertEquals("JSESSIONID=a1b2", AccountManager.INSTANCE.readSessionId("session.base"));
    }

    @Test
    public void behaviourLogIsKeptOnlyForAnAccountAndCarriesItsName() {
        // A Profile with no real name counts as no account, so the line appended next must not
        // reach the log file.
        AccountManager.INSTANCE.saveAccount(new Profile());
        ErrorLogger.INSTANCE.appendLog("[T2-H1-READ]", true);
        assertFalse(ErrorLogger.readLogFile().contains("[T2-H1-READ]"));

        Profile account = new Profile();
        account.setRealName("reader02");
        account.setPassword("secret99");
        AccountManager.INSTANCE.saveAccount(account);
        // After saving an account that has a name, the same tag must appear in the log prefixed by
        // that name in brackets.
        ErrorLogger.INSTANCE.appendLog("[T2-H1-READ]", true);
        assertTrue(ErrorLogger.readLogFile().contains("[reader02][T2-H1-READ]"));
    }
}
