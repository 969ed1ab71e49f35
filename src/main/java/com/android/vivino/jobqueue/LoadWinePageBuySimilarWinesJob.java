/*
 * Looks for up to two alternative vintages to suggest on a wine page, from the local vintage's
 * style, type, grapes, rating and median price. Several gates must pass first: an analytics flag,
 * at least ten stored wines, an open shop, a visible vintage, and a user with no valid cart and
 * few enough orders. findVintage runs each search through the explore API, saves the first result
 * that has a bottle shot, and refreshes its price. The pair is posted as a VintagePairEvent when
 * at least one suggestion exists.
 */
package com.android.vivino.jobqueue;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.Median;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.User;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageStatistics;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.jobqueue.events.VintagePairEvent;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.ExploreResult;
import com.android.vivino.restmanager.vivinomodels.MatchBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.winedetails.VintageDetailsAdapter;
import com.birbit.android.jobqueue.Params;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class LoadWinePageBuySimilarWinesJob extends NetworkJob {

  private static final String TAG = LoadWinePageBuySimilarWinesJob.class.getSimpleName();

  private long vintageId;
  /**
   * Half-width of the rating band on the 0–5 scale.
   */
  private float ratingTolerance = 0.1f;

  public LoadWinePageBuySimilarWinesJob(long vintageId) {
    super(new Params(10).requireNetwork());
    this.vintageId = vintageId;
  }

  @Override
  public final void runJob() throws IOException {
    Vintage vintage = DaoSession.vintageDao.load(vintageId);
    if (vintage == null || vintage.getLocal_wine() == null) {
      return;
    }
    Wine wine = vintage.getLocal_wine();
    // The flag must equal exactly 1. Any other value returns without posting.
    if (AnalyticsHelper.getLongValue(Key.vc_new_similar_wine_page) != 1 || DaoSession.wineDao.count() < 10 || !MainApplication.isShopAvailable() || VintageDetailsAdapter.shouldHideVintage(vintage)) {
      return;
    }

    User currentUser = MainApplication.getCurrentUser();
    if(currentUser == null ){
      return;
    }

    List<CartBackend> carts = CartCache.getCarts();
    boolean hasValidCart = false;
    if (carts != null) {
      for (CartBackend cart : carts) {
        if (cart.valid && cart.hasAtLeastOneValidItem()) {
          hasValidCart = true;
          break;
        }
      }
    }

    // Suggestions are made only when no cart holds a valid item and the order count is unknown or
    // at most the configured threshold.
    if (!hasValidCart && (currentUser.getPurchase_order_count() == null || currentUser.getPurchase_order_count() <= AnalyticsHelper.getLongValue(Key.vc_new_similar_orders_condition))) {

      ArrayList<Long> styleIds = null;
      ArrayList<Integer> wineTypes = null;
      WineStyle wineStyle = wine.getWineStyle();
      if (wineStyle != null) {
        styleIds = new ArrayList<>(1);
        styleIds.add(wineStyle.getId());
      }
      if (wine.getType_id() != null) {
        wineTypes = new ArrayList<>(1);
        wineTypes.add(wine.getType_id().number());
      }
      List<Grape> grapes = wine.getGrapeList();

      VintageStatistics localStatistics = vintage.getLocal_statistics();
      // A missing, zero or negative average counts as no rating, which later ends the job at the
      // null check.
      final Float rating = localStatistics != null && localStatistics.getRatings_average() != null && localStatistics.getRatings_average() > 0f ? localStatistics.getRatings_average() : null;

      // The band is clamped to the scale. A rating of 4.2 gives 4.1–4.3. A rating of 0.05 keeps
      // 0.05 as its minimum, and 4.95 keeps 4.95 as its maximum because it is above 4.9.
      Float minRating = rating;
      if (rating != null && rating >= ratingTolerance) {
        minRating = rating - ratingTolerance;
      }

      Float maxRating = rating;
      if (rating != null && rating <= 5f - ratingTolerance) {
        maxRating = rating + ratingTolerance;
      }

      final PriceAvailability priceAvailability = vintage.getPriceAvailability();
      Median priceAvailabilityMedian;
      Float minPrice = null ;
      Float maxPrice = null ;
      Float medianPrice = null ;
      if(priceAvailability != null && ((priceAvailabilityMedian = priceAvailability.getMedian())!= null) ){
        // A median of 20 gives a band of 17 to 23, with 20 kept as the upper price limit for the
        // median search.
        minPrice = priceAvailabilityMedian.getAmount() - priceAvailabilityMedian.getAmount() * 0.15f;
        maxPrice = priceAvailabilityMedian.getAmount() + priceAvailabilityMedian.getAmount() * 0.15f;
        medianPrice = priceAvailabilityMedian.getAmount();
      }

      // Both rating bounds are null exactly when the rating is, so this returns when there is no
      // usable rating or no median price.
      if (minRating == null || maxRating == null || medianPrice == null) {
        return;
      }

      // Cheapest similar wine in the rating range, up to the median price
      Vintage suggestedVintageByMedian = null;
      if (wineStyle != null) {
        // Both searches try style and type first, and fall back to a grape search only when the
        // style search finds nothing or the wine has no style.
        suggestedVintageByMedian = findVintage(styleIds, wineTypes, null, null, medianPrice, minRating, maxRating, "price", "asc");
      }
      if (suggestedVintageByMedian == null && grapes != null && !grapes.isEmpty()) {
        ArrayList<Long> grapeIds = new ArrayList<Long>(grapes.size());
        for (Grape grape : grapes) {
          grapeIds.add(grape.getId());
        }

        suggestedVintageByMedian = findVintage(null, null, grapeIds, null, medianPrice, minRating, maxRating, "price", "asc");
      }

      // Similar wine within 15% of the median price
      Vintage suggestedVintageByMinMax = null;
      if (wineStyle != null ) {
        // No rating band or sort is passed, so the result is the first match that has a bottle
        // shot, in the server's default order, within 15% of the median.
        suggestedVintageByMinMax = findVintage(styleIds, wineTypes, null, minPrice, maxPrice, null, null, null, null);
      }
      boolean byGrape = false;
      ArrayList<Long> grapeIds = null;
      if (suggestedVintageByMinMax == null && grapes != null && !grapes.isEmpty()) {
        // Records which filter produced the price-band result so the event can carry that same
        // filter.
        byGrape = true;
        grapeIds = new ArrayList<Long>(grapes.size());
        for (Grape grape : grapes) {
          grapeIds.add(grape.getId());
        }

        suggestedVintageByMinMax = findVintage(null, null, grapeIds, minPrice, maxPrice, null, null, null, null);
      }

      //Don't suggest same vintage
      if (suggestedVintageByMedian != null && suggestedVintageByMinMax != null && suggestedVintageByMedian.getId().equals(suggestedVintageByMinMax.getId())) {
        // Dropping the median one keeps the price-band suggestion, which is the one carrying the
        // filters.
        suggestedVintageByMedian = null;
      }

      if (suggestedVintageByMedian != null || suggestedVintageByMinMax != null) {
        VintagePairEvent vintagePairEvent = new VintagePairEvent(vintageId, suggestedVintageByMedian, suggestedVintageByMinMax);
        // Price and filter fields go only with the price-band suggestion. The event's wine types
        // hold the type value itself, while the query above used its number.
        if (suggestedVintageByMinMax != null) {
          vintagePairEvent.minPrice = minPrice;
          vintagePairEvent.maxPrice = maxPrice;
          if (byGrape) {
            vintagePairEvent.grapeIds = grapeIds;
          } else {
            vintagePairEvent.styleIds = styleIds;
            if (wine.getType_id() != null) {
              vintagePairEvent.wineTypes = new ArrayList<>(1);
              vintagePairEvent.wineTypes.add(wine.getType_id());
            }
          }
        }
        EventBus.getDefault().post(vintagePairEvent);
      }
    }
  }

  private static Vintage findVintage(List<Long> styleIds, List<Integer> wineTypes, List<Long> grapeIds, Float minPrice, Float maxPrice, Float minRating, Float maxRating, String sort, String order) {
    Response<ExploreResult> exploreResponse = null;
    try {
      // No grapes gives no view type, one grape gives "varietal", and several give
      // "blend-inclusive".
      String viewType = grapeIds == null || grapeIds.isEmpty() ? null : grapeIds.size() == 1 ? "varietal" : "blend-inclusive";
      // Requests the first page of 15 matches. An IOException leaves the response null, so the
      // search yields null rather than failing the job.
      exploreResponse = ApiClient.getInstance().apiService.explore(0, 15, styleIds, wineTypes, grapeIds, minPrice, maxPrice, true, Address.getStateCode(ApiClient.getInstance().getPreferences().getString("pref_key_state", null), MainApplication.getAppContext()), minRating, maxRating, sort, order, viewType, null, null, null, null, null).execute();
    } catch (IOException ignored) {
    }

    if (exploreResponse != null && exploreResponse.isSuccessful()) {
      ExploreResult exploreResult = exploreResponse.body();
      if (exploreResult.matches != null && !exploreResult.matches.isEmpty()) {
        for (MatchBackend match : exploreResult.matches) {
          // Skips matches with no bottle shot. The first one that has one is saved as a local
          // vintage, its price is refreshed, and it is returned.
          if (VintageHelper.getBottleShotImageFromVintageBackend(match.vintage) != null) {
            final Vintage vintage = VintageHelper.saveVintage(match.vintage);
            PriceHelper.updatePrice(vintage.getId());
            return vintage;
          }
        }
      }
    }
    return null;
  }
}
