/*
 * Fills one market row of promoted wines for the user's country. loadData runs synchronously: it
 * reads the country and state from preferences, looks up a drawable named after the country, and
 * uses a remote flag to pick a feed. One feed fetches deals, sorts them by price and saves their
 * vintages; the other fetches promos and keeps only those currently valid with a price (in the US,
 * also offered in the user's state), needing at least two. The chosen adapter, the country and the
 * background are stored in fields that createPromosHolder reads when it makes a holder, since
 * bindViewHolder does nothing. The header text and the read-more dialog take per-country values
 * from promoInfoFor.
 */
package com.soltator.android.marketsection.binders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.jsonModels.DealResponse;
import com.android.vivino.jsonModels.Promo;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.ReadMoreDialogFragment;
import com.soltator.android.marketsection.adapters.DealsAdapter;
import com.soltator.android.marketsection.adapters.PromoAdapter;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PromosBinder extends BaseBinder {

    private static String TAG = PromosBinder.class.getSimpleName();
    /**
     * Private, so only loadData here sets it, to a DealsAdapter or a PromoAdapter, and only when
     * that feed has something to show.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Read from preferences with an empty default, so without a stored value it is "", not null.
     */
    private String country;
    /**
     * Stays at its previous value, null at first, when no drawable matches the country.
     */
    private Drawable background;
    
    private FragmentActivity hostActivity;
    
    /** 0 means the list is not scrolled to the end;
     * 1 means scrolled to the end;
     * 2 means scrolled to the end twice.
     */
    private int promoScrollState = 0;

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createPromosHolder(parent);
    }

    public PromosBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, FragmentActivity activity) {
        super(viewTypeManager);
        this.hostActivity = activity;
    }
    

    /**
     * bindViewHolder is empty, so the row is filled only here. It uses adapter, country and
     * background as they are when the holder is created. A holder created before loadData has set
     * them gets no list adapter and a header built from an empty PromoInfo.
     */
    private PromosViewHolder createPromosHolder(ViewGroup parent) {
        // The view holds the list, the header text and the picture; everything below is wired once
        // per holder.
        final PromosViewHolder holder = new PromosViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_promos, parent, false));
        // If loadData has not yet stored an adapter, this passes null and the list stays empty.
        holder.wines.setAdapter(adapter);
        // Turned off so the list's scrolls are not dispatched to a nested-scrolling parent.
        holder.wines.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that changes in the adapter's contents do not change its own
        // size, so it can skip laying itself out again.
        holder.wines.setHasFixedSize(true);
        holder.wines.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The adapter is read from the field at each stop, so the item count is the one of
                // the latest load.
                if (adapter != null && newState ==  RecyclerView.SCROLL_STATE_IDLE){
                    LinearLayoutManager lm = (LinearLayoutManager) holder.wines.getLayoutManager();
                    // With 10 promos the end is reached when index 9 is visible; the first such
                    // stop posts LoadMoreEvent(false), the second LoadMoreEvent(true), and a stop
                    // away from the end resets the state.
                    if(lm.findLastVisibleItemPosition() == adapter.getItemCount() - 1){
                        if (promoScrollState == 0){
                            EventBus.getDefault().post(new LoadMoreEvent(false));
                            promoScrollState = 1;

                        } else if(promoScrollState == 1) {
                            EventBus.getDefault().post(new LoadMoreEvent(true));
                            promoScrollState = 2;
                        }
                    } else {
                        promoScrollState = 0;
                    }
                }
            }
            
        });
        // An unknown country yields a PromoInfo with empty strings and a null winery id.
        final PromoInfo promoInfo = promoInfoFor(country);
        holder.subtitle.setText(hostActivity.getString(R.string.im_the_wine_curator_at_soltator,promoInfo.name, promoInfo.rating, promoInfo.region));
        
        try {
            holder.subtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MainApplication.getInstance().postEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId,
                            "Band type", "Promo offers",
                            "Action", "Read more",
                            "Position of the band", getBandPosition(0));

                    // The same tag as the editorial band, so any dialog shown under that tag is
                    // removed before this one is shown.
                    FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();
                    Fragment prev = hostActivity.getSupportFragmentManager().findFragmentByTag("ReadMoreDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                        
                    }
                    ft.addToBackStack(null);

                    // Create and show the dialog
                    ReadMoreDialogFragment.newInstance(hostActivity.getString(R.string.handpicked_soltator_deals),
                            hostActivity.getString(R.string.my_name_is__,promoInfo.fullName, promoInfo.rating, promoInfo.region),
                            country, promoInfo.wineryId
                            ).show(ft, "ReadMoreDialogFragment");
                }
            });
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "NotFoundException: " + e);
        }

        // Without a country drawable, the picture keeps what the layout gives it.
        if (background != null)
            holder.picture.setImageDrawable(background);
        return holder;
    }

    /**
     * Gives fixed header values for eight two-letter country codes; "gb" and "de" leave the winery
     * id null, and any other code, or null, gets the defaults.
     */
    public static PromoInfo promoInfoFor(String country) {
        PromoInfo promoInfo = new PromoInfo();
        // The constant is on the left, so a null country falls through every branch instead of
        // throwing.
        if ("us".equals(country)) {
            promoInfo.name = "Alex";
            promoInfo.fullName = "Alex Carter";
            promoInfo.rating = "5";
            promoInfo.region = "the U.S.";
            promoInfo.wineryId = 11916380L;
        } else if ("gb".equals(country)) {
            promoInfo.name = "Sam";
            promoInfo.fullName = "Sam Turner";
            promoInfo.rating = "1";
            promoInfo.region = "the UK.";
        } else if ("dk".equals(country)) {
            promoInfo.name = "Nils";
            promoInfo.fullName = "Nils Holm";
            promoInfo.rating = "1";
            promoInfo.region = "Danmark";
            promoInfo.wineryId = 798352L;
        } else if ("es".equals(country)) {
            promoInfo.name = "Marc";
            promoInfo.fullName = "Marc Dubois";
            promoInfo.rating = "1";
            promoInfo.region = "España";
            promoInfo.wineryId = 13124171L;
        } else if ("it".equals(country)) {
            promoInfo.name = "Luca";
            promoInfo.fullName = "Luca Rossi";
            promoInfo.rating = "2";
            promoInfo.region = "Italia";
            promoInfo.wineryId = 12919404L;
        } else if ("nl".equals(country)) {
            promoInfo.name = "Jan";
            promoInfo.fullName = "Jan de Vries";
            promoInfo.rating = "1.5";
            promoInfo.region = "België en Nederland";
            promoInfo.wineryId = 639771L;
        } else if ("de".equals(country)) {
            promoInfo.name = "Max";
            promoInfo.fullName = "Max Keller";
            promoInfo.rating = "1";
            promoInfo.region = "Deutschland";
        } else if ("fr".equals(country)) {
            promoInfo.name = "Sam";
            promoInfo.fullName = "Sam Moreau";
            promoInfo.rating = "1.5";
            promoInfo.region = "France";
            promoInfo.wineryId = 4850948L;
        }
        return promoInfo;
    }

    /**
     * Empty: a promo row is filled only when its holder is created.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    }

    /**
     * Blocks on the network and lets IOException reach the caller; synchronized, so the fields it
     * sets are not written by two loads at once.
     */
    @Override
    public final synchronized void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);
        country = ApiClient.getInstance().getPreferences().getString("pref_key_country", "");
        String state = ApiClient.getInstance().getPreferences().getString("pref_key_state", null);
        if (country != null) {
            // Get the background for this country
            try {
                // For the code "dk", this looks up a drawable named market_promos_dk;
                // getIdentifier returns 0 when there is none, and getDrawable then throws, which
                // the catch below absorbs.
                background = ContextCompat.getDrawable(hostActivity, hostActivity.getResources().getIdentifier("market_promos_" + country, "drawable", hostActivity.getPackageName()));
            } catch (Exception e) {
                // Ignored: no background for this country
            }
            
            // A value of exactly 1 selects the deals feed; any other value selects the older promo
            // feed.
            if (AnalyticsHelper.getLongValue(Key.promo_new_feed) == 1){
                //New deals feed
                retrofit2.Call<List<DealResponse>> dealsCall = ApiClient.getInstance().apiService.getDeals(country, country, state);
                // Blocking call; an unsuccessful response, or a null or empty body, falls through
                // to onEmpty.
                retrofit2.Response<List<DealResponse>> dealsResponse = dealsCall.execute();
                
                if (dealsResponse.isSuccessful()) {
                    final List<DealResponse> deals = dealsResponse.body();
                    
                    if (deals != null && !deals.isEmpty()) {
                        
                        //sort deals by their price
                        Collections.sort(deals, new Comparator<DealResponse>(){
                        
                            @Override public int compare(DealResponse o1, DealResponse o2) {
                                // Ascending by price amount: 12.5 and 9.99 sort as 9.99 first.
                                return Float.compare(o1.price.amount, o2.price.amount); //from small to large
                            }
                        });
                        
                        // The vintages are saved together; if one save throws,
                        // setTransactionSuccessful is skipped and the finally block still ends the
                        // transaction.
                        DaoSession.beginTransaction();
                        try {
                            for (DealResponse deal : deals) {
                                if (deal.vintage != null) {
                                    VintageHelper.saveVintage(deal.vintage);
                                }
                            }
                            DaoSession.setTransactionSuccessful();
                        } finally {
                            DaoSession.endTransaction();
                        }
                        
                        // The adapter gets the band position for its own use and replaces the
                        // field before onLoaded, so holders created afterwards get it.
                        DealsAdapter dealsAdapter = new DealsAdapter(hostActivity, getBandPosition(0));
                        dealsAdapter.deals.addAll(deals);
                        this.adapter = dealsAdapter;
                        // Logged once per successful load, not once per display.
                        MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type", "Deals", "Position of the band", getBandPosition(0));
                        onLoaded();
                        // Returning skips onEmpty; every path that shows no adapter ends
                        // there.
                        return;
                    }
                }
            } else {
                
                //Old promo feed
                retrofit2.Call<List<Promo>> call = ApiClient.getInstance().apiService.getPromos(country, country, state);
                // Blocking call, as in the deals branch.
                retrofit2.Response<List<Promo>> response = call.execute();
                
                // Taken once, so every promo is checked against the same instant.
                final Date today = new Date(System.currentTimeMillis());
                List<Promo> filteredPromos = new ArrayList<>();
                
                if (response.isSuccessful()) {
                    for (Promo promo : response.body()) {
                        // A promo is kept only if it has a product URL, a display start already
                        // passed, an end still ahead and a price: with the start yesterday and the
                        // end tomorrow it stays; with the end yesterday it is skipped.
                        if (!(promo.product != null && promo.product.url != null
                                && promo.offer.megaphone_valid_from != null && today.after(promo.offer.megaphone_valid_from)
                                && promo.offer.ends_at != null && today.before(promo.offer.ends_at))
                                || promo.offer.price == null) {
                            continue;
                        }
                        if (country.equals("us")) {
                            // US promos must list the user's state: a state code of "ca" is
                            // compared as "CA" against promo.states, and a missing state or code
                            // skips the promo.
                            String stateCode = Address.getStateCode(state, hostActivity);

                            if (state == null || stateCode == null || !promo.states.contains(stateCode.toUpperCase())
                                    || !(promo.offer.ends_at == null || today.before(promo.offer.ends_at))) {
                                continue;
                            }
                        } else {
                            // Skip expired promos for non US countries
                            if (!(promo.offer.ends_at == null || (promo.offer.ends_at != null && today.before(promo.offer.ends_at)))) {
                                // Skips a promo whose end date has passed.
                                continue;
                            }
                        }

                        filteredPromos.add(promo);
                    }
    
                    // A single valid promo is not enough; with fewer than two, the flow reaches
                    // onEmpty.
                    if (filteredPromos.size() >= 2) {
                        //sort wines by their price
                        Collections.sort(filteredPromos, new Comparator<Promo>(){
        
                            @Override public int compare(Promo o1, Promo o2) {
                                // Ascending by offer price, so the cheapest promo comes first.
                                return Float.compare(o1.offer.price.price, o2.offer.price.price);
                            }
                        });
    
                        // Create the adapter
                        PromoAdapter promoAdapter = new PromoAdapter(hostActivity, getBandPosition(0));
                        // Filled before it is stored in the field, so a holder created after this
                        // point gets a complete list.
                        promoAdapter.promos.addAll(filteredPromos);
                        this.adapter = promoAdapter;
                        MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type", "Promo offers", "Position of the band", getBandPosition(0));
                        onLoaded();
                        return;
                    }
                }
            }
        }
        // We didn't get any promos this time
        onEmpty();
    }

    /**
     * Finds the row's views once; createPromosHolder fills them right after.
     */
    static final class PromosViewHolder extends RecyclerView.ViewHolder {

        RecyclerView wines;
        TextView title;
        TextView subtitle;

        ImageView picture;

        public PromosViewHolder(View view) {
            super(view);
            wines = (RecyclerView) view.findViewById(R.id.wines);
            title = (TextView) view.findViewById(R.id.promos_title);
            subtitle = (TextView) view.findViewById(R.id.promos_subtitle);
            picture = (ImageView) view.findViewById(R.id.expert_picture);
        }
    }

    /**
     * Its defaults, empty strings and a null winery id, are what promoInfoFor returns for an
     * unlisted country.
     */
    public static final class PromoInfo {
        public String name = "";
        public String fullName = "";
        public String rating = "";
        public String region = "";
        public Long wineryId = null;
    }
}
