package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void goodCredentialsStoreStaffAndOpenFormsList() throws Exception {
        Intent next = login();
        assertEquals(FormsList.class.getName(), next.getComponent().getClassName());
        SharedPreferences sps = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
        assertEquals("7", sps.getString("staffId", ""));
        assertEquals("1", sps.getString("salonId", ""));
        assertEquals("client_intake", LoginActivity.formlist.get(0).salon_form_form_type);
    }
}
