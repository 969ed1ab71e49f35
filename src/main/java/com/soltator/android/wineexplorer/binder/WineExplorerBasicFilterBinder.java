/*
 * Supplies a single header item to a multi-type RecyclerView adapter: a panel with three tabs
 * (wine type, food pairing, regional style) and a More filters button. Selecting a tab rebuilds
 * the inner list through buildItems, which turns fixed lists, database lookups and the country
 * preference into Model entries and puts them in a fresh ModelAdapter. Tapping an entry writes
 * that one filter into the stored search, adds the stored price bounds and starts the search
 * screen. Show-all entries open a full picker instead. EventBus events announce that the panel has
 * been inflated and which tab is selected.
 */
package com.soltator.android.wineexplorer.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodDao;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineImage;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.views.ViewUtils;
import com.android.vivino.winedetails.WineTypeLabels;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.wineexplorer.ExplorerTracker;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.activities.FilterSelectFoodPairingActivity;
import com.soltator.android.wineexplorer.activities.FilterSelectRegionalStyleActivity;
import com.soltator.android.wineexplorer.activities.MoreFiltersActivity;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the Activity as the context for tab rebuilds. After inflation, it exposes the inner list
 * and the tab state through public fields for code that receives BinderReadyEvent.
 */
public class WineExplorerBasicFilterBinder extends DataBinder {
    private static final String TAG = WineExplorerBasicFilterBinder.class.getSimpleName();
    /**
     * Fixed order of the wine type tab. buildItems emits one tile per element in this order, and
     * its switch gives each one an icon.
     */
    private static final List<WineType> wineTypes = new ArrayList<>(Arrays.asList(
            WineType.RED, WineType.WHITE, WineType.SPARKLING, WineType.ROSE, WineType.DESSERT, WineType.FORTIFIED));
    /**
     * Ids queried for the food pairing tab. They only filter the query: ids with no database row
     * are skipped, and the order shown follows the query result rather than this list.
     */
    private static final List<Long> foodPairingIds = new ArrayList<>(Arrays.asList(
            4L, 12L, 8L, 19L, 20L, 5L, 10L, 17L, 16L));
    private Activity activity;
    /**
     * Assigned in inflateHolder from the panel's inner list. Both public fields stay null until
     * the first view holder is created.
     */
    public RecyclerView recyclerView;
    public TabsHolder tabsHolder;

    /**
     * Posted by inflateHolder only after recyclerView and tabsHolder are assigned, so a subscriber
     * can read them.
     */
    public static final class BinderReadyEvent {
    }

    /**
     * Posted by selectTab when notify is true. tabIndex is 0 for type, 1 for pairing and 2 for
     * style.
     */
    public static final class TabSelectedEvent {
        public int tabIndex;

        public TabSelectedEvent(int tabIndex) {
            this.tabIndex = tabIndex;
        }
    }

    /**
     * One tile in the inner list. value holds a WineType, Food or WineStyle to match type, and the
     * click handler casts it to that class. Show-all tiles leave it null. layoutRes also serves as
     * the RecyclerView view type.
     */
    public static final class Model {
        public Object value;
        public String title;
        /**
         * Used by the type and pairing layouts. Style tiles use flag instead, and show-all tiles
         * use neither.
         */
        public Integer iconRes;
        public WineImage image;
        public Drawable flag;
        public int layoutRes;
        public Type type;

        public enum Type {
            WINE_TYPE,
            FOOD_PAIRING,
            SHOW_ALL_FOOD_PAIRING,
            WINE_STYLE,
            SHOW_ALL_WINE_STYLE
        }

        public Model(int layoutRes, Type type) {
            this.layoutRes = layoutRes;
            this.type = type;
        }
    }

    /**
     * Renders Model tiles. Each model's layout resource is its view type, so onCreateViewHolder
     * inflates the view type directly and every holder matches the layout of its model.
     */
    static final class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelHolder> {
        Context context;
        private List<Model> models;

        public final class ModelHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private ImageView background;
            private TextView label;

            /**
             * findViewById returns null for ids that a layout lacks. onBindViewHolder checks
             * background for null, and show-all tiles never set an icon.
             */
            public ModelHolder(View itemView) {
                super(itemView);
                this.icon = (ImageView) itemView.findViewById(R.id.image_view);
                this.background = (ImageView) itemView.findViewById(R.id.background_image);
                this.label = (TextView) itemView.findViewById(R.id.text_view);
            }
        }

        @Override
        public void onBindViewHolder(ModelHolder holder, int position) {
            final Model model = this.models.get(position);
            // The icon source depends on the layout: a resource id for type and pairing tiles, and
            // a flag drawable for style tiles.
            if (model.layoutRes == R.layout.wine_explorer_basic_filter_item_type || model.layoutRes == R.layout.wine_explorer_basic_filter_item_pairing) {
                holder.icon.setImageResource(model.iconRes);
            } else if (model.layoutRes == R.layout.wine_explorer_basic_filter_item_style) {
                holder.icon.setImageDrawable(model.flag);
            }
            // Only layouts that contain background_image load a picture. A model without an image,
            // or without a variation image, clears the picture of the item the view showed before.
            if (holder.background != null && model.image != null && VintageHelper.getVariationImage(model.image) != null) {
                // fit defers the load until the background view has been measured, and centerCrop
                // then fills that size.
                RequestCreator request = Picasso.get().load(VintageHelper.getVariationImage(model.image));
                request.fit();
                request.centerCrop().into(holder.background, null);
            } else if (holder.background != null) {
                // Cancelling first keeps a pending load from a recycled view's previous item from
                // landing after the clear.
                Picasso.get().cancelRequest(holder.background);
                holder.background.setImageDrawable(null);
            }
            holder.label.setText(model.title);
            // Each bind sets a new listener that captures this position's model. It replaces the
            // listener left on a recycled view by its previous model.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Each direct-filter case replaces only one list in the stored search and
                    // saves it before launching. Other saved criteria stay in the search object.
                    WineExplorerSearch search = CurrencyOptions.getWineExplorerSearch();
                    switch (model.type) {
                        case WINE_TYPE:
                            // Example: tapping Red stores wine_types = [RED] and calls
                            // launchSearch with MainFilter.TYPE and null food and style lists.
                            ArrayList<WineType> wineTypes = new ArrayList<>(1);
                            wineTypes.add((WineType) model.value);
                            search.setWine_types(wineTypes);
                            CurrencyOptions.saveWineExplorerSearch(search);
                            launchSearch(wineTypes, null, null, WineExplorerHelper.MainFilter.TYPE, search);
                            return;
                        case FOOD_PAIRING:
                            ArrayList<Long> foodIds = new ArrayList<>(1);
                            foodIds.add(((Food) model.value).getId());
                            search.setFood_pairing_ids(foodIds);
                            CurrencyOptions.saveWineExplorerSearch(search);
                            launchSearch(null, foodIds, null, WineExplorerHelper.MainFilter.FOOD, search);
                            return;
                        case SHOW_ALL_FOOD_PAIRING:
                            // Show-all tiles open a picker in single-selection mode instead of
                            // searching. Nothing is written to the stored search here.
                            Intent intent = new Intent(context, FilterSelectFoodPairingActivity.class);
                            intent.putExtra("BUNDLE_KEY_SINGLE_SELECTION", true);
                            context.startActivity(intent);
                            return;
                        case WINE_STYLE:
                            ArrayList<Long> wineStyleIds = new ArrayList<>(1);
                            wineStyleIds.add(((WineStyle) model.value).getId());
                            search.setWine_style_ids(wineStyleIds);
                            CurrencyOptions.saveWineExplorerSearch(search);
                            launchSearch(null, null, wineStyleIds, WineExplorerHelper.MainFilter.STYLE, search);
                            return;
                        case SHOW_ALL_WINE_STYLE:
                            Intent stylesIntent = new Intent(context, FilterSelectRegionalStyleActivity.class);
                            stylesIntent.putExtra("BUNDLE_KEY_SINGLE_SELECTION", true);
                            context.startActivity(stylesIntent);
                            return;
                        default:
                            return;
                    }
                }
            });
        }

        public ModelAdapter(Context context, List<Model> models) {
            this.context = context;
            this.models = models;
        }

        /**
         * Each click passes exactly one of the three lists as non-null. The price bounds go into
         * the search object only when both exist, but they are always passed to the intent
         * builder, possibly as nulls.
         */
        final void launchSearch(ArrayList<WineType> wineTypes, ArrayList<Long> foodPairingIds, ArrayList<Long> wineStyles, WineExplorerHelper.MainFilter filter, WineExplorerSearch search) {
            Float[] prices = WineExplorerBasicFilterBinder.getPriceBounds();
            if (prices[0] != null && prices[1] != null) {
                search.setPrice_range_minimum(prices[0]);
                search.setPrice_range_maximum(prices[1]);
            }
            Serializable[] trackingArgs = null;
            // The first non-null single-element list decides the tracking label. Each click passes
            // exactly one non-null list. When none qualifies, trackingArgs stays null and the event is
            // tracked without parameters.
            if (wineTypes != null && wineTypes.size() == 1) {
                trackingArgs = new Serializable[]{"Wine type", wineTypes.get(0).number()};
            } else if (foodPairingIds != null && foodPairingIds.size() == 1) {
                trackingArgs = new Serializable[]{"Food pairing", foodPairingIds.get(0)};
            } else if (wineStyles != null && wineStyles.size() == 1) {
                trackingArgs = new Serializable[]{"Style", wineStyles.get(0)};
            }
            ExplorerTracker.track(ExplorerTracker.TrackingEvent.EXPLORE_BUTTON_FIND_WINES, trackingArgs);
            // The intent carries only the tapped filter, the price bounds and the main filter.
            // Every other builder argument is null.
            this.context.startActivity(WineExplorerHelper.buildSearchIntent(wineStyles, wineTypes, null, null, foodPairingIds, null, null, null, prices[0], prices[1], null, null, filter));
        }

        @Override
        public int getItemViewType(int position) {
            return this.models.get(position).layoutRes;
        }

        @Override
        public int getItemCount() {
            return this.models.size();
        }

        @Override
        public ModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ModelHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
    }

    /**
     * Tab bar state. Indexes 0, 1 and 2 mean type, pairing and style. labels and indicators are
     * filled in that same order, so index i in each list belongs to the same tab.
     */
    public static final class TabsHolder {
        public View pairingTab;
        public View pairingSelector;
        public TextView pairingText;
        public RecyclerView recyclerView;
        public int selectedTab;
        /**
         * Both colors are resolved once in the constructor, from the dark and light text colors.
         */
        private final int selectedColor;
        public View styleTab;
        public View styleSelector;
        public TextView styleText;
        private final int unselectedColor;
        public View typeTab;
        public View typeSelector;
        public TextView typeText;
        private List<TextView> labels;
        private List<View> indicators;

        /**
         * Each tab's click listener calls selectTab with notify set, so a user tap always posts
         * TabSelectedEvent.
         */
        public TabsHolder(final Context context, View itemView, RecyclerView recyclerView) {
            this.selectedColor = ContextCompat.getColor(context, R.color.dark_text);
            this.unselectedColor = ContextCompat.getColor(context, R.color.light_text);
            this.typeTab = itemView.findViewById(R.id.tab_type);
            this.typeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectTab(context, 0, true);
                }
            });
            this.pairingTab = itemView.findViewById(R.id.tab_pairing);
            this.pairingTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectTab(context, 1, true);
                }
            });
            this.styleTab = itemView.findViewById(R.id.tab_style);
            this.styleTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    selectTab(context, 2, true);
                }
            });
            this.typeText = (TextView) itemView.findViewById(R.id.tab_type_text);
            this.pairingText = (TextView) itemView.findViewById(R.id.tab_pairing_text);
            this.styleText = (TextView) itemView.findViewById(R.id.tab_style_text);
            this.typeSelector = itemView.findViewById(R.id.tab_type_selector);
            this.pairingSelector = itemView.findViewById(R.id.tab_pairing_selector);
            this.styleSelector = itemView.findViewById(R.id.tab_style_selector);
            this.labels = new ArrayList<>();
            this.labels.add(this.typeText);
            this.labels.add(this.pairingText);
            this.labels.add(this.styleText);
            this.indicators = new ArrayList<>();
            this.indicators.add(this.typeSelector);
            this.indicators.add(this.pairingSelector);
            this.indicators.add(this.styleSelector);
            this.recyclerView = recyclerView;
        }

        /**
         * Highlights the chosen tab and replaces the inner list's adapter with freshly built
         * tiles, which queries the database again on every call. With notify false, the view
         * updates without posting an event. An index outside 0 to 2 leaves every label unselected,
         * while buildItems still falls through to the style list.
         */
        public final void selectTab(Context context, int tabIndex, boolean notify) {
            this.selectedTab = tabIndex;
            for (int i = 0; i < this.labels.size(); i++) {
                if (i == tabIndex) {
                    this.labels.get(i).setTextColor(this.selectedColor);
                } else {
                    this.labels.get(i).setTextColor(this.unselectedColor);
                }
            }
            for (int i = 0; i < this.indicators.size(); i++) {
                if (i == tabIndex) {
                    // Unselected indicators are INVISIBLE, not GONE: they keep their
                    // layout space, so the tab row does not shift.
                    this.indicators.get(i).setVisibility(View.VISIBLE);
                } else {
                    this.indicators.get(i).setVisibility(View.INVISIBLE);
                }
            }
            // A new adapter is set rather than an existing one being updated, so the previous
            // tab's tiles are dropped at once.
            this.recyclerView.setAdapter(new ModelAdapter(context, WineExplorerBasicFilterBinder.buildItems(context, tabIndex)));
            if (notify) {
                EventBus.getDefault().post(new TabSelectedEvent(this.selectedTab));
            }
        }
    }

    public final class FilterHolder extends RecyclerView.ViewHolder {
        public View moreFilters;
        public TabsHolder tabs;
        /**
         * Field initializers run after super(itemView) and before the constructor body, so
         * itemView is set here and TabsHolder receives a non-null list.
         */
        public RecyclerView filterList = ((RecyclerView) this.itemView.findViewById(R.id.recycler_view));

        public FilterHolder(View itemView) {
            super(itemView);
            this.moreFilters = itemView.findViewById(R.id.more_filters);
            this.tabs = new TabsHolder(WineExplorerBasicFilterBinder.this.activity, itemView, this.filterList);
            // Clicking the type tab during construction fills the list at once and posts
            // TabSelectedEvent(0). This happens before inflateHolder assigns the binder's fields
            // and posts BinderReadyEvent.
            this.tabs.typeTab.performClick();
        }
    }

    /**
     * activity must be set before newViewHolder runs, because TabsHolder resolves its colors and
     * builds its tiles with it.
     */
    public WineExplorerBasicFilterBinder(Activity activity, DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // One panel per host adapter.
        return 1;
    }

    /**
     * Order matters here. The holder constructor has already selected tab 0, the fields are
     * assigned next, and only then is BinderReadyEvent posted, so its subscribers see a populated
     * list and tab state.
     */
    private FilterHolder inflateHolder(ViewGroup parent) {
        FilterHolder holder = new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wine_explorer_basic_filter, parent, false));
        this.recyclerView = holder.filterList;
        this.tabsHolder = holder.tabs;
        EventBus.getDefault().post(new BinderReadyEvent());
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FilterHolder) holder).moreFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ExplorerTracker.track(ExplorerTracker.TrackingEvent.EXPLORE_BUTTON_MORE_FILTERS);
                Intent intent = new Intent(v.getContext(), MoreFiltersActivity.class);
                Float[] prices = WineExplorerBasicFilterBinder.getPriceBounds();
                // Extras are added only when both bounds exist. getPriceBounds returns two nulls
                // when no range is stored.
                if (prices[0] != null && prices[1] != null) {
                    intent.putExtra("price_min", prices[0]);
                    intent.putExtra("price_max", prices[1]);
                }
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Builds the tiles for one tab. Index 0 gives the six wine types, index 1 gives the featured
     * pairings plus a show-all tile, and any other value gives the regional styles for the stored
     * country.
     */
    public static List<Model> buildItems(Context context, int tabIndex) {
        Integer iconRes;
        List<Model> items = new ArrayList<>();
        if (tabIndex == 0) {
            for (WineType wineType : wineTypes) {
                Model model = new Model(R.layout.wine_explorer_basic_filter_item_type, Model.Type.WINE_TYPE);
                model.value = wineType;
                model.title = WineTypeLabels.getLocalizedWineTypeName(wineType, context);
                // Any type outside the six cases would get a null icon, but the fixed list holds
                // only these six.
                switch (wineType) {
                    case RED:
                        iconRes = com.soltator.android.views.R.drawable.wine_red_vector;
                        break;
                    case WHITE:
                        iconRes = com.soltator.android.views.R.drawable.wine_white_vector;
                        break;
                    case SPARKLING:
                        iconRes = com.soltator.android.views.R.drawable.wine_sparkling_vector;
                        break;
                    case ROSE:
                        iconRes = com.soltator.android.views.R.drawable.wine_rose_vector;
                        break;
                    case DESSERT:
                        iconRes = com.soltator.android.views.R.drawable.wine_dessert_vector;
                        break;
                    case FORTIFIED:
                        iconRes = com.soltator.android.views.R.drawable.wine_fortified_vector;
                        break;
                    default:
                        iconRes = null;
                        break;
                }
                model.iconRes = iconRes;
                // The background picture comes from the stored wine type row keyed by the enum's
                // number. If that row is absent, the tile has no image and the adapter clears the
                // background.
                com.android.vivino.databasemanager.vivinomodels.WineType backgroundType = DaoSession.wineTypeDao.load((long) wineType.number());
                model.image = backgroundType == null ? null : backgroundType.getBackgroundImage();
                items.add(model);
            }
        } else if (tabIndex == 1) {
            // Returns up to nine rows, one for each featured id that exists in the database.
            List<Food> foodPairings = DaoSession.foodDao.queryBuilder().where(FoodDao.Properties.Id.in(foodPairingIds)).build().list();
            if (foodPairings != null) {
                for (Food food : foodPairings) {
                    Model pairingModel = new Model(R.layout.wine_explorer_basic_filter_item_pairing, Model.Type.FOOD_PAIRING);
                    pairingModel.value = food;
                    pairingModel.title = food.getName();
                    pairingModel.iconRes = ViewUtils.getFoodDrawableWhite(food.getId());
                    pairingModel.image = food.getBackgroundImage();
                    items.add(pairingModel);
                }
            }
            // Added even when the query returns no rows, so this tab always has at least one tile.
            Model allPairingsModel = new Model(R.layout.wine_explorer_basic_filter_item_show_all, Model.Type.SHOW_ALL_FOOD_PAIRING);
            allPairingsModel.title = context.getString(R.string.all_pairings);
            items.add(allPairingsModel);
        } else {
            // Featured regional styles depend on the user's country
            ArrayList<Long> regionalStyleIds;
            // A country code without a case, or a missing preference that yields the empty
            // default, selects the default list.
            switch (ApiClient.getInstance().getPreferences().getString("pref_key_country", "")) {
                case "ch":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(248L, 208L, 180L, 176L, 292L, 190L, 130L, 98L, 9L));
                    break;
                case "de":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(248L, 208L, 131L, 292L, 190L, 130L, 186L, 176L, 202L));
                    break;
                case "dk":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(292L, 208L, 248L, 226L, 180L, 247L, 186L, 130L, 157L));
                    break;
                case "es":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(180L, 190L, 176L, 233L, 92L, 1L, 121L, 237L, 105L));
                    break;
                case "fr":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(94L, 212L, 19L, 292L, 262L, 266L, 96L, 173L, 267L));
                    break;
                case "gb":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(208L, 190L, 202L, 248L, 292L, 130L, 94L, 226L, 98L));
                    break;
                case "it":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(208L, 131L, 292L, 209L, 248L, 130L, 3L, 22L, 9L));
                    break;
                case "nl":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(248L, 208L, 96L, 130L, 292L, 94L, 131L, 202L, 121L));
                    break;
                case "us":
                    regionalStyleIds = new ArrayList<>(Arrays.asList(289L, 174L, 32L, 157L, 247L, 290L, 98L, 292L, 55L));
                    break;
                default:
                    regionalStyleIds = new ArrayList<>(Arrays.asList(190L, 32L, 19L, 98L, 50L, 186L, 292L, 94L, 34L));
                    break;
            }
            // As in the pairing query, ids with no database row are skipped, and the results
            // follow database order.
            List<WineStyle> wineStyles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Id.in(regionalStyleIds)).build().list();
            if (wineStyles != null) {
                for (WineStyle wineStyle : wineStyles) {
                    Model styleModel = new Model(R.layout.wine_explorer_basic_filter_item_style, Model.Type.WINE_STYLE);
                    styleModel.value = wineStyle;
                    styleModel.title = wineStyle.getName();
                    styleModel.flag = ViewUtils.getCountryFlagDrawable(context, wineStyle.getCountry());
                    // The style's own background wins. Otherwise the local region's wine image is
                    // used. If both are absent, styleModel.image stays null.
                    if (wineStyle.getBackgroundImage() != null) {
                        styleModel.image = wineStyle.getBackgroundImage();
                    } else if (wineStyle.getLocal_region() != null && wineStyle.getLocal_region().getWineImage() != null) {
                        styleModel.image = wineStyle.getLocal_region().getWineImage();
                    }
                    items.add(styleModel);
                }
                // Unlike the pairing tab, this tile is added only when the query result is
                // non-null.
                Model allStylesModel = new Model(R.layout.wine_explorer_basic_filter_item_show_all, Model.Type.SHOW_ALL_WINE_STYLE);
                allStylesModel.title = context.getString(R.string.all_styles);
                items.add(allStylesModel);
            }
        }
        return items;
    }

    // Returns {minimum, maximum}; falls back to the defaults when either bound is zero
    private static Float[] getPriceBounds() {
        // When getPriceRange returns null, both bounds stay null and callers skip setting prices.
        PriceRange range = CurrencyOptions.getPriceRange(true);
        Float minimum = null;
        Float maximum;
        if (range != null) {
            minimum = (float) range.price_range.minimum;
            maximum = (float) range.price_range.maximum;
            // Example: a stored range of 0 to 40 has a zero minimum, so both bounds are replaced
            // by the defaults, even though the maximum of 40 is nonzero.
            if (minimum == 0.0f || maximum == 0.0f) {
                minimum = (float) range.defaults.minimum;
                maximum = (float) range.defaults.maximum;
            }
        } else {
            maximum = null;
        }
        return new Float[]{minimum, maximum};
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // Each call builds a new panel and overwrites recyclerView and tabsHolder with that
        // panel's views.
        return inflateHolder(parent);
    }
}
