/*
 * Runs a swipeable help gallery. On start, an AsyncTask fetches a JSON list of image links from
 * the help-gallery endpoint. On success the links feed a full-screen image adapter on the
 * ViewPager, with tab dots bound to it. The arrow images step one page back or forward, and the
 * bottom label reads "Finish" on the last page and "Back" elsewhere, though tapping it closes the
 * screen either way. A false status or bad JSON shows an alert instead and leaves the pager empty.
 */
package com.renvirel.handstoneintakeforms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirel.handstoneintakeforms.utils.Globals;
import com.renvirel.handstoneintakeforms.utils.ServerMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tutorials extends Activity{

    ViewPager	mViewPager;
    TabLayout tabLayout;
    ArrayList<String> list;
    FullScreenImageAdapter adapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    ImageView leftArrow,rightArrow;
    TextView skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helptuto);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabDots);
        leftArrow=(ImageView)findViewById(R.id.left);
        rightArrow=(ImageView)findViewById(R.id.right);
        skip = (TextView) findViewById(R.id.skip);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so tapping left on the first page leaves it where it
                // is.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        // The pager adapter is set only when this task finishes, so until then the pager has no
        // pages.
        new GetImages().execute();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // The last index is count minus one; with five images, page 4 shows Finish.
                if (position == (mViewPager.getAdapter().getCount() - 1)) {
                    skip.setText("Finish");
                } else {
                    skip.setText("Back");
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows a progress dialog, downloads the gallery JSON off the main thread, and then builds the
     * pager back on the main thread in onPostExecute.
     */
    class GetImages extends AsyncTask<Void, String, String> {

        ProgressDialog pd;
        HashMap<String,String> params=new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Tutorials.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return ServerMethod.getSourceCode("https://intake.example/ws_IntakeFormsOnAppLoginPage/getIntakeFormHelpGallery");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            Log.d("VRV","tuto!!!!!!!!!!!!!! : "+s);
            try {
                    JSONObject job = new JSONObject(s);
                    // getString turns either a JSON boolean true or the string "true" into "true",
                    // so both forms pass.
                    if(job.getString("status").equals("true")) {

                        list =new ArrayList<>();
                        JSONArray jarray= job.getJSONArray("data");

                       // Each entry's help_image_link becomes one page, in array order; an entry
                       // without that key throws and lands in the catch.
                       for(int i=0;i<jarray.length();i++){
                           String help_image_link=jarray.getJSONObject(i).getString("help_image_link");
                           list.add(help_image_link);

                       }

                        adapter = new FullScreenImageAdapter(Tutorials.this,list);
                        mViewPager.setAdapter(adapter);
                        // Passing true lets the tab dots follow later adapter changes.
                        tabLayout.setupWithViewPager(mViewPager, true);

                    }
                    else{
                        Globals.showAlert(Tutorials.this, "", "" + job.getString("message"));
                    }

            } catch (JSONException e) {
                e.printStackTrace();
                // Catches both unparseable replies and replies missing the status, data or message
                // keys.
                Globals.showAlert(Tutorials.this, "", "Something went wrong.please try after some time");
            }
        }
    }


}
