/*
 * Uses the UserManager singleton in two rounds: a save with an empty token, after which a reload
 * must not bring back the phone, then a save with both fields, after which a reload must restore
 * them over a change made only in memory.
 */
package com.zendador.ybrenstore.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zendador.ybrenstore.DataModule.Data.YBRUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login state lives in preferences: saved only with both token and phone, restored on load. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void savesTheLoginOnlyWithTokenAndPhoneAndRestoresIt() {
        UserManager manager = UserManager.getInstance();
        YBRUserData user = manager.getUserData();
        user.setMCellphone("13800000001");
        user.setMLoginToken("");
        manager.saveData();
        manager.loadData();
        // The empty token keeps this phone from being restored.
        assertNotEquals("13800000001", manager.getUserData().getMCellphone());

        manager.getUserData().setMCellphone("13800000001");
        manager.getUserData().setMLoginToken("token-1");
        manager.saveData();
        // Changed after saving, so the reload proves the token comes from preferences.
        manager.getUserData().setMLoginToken("changed in memory");
        manager.loadData();
        assertEquals("token-1", manager.getUserData().getMLoginToken());
        assertEquals("13800000001", manager.getUserData().getMCellphone());
    }
}
