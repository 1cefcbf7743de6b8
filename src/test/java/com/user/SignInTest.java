/*
 * Checks that AppTest.signIn, run with a new WeChat code, returns an account that holds the given
 * phone and a chosen village.
 */
package com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.user.entity.Account;
import com.zalnelix.app.AppTest;

import org.junit.Test;

public class SignInTest extends AppTest {
    @Test public void weChatAnswerSignsInAndBindsPhoneAndVillage() {
        Account a = signIn("wx-code-1", "13800000001");
        assertEquals("13800000001", a.getPhone());
        assertFalse(a.getVillage_id().isEmpty());
    }
}
