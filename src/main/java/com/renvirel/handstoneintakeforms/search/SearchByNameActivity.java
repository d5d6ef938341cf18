package com.renvirel.handstoneintakeforms.search;

import android.view.View;
import android.widget.AdapterView;

import com.renvirel.handstoneintakeforms.customViews.DelayAutoCompleteTextView;
import com.renvirel.handstoneintakeforms.modelPojo.ClientsBean;

/**
 * The appointment search screen with the typed name searched on the server instead: at least
 * three letters bring the matching clients as suggestions, and a pick enables submit, which
 * opens the client's forms as SearchByAppointment does.
 */
public class SearchByNameActivity extends SearchByAppointment {

    @Override
    public void initViews() {
        super.initViews();
        search_auto_complete_field.setHint("Search Client ( Minimum 3 characters )");
        final DelayAutoCompleteTextView autoComplete = (DelayAutoCompleteTextView) search_auto_complete_field;
        final ClientAdapter clientAdapter = new ClientAdapter(this);
        autoComplete.setThreshold(3);
        autoComplete.setAdapter(clientAdapter);
        autoComplete.setLoadingIndicator(search_list_progress);
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                ClientsBean bean = clientAdapter.getItem(position);
                name = bean.clientName;
                id = bean.clientId;
                autoComplete.setText(bean.clientName, false);
                autoComplete.setSelection(bean.clientName.length());
                submit_search.setEnabled(true);
            }
        });
    }

    /**
     * Clients come from the name search, not from appointments.
     */
    @Override
    public void gettingAppointmentsService() {
    }
}
