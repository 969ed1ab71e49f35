package com.soltator.android.wineexplorer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.restmanager.vivinomodels.ExploreResult;
import com.android.vivino.restmanager.vivinomodels.MatchBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.wineexplorer.ExplorerTracker;
import com.soltator.android.wineexplorer.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The results of an explorer search: runs the explore search with every filter of the intent and
 * lists the wines found. The answer is shown on the main thread.
 */
public class WineExplorerResultsActivity extends AppCompatActivity {

    private final List<MatchBackend> matches = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorer_results_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ExplorerTracker.track(ExplorerTracker.TrackingEvent.EXPLORER_SEARCH_RESULTS_SCREEN_SHOW);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.explorer_result_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.name)).setText(matches.get(position).vintage.getName());
            }

            @Override
            public int getItemCount() {
                return matches.size();
            }
        };
        recyclerView.setAdapter(adapter);

        ArrayList<WineType> wineTypes = (ArrayList<WineType>) getIntent().getSerializableExtra("wine_types");
        List<Integer> wineTypeIds = null;
        if (wineTypes != null) {
            wineTypeIds = new ArrayList<>();
            for (WineType wineType : wineTypes) {
                wineTypeIds.add(wineType.number());
            }
        }
        ApiClient.getInstance().apiService.explore(0, 25,
                (ArrayList<Long>) getIntent().getSerializableExtra("wine_style_ids"), wineTypeIds,
                (ArrayList<Long>) getIntent().getSerializableExtra("grape_ids"),
                (Float) getIntent().getSerializableExtra("price_range_minimum"),
                (Float) getIntent().getSerializableExtra("price_range_maximum"), false, null,
                (Float) getIntent().getSerializableExtra("average_rating"), null, null, null, null,
                (ArrayList<String>) getIntent().getSerializableExtra("country_codes"),
                (ArrayList<Long>) getIntent().getSerializableExtra("food_pairing_ids"),
                (ArrayList<Integer>) getIntent().getSerializableExtra("wine_years"),
                (Long) getIntent().getSerializableExtra("merchant_id"),
                (ArrayList<Long>) getIntent().getSerializableExtra("region_ids"))
                .enqueue(new Callback<ExploreResult>() {
                    @Override
                    public void onResponse(Call<ExploreResult> call, final Response<ExploreResult> response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.isSuccessful() && response.body() != null && response.body().matches != null) {
                                    matches.addAll(response.body().matches);
                                }
                                ((TextView) findViewById(R.id.count)).setText(getResources().getQuantityString(R.plurals.wines_found, matches.size(), matches.size()));
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ExploreResult> call, Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) findViewById(R.id.count)).setText(R.string.no_connection);
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
