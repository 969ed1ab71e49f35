/*
 * Builds a market band that shows a computed top list with up to four price levels. loadData
 * fetches the lists synchronously for the country and state stored in preferences. It files each
 * list by its level into a four-slot array, then reports onLoaded or onEmpty. newViewHolder
 * inflates the band, labels and shows only the level buttons that have a list, wires a scroll
 * listener and a LevelCheckedListener, and clicks the stored level so that listener fetches that
 * level's wines. If newViewHolder runs before a successful loadData, no level button is shown and
 * nothing is clicked, because country and topLists are still unset.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.MarketBandAdapter;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ComputationalTopListBinder extends BaseBinder {

    /**
     * Indexed by level minus one, so level 1 sits at index 0 and level 4 at index 3. It stays null
     * until loadData gets a non-empty response, and slots stay null for levels the server did not
     * return.
     */
    protected TopListBackend[] topLists = null;
    private String country;
    /**
     * Countries whose level buttons get currency-symbol labels and the plain price-range
     * background in newViewHolder.
     */
    private List<String> countryCodes = Arrays.asList("us", "nl", "de", "gb", "fr");
    /**
     * Load-more progress driven by LoadMoreScrollListener: 0 means nothing posted yet, 1 means the
     * first event was posted and 2 means the second. It goes back to 0 when scrolling stops away
     * from the last item.
     */
    int loadMoreState = 0;
    /**
     * Keyed by zero-based level index. UpdateVintagesRunnable sets an entry once prices for that
     * level arrive, and the adapter shows ratings only for levels marked here.
     */
    SparseBooleanArray loadedHolders = new SparseBooleanArray();

    public ComputationalTopListBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter bindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(bindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    protected final Context getContext() {
        return this.activity;
    }

    protected String getUpdatedEveryText() {
        return this.activity.getString(R.string.updated_every_);
    }

    /**
     * For the United States the title names the state stored in preferences. Other codes are
     * looked up in the local country table, and the title is an empty string when no row matches.
     */
    protected String getTitle() {
        if ("us".equals(country)) {
            return activity.getString(R.string.top_charts_in,
                    Address.getStateName(ApiClient.getInstance().getPreferences().getString("pref_key_state", ""), activity));
        } else {
            Country countryObj = DaoSession.countryDao.
                    queryBuilder().
                    where(CountryDao.Properties.Code.eq(country)).
                    build().unique();

            if (countryObj != null) {
                return activity.getString(R.string.top_charts_in, countryObj.getName());
            } else {
                return "";
            }
        }
    }


    @Override
    public synchronized void loadData(final MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);

        // Kept on the binder because getTitle and newViewHolder read it later.
        country = ApiClient.getInstance()
                .getPreferences()
                .getString("pref_key_country", "");

        // Asks for lists of the "computational" kind for the current locale, the stored country
        // and the stored state. execute() blocks the calling thread until the response arrives.
        retrofit2.Call<List<TopListBackend>> topListCall = ApiClient.getInstance().apiService.getTopLists(
                MainApplication.getLocale(),
                "computational",
                country,
                ApiClient.getInstance().getPreferences().getString("pref_key_state", null),
                false);

        retrofit2.Response<List<TopListBackend>> response = topListCall.execute();

        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
            // One slot per price level, so a list with level 2 lands at index 1. Lists with a null
            // or non-positive level are skipped and not counted.
            topLists = new TopListBackend[4];
            int added = 0;
            for (TopListBackend list : response.body()) {
                if (list.getLevel() != null && list.getLevel() > 0) {
                    topLists[list.getLevel() - 1] = list;
                    added++;
                }
            }

            // The server returned lists but none had a usable level, so the band is treated as
            // empty. topLists is left as an array of nulls.
            if (added == 0) {
                onEmpty();
                return;
            }

            // Tracking arguments are alternating key and value pairs, three pairs here.
            Serializable[] args = new Serializable[3 * 2];
            args[0] = "Band type";
            args[1] = getBandTitle();
            args[2] = "Position of the band";
            args[3] = this.getBandPosition(0);
            args[4] = "Level";
            // The preference holds a zero-based index, as LevelCheckedListener writes it, so
            // adding one reports the one-based level. With the default of 1, level 2 is reported.
            args[5] = MainApplication.getWineListPrefs().getInt(getLevelPreferenceKey(), 1) + 1;
            MainApplication.getInstance().postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND.eventId, args);
            onLoaded();
        } else {
            onEmpty();
        }
    }

    public String getBandTitle() {
        return "Computational top list";
    }

    @Override
    protected final VintageListAdapter createHeaderAdapter() {
        return new MarketBandAdapter(this.activity, fragmentManager) ;
    }

    /**
     * All setup happens here, because bindViewHolder does nothing.
     */
    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        TopListHolder holder = new TopListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_top_lists, parent, false));

        // Only the listed countries get currency labels, for example "gb" gives £ through ££££.
        // Any other country keeps the labels and backgrounds from the layout.
        if (countryCodes.contains(country)) {
            holder.level1Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_pricerange_empty));
            holder.level2Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_pricerange_empty));
            holder.level3Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_pricerange_empty));
            holder.level4Button.setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_pricerange_empty));
            switch (country) {
                case "gb":
                    holder.level1Button.setText("£");
                    holder.level2Button.setText("££");
                    holder.level3Button.setText("£££");
                    holder.level4Button.setText("££££");
                    break;
                case "nl":
                case "fr":
                case "de":
                    holder.level1Button.setText("€");
                    holder.level2Button.setText("€€");
                    holder.level3Button.setText("€€€");
                    holder.level4Button.setText("€€€€");
                    break;
                case "us":
                    holder.level1Button.setText("$");
                    holder.level2Button.setText("$$");
                    holder.level3Button.setText("$$$");
                    holder.level4Button.setText("$$$$");
                    break;
            }
        }

        // All four buttons start hidden, so only levels present in topLists become visible. For
        // example, lists at levels 1 and 3 leave buttons 2 and 4 hidden.
        holder.level1Button.setVisibility(View.GONE);
        holder.level2Button.setVisibility(View.GONE);
        holder.level3Button.setVisibility(View.GONE);
        holder.level4Button.setVisibility(View.GONE);

        if (this.topLists != null) {
            for (TopListBackend list : this.topLists) {
                if (list != null) {
                    if (list.getLevel() == 1) {
                        holder.level1Button.setVisibility(View.VISIBLE);
                    } else if (list.getLevel() == 2) {
                        holder.level2Button.setVisibility(View.VISIBLE);
                    } else if (list.getLevel() == 3) {
                        holder.level3Button.setVisibility(View.VISIBLE);
                    } else if (list.getLevel() == 4) {
                        holder.level4Button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        holder.winesList.addOnScrollListener(new LoadMoreScrollListener(this, holder));
        // Detaching the listener before clearCheck keeps the clear from firing a level change. The
        // real listener is attached only afterwards.
        holder.levelGroup.setOnCheckedChangeListener(null);
        holder.levelGroup.clearCheck();
        holder.levelGroup.setOnCheckedChangeListener(new LevelCheckedListener(this, holder));

        // Picks a zero-based index from the stored preference: the stored level if its slot is
        // filled, otherwise the first level. Stored 2 with topLists[2] filled clicks level3Button,
        // while stored 2 with topLists[2] null clicks level1Button. The click fires
        // LevelCheckedListener, which starts the network load for that level.
        Integer level = null;
        if (this.topLists != null) {
            if (this.topLists[MainApplication.getWineListPrefs().getInt(getLevelPreferenceKey(), 1)] == null) {
                level = 0;
            } else {
                level = MainApplication.getWineListPrefs().getInt(getLevelPreferenceKey(), 1);
            }
        }

        if (level != null) {
            switch (level) {
                case 0:
                    holder.level1Button.performClick();
                    break;
                case 1:
                    holder.level2Button.performClick();
                    break;
                case 2:
                    holder.level3Button.performClick();
                    break;
                case 3:
                    holder.level4Button.performClick();
                    break;
            }
        }

        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Hook that LevelCheckedListener calls before it fills the header texts. It does nothing here,
     * and subclasses may override it.
     */
    protected void prepareHolder(TopListHolder holder) {}

    /**
     * Preference key holding the selected zero-based level index. newViewHolder and loadData read
     * it, and LevelCheckedListener writes it.
     */
    protected String getLevelPreferenceKey() {
        return "market_toplist_level";
    }

    /**
     * Holds the band's views, looked up once by id, so the listeners and callbacks can reach them
     * directly.
     */
    public static final class TopListHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView descriptionView;
        TextView subtitleView;
        ImageView overlayView;
        RadioGroup levelGroup;
        RadioButton level1Button;
        RadioButton level2Button;
        RadioButton level3Button;
        RadioButton level4Button;
        RecyclerView winesList;
        TextView titleView;

        public TopListHolder(View v) {
            super(v);
            this.titleView = (TextView) v.findViewById(R.id.title);
            this.descriptionView = (TextView) v.findViewById(R.id.description);
            this.subtitleView = (TextView) v.findViewById(R.id.subtitle);
            this.levelGroup = (RadioGroup) v.findViewById(R.id.levels);
            this.level1Button = (RadioButton) v.findViewById(R.id.level1);
            this.level2Button = (RadioButton) v.findViewById(R.id.level2);
            this.level3Button = (RadioButton) v.findViewById(R.id.level3);
            this.level4Button = (RadioButton) v.findViewById(R.id.level4);
            this.winesList = (RecyclerView) v.findViewById(R.id.wines);
            this.imageView = (ImageView) v.findViewById(R.id.image);
            this.overlayView = (ImageView) v.findViewById(R.id.overlay);
        }
    }
}
