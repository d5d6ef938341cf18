package com.renvirel.handstoneintakeforms;

import android.os.Bundle;

/**
 * The child form linked from a saved entry's radio answer, with the client's saved answers of it.
 * It takes new answers only when opened with updation "true".
 */
public class ChildFormDataHistory extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ShowingHistoryForm sends the client as "client_id"; the form screens read "clientId".
        getIntent().putExtra("clientId", getIntent().getStringExtra("client_id"));
        super.onCreate(savedInstanceState);
    }

    @Override
    boolean isEditable() {
        return "true".equals(getIntent().getStringExtra("updation"));
    }
}
