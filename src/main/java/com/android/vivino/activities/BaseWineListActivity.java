/*
 * Shows the vintages stored in the local database in a RecyclerView, filtered by search text and
 * by ticked wine types and ordered by name or rating. Each text edit goes to a Debouncer built
 * around BaseWineListUpdater rather than straight to the list. The sort and filter button starts
 * SortAndFilterActivity for a result, and a returned selection map is kept. refreshList rebuilds
 * the shared vintages list from the database on every call and tells the adapter, which reads that
 * same list.
 */
package com.android.vivino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vivino.adapters2.VintageClickBinder;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.trackers.MultiTracker;
import com.soltator.android.helpers.Debouncer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import soltator.web.app.R;

/**
 * The stored wines, narrowed by the search text as it settles and by the sort and filter screen's
 * selection. A wine's buy badge opens the quantity picker.
 */
public class BaseWineListActivity extends AppCompatActivity {

    /**
     * Request code that ties onActivityResult to the sort and filter screen.
     */
    private static final int SORT_AND_FILTER = 1;

    /**
     * Package-private; null means no text filter, and the match ignores case.
     */
    String searchQuery;
    /**
     * Null until the sort and filter screen returns RESULT_OK. It is sent back to that screen as
     * the "selection" extra, keyed by SortAndFilterActivity.ReturnType values.
     */
    private HashMap selection;
    /**
     * Final and refilled in place, so the adapter always reads the current contents.
     */
    private final List<Vintage> vintages = new ArrayList<>();
    private VintageClickBinder clickBinder;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_wine_list);
        clickBinder = new VintageClickBinder(this, getSupportFragmentManager());
        // BaseWineListUpdater receives the settled text from the debouncer; nothing here refreshes
        // the list directly.
        final Debouncer debouncer = new Debouncer(new BaseWineListUpdater(this), 300);
        ((EditText) findViewById(R.id.wine_list_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                debouncer.setValue(s.toString());
            }
        });
        findViewById(R.id.wine_list_sort_filter).setOnClickListener(new BaseWineListClickListener(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass because RecyclerView.ViewHolder is abstract; rows
                // are filled by looking views up in onBindViewHolder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wine_list_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Vintage vintage = vintages.get(position);
                ((TextView) holder.itemView.findViewById(R.id.wine_name)).setText(vintage.getName());
                View badge = holder.itemView.findViewById(R.id.buy_badge);
                // The vintage travels on the badge's tag under R.id.vintage_id for the click
                // binder to read.
                badge.setTag(R.id.vintage_id, vintage);
                clickBinder.bind(badge, MultiTracker.Event140Parent.WINE_LIST, true, WineShowHelper.MY_WINES);
            }

            @Override
            public int getItemCount() {
                return vintages.size();
            }
        };
        RecyclerView list = (RecyclerView) findViewById(R.id.wine_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // At start there is no query and no selection, so every stored vintage is shown by name.
        refreshList();
    }

    void openSortAndFilter() {
        startActivityForResult(new Intent(this, SortAndFilterActivity.class).putExtra("selection", selection), SORT_AND_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SORT_AND_FILTER && resultCode == RESULT_OK) {
            // data is read without a null check whenever the result is RESULT_OK.
            selection = (HashMap) data.getSerializableExtra("selection");
            refreshList();
        }
    }

    /** Shows the stored wines whose name holds the search text, of the ticked types, in the ticked order. */
    void refreshList() {
        List types = selection == null ? null : (List) selection.get(SortAndFilterActivity.ReturnType.WINE_TYPE);
        List sort = selection == null ? null : (List) selection.get(SortAndFilterActivity.ReturnType.SORT);
        vintages.clear();
        for (Vintage vintage : DaoSession.vintageDao.loadAll()) {
            String name = vintage.getName() == null ? "" : vintage.getName().toLowerCase();
            // Passes when no type is ticked. Otherwise the vintage needs a wine with a type whose
            // number is in the list; e.g. types [1] drops a vintage whose wine or type is missing.
            boolean typeTicked = types == null || types.isEmpty()
                    || (vintage.getLocal_wine() != null && vintage.getLocal_wine().getType_id() != null
                    && types.contains(vintage.getLocal_wine().getType_id().number()));
            if ((searchQuery == null || name.contains(searchQuery.toLowerCase())) && typeTicked) {
                vintages.add(vintage);
            }
        }
        // A sort list containing 1 selects rating order. Any other list, or no selection, sorts by
        // name.
        Collections.sort(vintages, sort != null && sort.contains(1) ? BY_RATING : BY_NAME);
        adapter.notifyDataSetChanged();
    }

    private static final Comparator<Vintage> BY_NAME = new Comparator<Vintage>() {
        @Override
        public int compare(Vintage a, Vintage b) {
            // String.valueOf turns a null name into the text "null" instead of throwing, so such a
            // vintage sorts as that word.
            return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
        }
    };

    /** The best rated first; a wine without ratings last. */
    private static final Comparator<Vintage> BY_RATING = new Comparator<Vintage>() {
        @Override
        public int compare(Vintage a, Vintage b) {
            // Arguments are swapped for descending order; averages 4.2, none and 3.8 come out as
            // 4.2, 3.8, none.
            return Float.compare(rating(b), rating(a));
        }
    };

    /**
     * A missing statistics row or a missing average both count as 0.
     */
    private static float rating(Vintage vintage) {
        return vintage.getLocal_statistics() == null || vintage.getLocal_statistics().getRatings_average() == null
                ? 0 : vintage.getLocal_statistics().getRatings_average();
    }
}
