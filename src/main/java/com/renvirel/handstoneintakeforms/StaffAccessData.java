package com.renvirel.handstoneintakeforms;

import android.content.SharedPreferences;
import android.view.View;

/**
 * A client's form opened by staff: MainActivity with the client's saved answers, and a History
 * link to the client's earlier entries of this form.
 */
public class StaffAccessData extends MainActivity {

    @Override
    public void initViews() {
        super.initViews();
        // The History link inherited from ShowingHistoryForm opens FormHistory from these.
        SharedPreferences.Editor formedit = formdata.edit();
        formedit.putString("formid", getIntent().getStringExtra("formid"));
        formedit.putString("formname", getIntent().getStringExtra("formname"));
        formedit.putString("clientId", getIntent().getStringExtra("clientId"));
        formedit.commit();
        history.setText("History");
        history.setVisibility(View.VISIBLE);
    }
}
