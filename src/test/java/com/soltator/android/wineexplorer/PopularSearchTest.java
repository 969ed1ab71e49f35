package com.soltator.android.wineexplorer;

import static org.junit.Assert.assertEquals;

import com.android.vivino.jobqueue.LoadPriceRangeJob;
import com.soltator.android.wineexplorer.enums.PopularSearch;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;

/**
 * Popular searches: the random pick and the price range the stand-in gives for the user's currency.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularSearchTest {

    @ClassRule
    public static final ExternalResource BACKEND = ExplorerTestSupport.backend();

    @Test
    public void pickRandomGivesFiveDistinctSearches() {
        List<PopularSearch> picked = PopularSearch.pickRandom();
        // Five set members means five distinct searches were picked; a repeated pick would shrink
        // the set.
        assertEquals(5, new HashSet<>(picked).size());
    }

    @Test
    public void applyPriceRangeSetsTheLoadedRange() throws Throwable {
        // runJob runs on the test thread, so the range is loaded before applyPriceRange reads it.
        new LoadPriceRangeJob().runJob();
        PopularSearch.applyPriceRange(Arrays.asList(PopularSearch.RED_FROM_ITALY));
        assertEquals(Currency.getInstance("USD"), PopularSearch.RED_FROM_ITALY.search.getCurrency());
        assertEquals(10f, PopularSearch.RED_FROM_ITALY.search.getPrice_range_minimum(), 0);
        assertEquals(60f, PopularSearch.RED_FROM_ITALY.search.getPrice_range_maximum(), 0);
    }
}
