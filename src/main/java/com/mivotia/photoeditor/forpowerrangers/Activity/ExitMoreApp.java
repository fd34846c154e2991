/*
 * Exit screen that offers a grid of other apps loaded from a remote JSON list. When the network is
 * available, onCreate sets up a three-column grid and sends one Volley GET. The response fills
 * appList, and showAppList then attaches the adapter, so the grid stays empty until a response
 * parses. Tapping an entry opens the store details page for its package, Yes closes this screen
 * and No starts SplashActivity, while Back does nothing. The request queue is kept in a field so
 * onDestroy can stop it.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.ConnectionUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.SpaceItemDecoration;
import com.mivotia.photoeditor.forpowerrangers.Idea.AppInfo;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.adapter.MoreAppsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener both for the two buttons and for grid taps reported by MoreAppsAdapter.
 */
public class ExitMoreApp extends AppCompatActivity implements View.OnClickListener, MoreAppsAdapter.OnItemClickListener {
    TextView yesButton;
    TextView noButton;
    /**
     * The same object as this, kept to pass as a Context.
     */
    private Activity activity;
    public MoreAppsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Filled by the response parser; onItemClick indexes it by adapter position, so it must be the
     * same list the adapter shows.
     */
    private ArrayList<AppInfo> appList;
    private RequestQueue requestQueue;

    // Back is ignored; the dialog is left through its buttons
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvity_exitmoreapps);
        activity = ExitMoreApp.this;

        yesButton = (TextView) findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);

        noButton = (TextView) findViewById(R.id.tvNo);
        noButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three apps per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        // Side padding is half of inline_padding; for example, 16 px gives 8 px on the left and
        // right.
        recyclerView.setPadding(
                getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2,
                0,
                getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2,
                0
        );

        if (ConnectionUtils.isNetworkAvailable(activity)) {
            loadMoreApps();
        } else {
            // Without a network no request is sent, and the grid stays empty.
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYes:
                finish();
                break;
            case R.id.tvNo:
                // Starts SplashActivity without calling finish() on this screen.
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                break;
        }
    }

    private void loadMoreApps() {
        appList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://apps.example/moreapps/list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("response -->  " + response);

                            JSONObject jsonResponse = new JSONObject(response);
                            // optJSONArray returns null for a missing or non-array key, so
                            // length() then throws, control lands in the catch below, and the grid
                            // stays empty.
                            JSONArray jsonArray = jsonResponse.optJSONArray("WildPhotoEditor");
                            System.out.println("jsonArray -->  " + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mainOBJ = jsonArray.getJSONObject(i);
                                appList.add(new AppInfo(mainOBJ.optString("name"),
                                        mainOBJ.optString("logo"),
                                        mainOBJ.optString("package"),
                                        mainOBJ.optString("image")));
                            }

                            // The adapter is set only after the whole array parses; an error
                            // partway leaves entries in appList but shows no grid.
                            showAppList();
                        } catch (Exception e) {
                            System.out.println("response --> " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only printed, and the user sees no message.
                System.out.println("response --> " + error.getMessage());
            }
        }) {
        };

        // Sixty-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call builds a new request queue; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Null when the network check skipped loading.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    private void showAppList() {
        // The adapter receives appList itself, so its positions match the lookup in onItemClick.
        adapter = new MoreAppsAdapter(activity, appList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int pos) {
        String pkgName = appList.get(pos).getPackageName();
        // Builds the store's web details URL for the package, and ACTION_VIEW lets whichever app
        // handles that link open it.
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
                "https://play.google.com/store/apps/details?id=" + pkgName));
        startActivity(intent);
    }
}
