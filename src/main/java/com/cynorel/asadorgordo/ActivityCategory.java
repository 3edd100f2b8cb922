/*
 * Lists the menu categories from the ViewCategory endpoint and opens ActivitySubCategory for the
 * one tapped. onCreate builds the adapter over categoryList, and CatItem then fetches the JSON and
 * appends one CategoryModel per array entry to that same list. The adapter is attached only after
 * the request ends, whether it succeeded or not. onItemClick looks up categoryList by the tapped
 * position, which relies on the adapter showing that list in order.
 */
package com.cynorel.asadorgordo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cynorel.asadorgordo.adapter.CategoryAdapter;
import com.cynorel.asadorgordo.helper.ConnectionDetector;
import com.cynorel.asadorgordo.helper.JSONParser;
import com.cynorel.asadorgordo.model.CategoryModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCategory extends ActionBarActivity implements AdapterView.OnItemClickListener {

    CategoryAdapter categoryAdapter;
    /**
     * Backing list shared with categoryAdapter; onPostExecute adds to it and onItemClick reads it
     * by position.
     */
    ArrayList<CategoryModel> categoryList = new ArrayList<>();
    Context context;

    ListView ag_gv_gallery;
    ProgressWheel progressBar;
    String webUrl;
    CatItem catItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.ag_toolbar);
        toolbar.setTitle("Carta");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        progressBar = (ProgressWheel) findViewById(R.id.fpi_pb_progress);
        ag_gv_gallery = (ListView) findViewById(R.id.ag_gv_gallery);
        ag_gv_gallery.setOnItemClickListener(this);
        // The adapter is built over the still-empty list and is attached to the ListView only in
        // onPostExecute.
        categoryAdapter = new CategoryAdapter(context, R.layout.show_categories_item, categoryList);

        LinearLayout no_connection_ll = (LinearLayout) findViewById(R.id.no_connection_ll);
        if (!ConnectionDetector.isConnectingToInternet(context)) {

            no_connection_ll.setVisibility(View.VISIBLE);
        } else {
            webUrl = "http://www.panel.example/PanelAdmin/App/api/api.php?function=ViewCategory";
            catItem = new CatItem();
            catItem.execute(webUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a fetch that is still running so onPostExecute does not fill the list after
        // leaving.
        if (catItem != null && catItem.getStatus() == AsyncTask.Status.RUNNING) {
            catItem.cancel(true);
        }
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the tapped category's title and id as the extras "category_name" and "cat_id".
        startActivity(new Intent(context, ActivitySubCategory.class).
                putExtra("category_name", categoryList.get(i).getCatTitle())
                .putExtra("cat_id", categoryList.get(i).getCatId()));
    }

    private class CatItem extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg) {

            return new JSONParser().getJSONFromUrl(arg[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            progressBar.spin();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                try {
                    // Expects success 1 and a data array of objects with id, category_name and
                    // menu_cat_image; the fourth constructor argument is always an empty string
                    // here.
                    if (result.getInt("success") == 1) {

                        JSONArray ja = result.getJSONArray("data");
                        for (int j = 0; j < ja.length(); j++) {
                            // If an entry lacks a key, the exception ends the loop, but the
                            // entries already added stay in the list.
                            JSONObject jo = (JSONObject) ja.get(j);
                            CategoryModel categoryModel = new CategoryModel(jo.getString("id"),
                                    jo.getString("category_name"), jo.getString("menu_cat_image"), "");
                            categoryList.add(categoryModel);
                        }
                    } else {
                        Toast.makeText(ActivityCategory.this, result.
                                getString("errorDesc"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivityCategory.this, getString(R.string.not_able_to_connect), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityCategory.this, getString(R.string.not_able_to_connect), Toast.LENGTH_LONG).show();
            }
            // Runs on every outcome, so after a failure the list is still shown with any entries
            // added so far, possibly none.
            ag_gv_gallery.setAdapter(categoryAdapter);
            ag_gv_gallery.setVisibility(View.VISIBLE);
        }
    }
}
