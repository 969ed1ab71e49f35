package com.soltator.android.wineexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks vintage years; "done" returns them as selected_vintage_years.
 */
public class FilterSelectVintageActivity extends AppCompatActivity {

    private ArrayList<Integer> selectedYears = new ArrayList<>();

    /** The years from this one back to 1950, newest first. */
    public static List<Integer> createVintageYears() {
        List<Integer> years = new ArrayList<>();
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year >= 1950; year--) {
            years.add(year);
        }
        return years;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_select_vintage_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        if (getIntent().getSerializableExtra("selected_vintage_years") != null) {
            selectedYears = (ArrayList<Integer>) getIntent().getSerializableExtra("selected_vintage_years");
        }
        final List<Integer> years = createVintageYears();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<FilterItemViewHolder>() {
            @Override
            public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final FilterItemViewHolder holder, int position) {
                final Integer year = years.get(position);
                holder.icon.setImageResource(R.drawable.icon_vintage);
                holder.name.setText(String.valueOf(year));
                holder.selection.setVisibility(selectedYears.contains(year) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectedYears.remove(year)) {
                            selectedYears.add(year);
                        }
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return years.size();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            supportFinishAfterTransition();
            return true;
        } else if (R.id.action_done == item.getItemId()) {
            Intent result = new Intent();
            result.putExtra("selected_vintage_years", selectedYears);
            setResult(Activity.RESULT_OK, result);
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
