package com.soltator.android.marketsection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.TestScreens;
import com.android.vivino.activities.MainActivity;
import com.android.vivino.activities.StorefrontActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.jobqueue.UpdateUserSettingsJob;
import com.android.vivino.jsonModels.DealResponse;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.TextUtils;
import com.soltator.android.marketsection.adapters.DealsAdapter;
import com.soltator.android.marketsection.binders.ComputationalTopListBinder;
import com.soltator.android.marketsection.binders.EditorialBinder;
import com.soltator.android.marketsection.binders.MarketBazookaBinder;
import com.soltator.android.marketsection.binders.MlRecommendationsBinder;
import com.soltator.android.marketsection.binders.PriceAgentBinder;
import com.soltator.android.marketsection.binders.PromoCouponBinder;
import com.soltator.android.marketsection.binders.PromosBinder;
import com.soltator.android.marketsection.binders.RecommendedMerchantsBinder;
import com.soltator.android.marketsection.binders.WineStyleBinder;
import com.soltator.android.marketsection.binders.cart.MerchantBinder;
import com.soltator.android.marketsection.binders.cart.MerchantUpsellBinder;
import com.soltator.android.marketsection.binders.cart.SimilarWinesBinder;
import com.soltator.android.marketsection.binders.cart.TopPicksBinder;
import com.soltator.android.marketsection.binders.cart.WineTypeBinder;
import com.soltator.android.marketsection.binders.cart.YouMightAlsoLikeBinder;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.wineexplorer.activities.StorefrontMoreFiltersActivity;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import backend.BackendRule;
import backend.BackendStandIn;

import org.greenrobot.essentials.ObjectCache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

/**
 * The started app's market tab, for a shopper in California, against the backend stand-in and
 * the Realtime Database stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class MarketTabTest {

    /**
     * As a class rule, its before and after steps run once for the whole class, not around each
     * test.
     */
    @ClassRule
    public static final ExternalResource backend = new BackendRule();

    /**
     * Set in openMarketTab before each test, together with the market's RecyclerView below.
     */
    private MarketSectionFragment market;
    private RecyclerView list;

    @Before
    public void openMarketTab() throws Exception {
        // commit() writes synchronously, so the country and state are stored before the activity
        // reads them.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "us").putString("pref_key_state", "CA").commit();
        // The user's wine styles come in with a job the app queues at start.
        TestScreens.awaitRunningClock(() -> DaoSession.userWineStyleDao.count() > 0);
        // setup() and visible() take the activity to resumed with an attached window, so its
        // fragments have views to look up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        market = (MarketSectionFragment) activity.getSupportFragmentManager().findFragmentByTag("market");
        list = market.getView().findViewById(R.id.market_list);
        // Every test starts from a market whose bands have all been tried.
        awaitLoaded();
    }

    private void awaitLoaded() throws Exception {
        awaitLoaded(market);
    }

    /** Waits for the section's bands to load. */
    private static void awaitLoaded(LazyLoadingListFragment section) throws Exception {
        // The spinner goes once the last band, or the spinner itself in its turn, has loaded.
        List<DataBinder> bands = section.binderAdapter.binders;
        // The bands list is read once. With, say, 12 binders, this waits for loadPosition 11 or
        // more and for the binder at index 11 to show no row.
        TestScreens.awaitRunningClock(() -> section.loadPosition >= bands.size() - 1 && bands.get(bands.size() - 1).getItemCount() == 0);
    }

    private List<Class<?>> shownBands() {
        return shownBands(market);
    }

    private static List<Class<?>> shownBands(LazyLoadingListFragment section) {
        List<Class<?>> shown = new ArrayList<>();
        for (DataBinder binder : section.binderAdapter.binders) {
            // A band counts once however many rows it has; rows() below lists it once per row
            // instead.
            if (binder.getItemCount() > 0) {
                shown.add(binder.getClass());
            }
        }
        return shown;
    }

    /** The row of a band, laid out. */
    private View row(Class<?> band) {
        return row(market, list, band);
    }

    private static View row(LazyLoadingListFragment section, RecyclerView list, Class<?> band) {
        // Only the band's first position is used, so for a band with several rows this returns its
        // first row.
        int position = positions(section, band).get(0);
        // scrollToPosition takes effect on the next layout, so measure and layout run right after
        // it. They use a fixed 1080 by 16000 pixel area, and holders are created for the rows that
        // fall in it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(16000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 16000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list positions of a band's rows. */
    private static List<Integer> positions(LazyLoadingListFragment section, Class<?> band) {
        List<Integer> positions = new ArrayList<>();
        for (int position = 0; position < section.binderAdapter.getItemCount(); position++) {
            // Maps each adapter position to the binder that owns its view type and compares
            // classes exactly, so a subclass of band would not match.
            if (section.binderAdapter.getDataBinder(section.binderAdapter.getItemViewType(position)).getClass() == band) {
                positions.add(position);
            }
        }
        if (positions.isEmpty()) {
            // Fails the test with the band's name instead of returning an empty list.
            throw new AssertionError(band + " not shown");
        }
        return positions;
    }

    @Test
    public void showsTheBandsTheStandInFillsInOrder() throws Exception {
        // Order and row count both matter here: EditorialBinder appears twice, so two editorial
        // rows are expected.
        assertEquals(Arrays.asList(MarketBazookaBinder.class, PromoCouponBinder.class, ComputationalTopListBinder.class,
                MlRecommendationsBinder.class, PromosBinder.class, WineStyleBinder.class, PriceAgentBinder.class,
                EditorialBinder.class, EditorialBinder.class, RecommendedMerchantsBinder.class), rows());
        RecyclerView recommended = row(MlRecommendationsBinder.class).findViewById(R.id.wines);
        // At least two wines must be in the recommendations band's own inner list.
        assertTrue(recommended.getAdapter().getItemCount() >= 2);
    }

    /** The band of each row, so a band of two rows counts twice. */
    private List<Class<?>> rows() {
        List<Class<?>> rows = new ArrayList<>();
        for (DataBinder binder : market.binderAdapter.binders) {
            for (int i = 0; i < binder.getItemCount(); i++) {
                rows.add(binder.getClass());
            }
        }
        return rows;
    }

    @Test
    public void swipeToRefreshLoadsTheBandsAgain() throws Exception {
        // In France the bazooka banner has not started yet.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "fr").commit();
        // The refresh listener is a private field of SwipeRefreshLayout; calling its onRefresh
        // directly stands in for the swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(market.refreshLayout)).onRefresh();
        // Waits for the load position to pass 1, then for the whole reload, whose bands follow the
        // France setting stored above.
        TestScreens.awaitRunningClock(() -> market.loadPosition > 1);
        awaitLoaded();

        // No bazooka band in France, while editorial bands are still shown.
        assertFalse(shownBands().contains(MarketBazookaBinder.class));
        assertTrue(shownBands().contains(EditorialBinder.class));
    }

    @Test
    public void tappingTheCouponCopiesItsCode() {
        // row() lays the coupon row out so the click reaches a bound view.
        row(PromoCouponBinder.class).performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SPRING10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aListComingToRestOnItsLastWinePostsLoadMore() throws Exception {
        RecyclerView wines = row(MlRecommendationsBinder.class).findViewById(R.id.wines);
        // The list shows its last wine: a drag that comes to rest there, twice.
        List<LoadMoreEvent> events = restAtTheEnd(wines, 2);
        // Two rests at the end give two events: the first with again false, the second with again
        // true.
        assertFalse(events.get(0).again);
        assertTrue(events.get(1).again);
    }

    /** The load-more events of a list brought to its last wine, by drags that rest there. */
    private static List<LoadMoreEvent> restAtTheEnd(RecyclerView wines, int drags) throws Exception {
        // Registered only for this drive and unregistered in finally, so a failing drive does not
        // leave a subscriber on the default bus.
        LoadMoreEvents subscriber = new LoadMoreEvents();
        EventBus.getDefault().register(subscriber);
        try {
            // Scrolls to the last wine and lays the list out at its current size, so the scroll is
            // applied before the state changes.
            wines.scrollToPosition(wines.getAdapter().getItemCount() - 1);
            wines.measure(View.MeasureSpec.makeMeasureSpec(wines.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(wines.getHeight(), View.MeasureSpec.EXACTLY));
            wines.layout(wines.getLeft(), wines.getTop(), wines.getRight(), wines.getBottom());
            // setScrollState is private in RecyclerView and is what reports state changes to
            // scroll listeners, so invoking it imitates a drag without touch events.
            Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            setScrollState.setAccessible(true);
            for (int i = 0; i < drags; i++) {
                // Each pass is one drag that comes to rest: DRAGGING, then IDLE.
                setScrollState.invoke(wines, RecyclerView.SCROLL_STATE_DRAGGING);
                setScrollState.invoke(wines, RecyclerView.SCROLL_STATE_IDLE);
            }
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        // With @Subscribe's default thread mode, EventBus delivers on the posting thread, so
        // events posted during the loop are already in the list.
        return subscriber.events;
    }

    @Test
    public void anEditorialRowBoundAgainPostsOneLoadMoreForOneRestAtItsEnd() throws Exception {
        // The editorial row's inner list is taken before the rebind, to check below that it
        // survives it.
        RecyclerView wines = row(EditorialBinder.class).findViewById(R.id.wines);
        // The market's rows bound again, as a refresh of its data binds them.
        market.binderAdapter.notifyDataSetChanged();
        // The same inner list after the rebind, so the holder was bound again instead of being
        // replaced.
        assertSame(wines, row(EditorialBinder.class).findViewById(R.id.wines));

        List<LoadMoreEvent> events = restAtTheEnd(wines, 1);
        // Exactly one event for one rest, so a row bound twice still answers a rest once.
        assertEquals(1, events.size());
        assertFalse(events.get(0).again);
    }

    @Test
    public void aTopListAnsweredAfterItsHolderShowsAnotherKeepsOffThatHolder() throws Exception {
        // Lays out and binds the editorial rows, which starts their top list fetches.
        row(EditorialBinder.class);
        // topListCache is a private static field of EditorialBinder, so it is read with get(null).
        Field field = EditorialBinder.class.getDeclaredField("topListCache");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        ObjectCache<Long, ?> cache = (ObjectCache<Long, ?>) field.get(null);
        // The stand-in's editorial lists in their order: Editors' picks (1), Weekly favourites (2).
        TestScreens.awaitRunningClock(() -> cache.containsKey(1L) && cache.containsKey(2L));
        // Removing list 1 makes the next bind to Editors' picks fetch it again, while list 2 stays
        // cached.
        cache.remove(1L);
        List<Integer> rows = positions(market, EditorialBinder.class);
        // The holder of the first editorial row, which is reused below for both rows.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(rows.get(0));
        RecyclerView wines = holder.itemView.findViewById(R.id.wines);

        // The holder is bound to Editors' picks, which is fetched again, and then, before the
        // answer, recycled for Weekly favourites, which shows at once.
        market.binderAdapter.onBindViewHolder(holder, rows.get(0));
        // The same holder is bound to the second row while list 1 is still being fetched.
        market.binderAdapter.onBindViewHolder(holder, rows.get(1));
        // List 2 is cached and shows at once, so this is the adapter for Weekly favourites.
        RecyclerView.Adapter<?> weeklyFavourites = wines.getAdapter();
        // Waits for the late answer for list 1 to arrive.
        TestScreens.awaitRunningClock(() -> cache.containsKey(1L));

        // The late answer left the holder's inner list with the second row's adapter.
        assertSame(weeklyFavourites, wines.getAdapter());
    }

    @Test
    public void theLevelButtonsComeBackWhenTheServerFailsALevelsList() throws Exception {
        // The laid-out top chart row, which holds the group of level buttons.
        View chart = row(ComputationalTopListBinder.class);
        RadioGroup levels = chart.findViewById(R.id.levels);
        // All level buttons must be enabled first, so the disabled state checked below comes from
        // the click.
        TestScreens.awaitRunningClock(() -> enabled(levels));
        // Level 1 is Top rated reds (list 5), which the server fails.
        BackendStandIn.setUnavailable("api/toplists/5");

        chart.findViewById(R.id.level1).performClick();

        // Checked right after the click: the buttons are off while the list is requested.
        assertFalse(enabled(levels));
        // They come back on after the server fails the request.
        TestScreens.awaitRunningClock(() -> enabled(levels));
    }

    private static boolean enabled(RadioGroup levels) {
        // True only if every child is enabled; a group with no children counts as enabled.
        for (int i = 0; i < levels.getChildCount(); i++) {
            if (!levels.getChildAt(i).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void thePromosBandGreetsAUsShopperWithUsDealsOnly() {
        View promos = row(PromosBinder.class);

        // The expected subtitle is built from the same string resource with the expected name,
        // count and country.
        assertEquals(market.getString(R.string.im_the_wine_curator_at_soltator, "Alex", "5", "the U.S."),
                ((TextView) promos.findViewById(R.id.promos_subtitle)).getText().toString());
        List<Long> deals = new ArrayList<>();
        // Collects the price ids of the promos band's deals, in adapter order.
        for (DealResponse deal : ((DealsAdapter) ((RecyclerView) promos.findViewById(R.id.wines)).getAdapter()).deals) {
            deals.add(deal.price.id);
        }
        // The stand-in's two US deals, cheapest first; the French one is left out.
        assertEquals(Arrays.asList(1003L, 1001L), deals);
    }

    @Test
    public void aCountryChangeReloadsTheMarketAndItsPricesOnceTheServerHasTheSettings() throws Exception {
        // In France the bazooka banner has not started yet.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "fr").commit();
        // The settings job runs in the background, and the market is expected to reload once it
        // has gone through.
        MainApplication.getJobManager().addJobInBackground(new UpdateUserSettingsJob("shipping_country", "fr"));

        // The bazooka band going away marks the reload for France; the wait for all bands follows.
        TestScreens.awaitRunningClock(() -> !shownBands().contains(MarketBazookaBinder.class));
        awaitLoaded();
        assertTrue(shownBands().contains(EditorialBinder.class));
        // The top chart's first red, shown at $38.00 before, now at the French merchant's €35.00.
        String euros = TextUtils.avgPriceFormatter(35f, Currency.getInstance("EUR"), MainApplication.userLocale);
        // The expected text comes from the app's own price formatter and user locale, so it
        // matches whatever format the row uses.
        TestScreens.awaitRunningClock(() -> TestScreens.texts(row(ComputationalTopListBinder.class)).contains(euros));
        // Wines no merchant ships to France show no price there.
        assertEquals(Arrays.asList("Domaine des Collines Second Vin 2018", "3.8"), wine(ComputationalTopListBinder.class, "Domaine des Collines Second Vin 2018"));
        // Only the name and the rating, with no price text, for wines that no merchant ships to
        // France.
        assertEquals(Arrays.asList("Ridge Hollow Valley Cabernet 2019", "4.1"), wine(MlRecommendationsBinder.class, "Ridge Hollow Valley Cabernet 2019"));

        // Back in California, the first red is at its dollar price again.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "us").commit();
        MainApplication.getJobManager().addJobInBackground(new UpdateUserSettingsJob("shipping_country", "us"));
        // Back in the US the bazooka band returns, and the chart's first red then shows its dollar
        // price.
        TestScreens.awaitRunningClock(() -> shownBands().contains(MarketBazookaBinder.class));
        awaitLoaded();
        String dollars = TextUtils.avgPriceFormatter(38f, Currency.getInstance("USD"), MainApplication.userLocale);
        TestScreens.awaitRunningClock(() -> wine(ComputationalTopListBinder.class, "Tenuta Vallombra Riserva 2016").contains(dollars));
    }

    /** The texts of a band's wine. */
    private List<String> wine(Class<?> band, String name) {
        RecyclerView wines = row(band).findViewById(R.id.wines);
        // getChildCount counts the inner list's attached views, so only wines laid out in the row
        // are searched.
        for (int i = 0; i < wines.getChildCount(); i++) {
            List<String> texts = TestScreens.texts(wines.getChildAt(i));
            if (texts.contains(name)) {
                return texts;
            }
        }
        // Fails the test with the wine's name when no laid-out item shows it.
        throw new AssertionError(name + " not shown");
    }

    /** The storefront a tap on Harbor Wine Shop opens, its bands loaded. */
    private StorefrontActivity openStorefront() throws Exception {
        RecyclerView merchants = row(RecommendedMerchantsBinder.class).findViewById(R.id.recycler_view);
        for (int i = 0; i < merchants.getChildCount(); i++) {
            // Clicks each merchant child whose texts include that name.
            if (TestScreens.texts(merchants.getChildAt(i)).contains("Harbor Wine Shop")) {
                merchants.getChildAt(i).performClick();
            }
        }
        // Robolectric records the started intent instead of starting the activity, so the test
        // builds the storefront from it.
        Intent intent = shadowOf(market.getActivity()).getNextStartedActivity();
        StorefrontActivity storefront = Robolectric.buildActivity(StorefrontActivity.class, intent).setup().visible().get();
        // Waits on the storefront's own section, which shop() finds.
        awaitLoaded(shop(storefront));
        return storefront;
    }

    private static LazyLoadingListFragment shop(StorefrontActivity storefront) {
        // The storefront's first support fragment is taken as its section.
        return (LazyLoadingListFragment) storefront.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aMerchantTapOpensItsStorefrontWhoseFilterActionSearchesItsWines() throws Exception {
        StorefrontActivity storefront = openStorefront();
        Intent intent = storefront.getIntent();
        LazyLoadingListFragment shop = shop(storefront);

        // No wine of the user's wishlist is stored; the whites band shows the one white it finds
        // at the default prices.
        assertEquals(Arrays.asList(MerchantBinder.class, YouMightAlsoLikeBinder.class, TopPicksBinder.class, MerchantUpsellBinder.class,
                SimilarWinesBinder.class, WineTypeBinder.class, WineTypeBinder.class), shownBands(shop));
        // The storefront list is laid out at 1080 by 16000 pixels so its rows exist before their
        // texts are read.
        View list = storefront.findViewById(R.id.market_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(16000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 16000);
        List<String> texts = TestScreens.texts(list);
        // texts.toString() as the message shows what was found when the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Harbor Wine Shop", "California", "Best whites for you", "Ridge Hollow Chardonnay 2020")));

        ArrayList<View> action = new ArrayList<>();
        // Searches the whole decor view of the window for views carrying the more_filters text.
        storefront.getWindow().getDecorView().findViewsWithText(action, storefront.getString(R.string.more_filters), View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        // The filters screen is recorded as the next started activity and built from that intent.
        Intent filters = shadowOf(storefront).getNextStartedActivity();
        assertEquals(StorefrontMoreFiltersActivity.class.getName(), filters.getComponent().getClassName());
        StorefrontMoreFiltersActivity moreFilters = Robolectric.buildActivity(StorefrontMoreFiltersActivity.class, filters).setup().get();
        moreFilters.findViewById(R.id.find_wines).performClick();
        // The merchant id given to the storefront must reach the search that find_wines starts;
        // getLongExtra returns 0 when the extra is absent.
        assertEquals(intent.getLongExtra("merchant_id", 0), shadowOf(moreFilters).getNextStartedActivity().getExtras().get("merchant_id"));
    }

    @Test
    public void storefrontBandsBoundAgainPostOneLoadMoreForOneRestAtTheirEnd() throws Exception {
        LazyLoadingListFragment shop = shop(openStorefront());
        RecyclerView shopList = shop.getView().findViewById(R.id.market_list);
        // Lays out and binds the top picks row before the rebind below.
        row(shop, shopList, TopPicksBinder.class);
        // The storefront's rows bound again, as a refresh of its data binds them.
        shop.binderAdapter.notifyDataSetChanged();

        for (Class<?> band : Arrays.asList(TopPicksBinder.class, SimilarWinesBinder.class, WineTypeBinder.class)) {
            View row = row(shop, shopList, band);
            // WineTypeBinder rows hold their wines in R.id.wines, the other two bands in
            // R.id.similar_wines.
            RecyclerView wines = row.findViewById(band == WineTypeBinder.class ? R.id.wines : R.id.similar_wines);
            List<LoadMoreEvent> events = restAtTheEnd(wines, 1);
            // The band's simple name is the failure message, so a failure names the band.
            assertEquals(band.getSimpleName(), 1, events.size());
        }
    }

    /**
     * Collects each LoadMoreEvent posted on the bus while it is registered. Its method is public,
     * as EventBus needs for subscriber methods.
     */
    public static final class LoadMoreEvents {
        final List<LoadMoreEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(LoadMoreEvent event) {
            events.add(event);
        }
    }
}
