/*
 * Shows a promotional intro band in the market section, driven by a remote list keyed by the
 * user's stored country. loadData checks a remote flag and the country, then listens on that
 * country's node. Each snapshot is filtered to entries whose validity window contains the current
 * time and whose two images and message are all present, and the first such entry becomes the
 * bound bazooka. The fetching flag separates the first answer, which reports through onLoaded or
 * hide, from later updates, which are posted as FlagEvent on the EventBus. newViewHolder reads the
 * chosen bazooka, so it relies on a load having selected one first.
 */
package com.soltator.android.marketsection.binders;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.MarketBazooka;
import com.android.vivino.jobqueue.events.FlagEvent;
import com.android.vivino.retrofit.ApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.tracking.CoreTracker;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarketBazookaBinder extends BaseBandBinder {

    private static final String TAG = MarketBazookaBinder.class.getSimpleName();
    /**
     * Entry chosen by the latest snapshot; newViewHolder reads its image URLs and message, so it
     * must be set before a holder is created.
     */
    private MarketBazooka bazooka = null;
    /**
     * False until the listener's first data callback for the current load; getAndSet(true) there
     * lets only that first callback report through onLoaded or hide.
     */
    private AtomicBoolean fetching = new AtomicBoolean();
    /**
     * The quoted 'Z' is matched as a literal character, so values must look like
     * yyyy-MM-ddTHH:mm:ssZ; they are read as UTC times, as that Z says.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", MainApplication.appLocale);
    {
        // Without this the formatter would use the device's default zone and shift every validity
        // window by that zone's offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public MarketBazookaBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // Images and message are applied here, once per holder, because bindViewHolder does
        // nothing.
        BazookaViewHolder bazookaViewHolder = new BazookaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bazooka_intro, parent, false));

        Picasso.get().load(bazooka.background_image_url).into(bazookaViewHolder.headerImage, null);
        Picasso.get().load(bazooka.image_url).into(bazookaViewHolder.overlayImage, null);
        bazookaViewHolder.messageText.setText(Html.fromHtml(bazooka.message_text_html));
        return bazookaViewHolder;
    }

    final class BazookaViewHolder extends RecyclerView.ViewHolder {
        final ImageView headerImage;
        final ImageView overlayImage;
        final TextView messageText;

        BazookaViewHolder(View view) {
            super(view);
            headerImage = (ImageView) view.findViewById(R.id.bazooka_intro_header);
            overlayImage = (ImageView) view.findViewById(R.id.bazooka_overlay);
            messageText = (TextView) view.findViewById(R.id.message);
        }
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public synchronized final void loadData(MarketSection section) throws IOException {
        setMarketSection(section);

        String country = ApiClient.getInstance().getPreferences().getString("pref_key_country", null);
        // The band is considered only when the remote flag equals exactly 1 and a country has been
        // stored; otherwise it is hidden at once.
        if (AnalyticsHelper.getLongValue(Key.market_bazooka) == 1 && country != null) {
            com.google.firebase.database.DatabaseReference reference = AnalyticsHelper.getDatabaseReference("market_bazooka/" + country);
            // Reset before attaching the listener so the first snapshot of this load counts as the
            // initial result even if an earlier load already set the flag.
            fetching.set(false);

            // A value listener stays attached and fires again on every change under the node,
            // which is why later snapshots are reported as events instead of through onLoaded.
            reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "onDataChange: " + dataSnapshot.getKey());
                    // The node is read as a list; a missing node gives null, which falls through
                    // to the hide path below.
                    List<MarketBazooka> bazookas = dataSnapshot.getValue(new GenericTypeIndicator<List<MarketBazooka>>() {
                    });

                    Date now = new Date();
                    MarketBazooka selectedBazooka = null;
                    if (bazookas != null) {
                        for (MarketBazooka bazooka : bazookas) {
                            Log.d(TAG, "id: " + bazooka.id);
                            try {
                                Date from = dateFormat.parse(bazooka.valid_from);
                                Date until = dateFormat.parse(bazooka.valid_until);

                                Log.d(TAG, "validUntil: " + until);

                                // if the until is past, ignore this bazooka
                                if (now.after(from) && now.before(until)
                                        && !TextUtils.isEmpty(bazooka.background_image_url)
                                        && !TextUtils.isEmpty(bazooka.image_url)
                                        && !TextUtils.isEmpty(bazooka.message_text_html)) {

                                    // Only the first qualifying entry in list order is shown; for
                                    // example, if entries 0 and 2 both qualify, entry 0 is
                                    // selected.
                                    if (selectedBazooka == null) {
                                        selectedBazooka = bazooka;
                                    }

                                    // Images of every qualifying entry, not only the selected one,
                                    // are fetched into Picasso's cache without a target view.
                                    Picasso.get().load(bazooka.background_image_url).fetch();
                                    Picasso.get().load(bazooka.image_url).fetch();
                                }

                            } catch (Exception e) {
                                // Any exception while checking an entry, such as an unparsable or
                                // missing date, skips just that entry and the loop goes on.
                                Log.e(TAG, "ParseException: " + e);
                            }
                        }

                        if (selectedBazooka != null) {
                            // The show event carries the raw HTML message, which identifies which
                            // entry was displayed.
                            MainApplication.getInstance().postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND.eventId, "Band type", "Bazooka", "Message", selectedBazooka.message_text_html);
                            bazooka = selectedBazooka;
                            // The shared visibility flag is raised before the result is reported
                            // either way.
                            BazookaState.visible.set(true);

                            // The first result binds directly; later updates are posted as events
                            if (fetching.getAndSet(true)) {
                                EventBus.getDefault().post(new FlagEvent(true));
                            } else {
                                onLoaded();
                            }
                            // Returning here skips the hide path, which handles both a missing
                            // list and a list with no qualifying entry.
                            return;
                        }
                    }

                    // An empty result on a later update is posted as FlagEvent(false) instead of
                    // calling onEmpty again.
                    if (fetching.getAndSet(true)) {
                        EventBus.getDefault().post(new FlagEvent(false));
                    } else {
                        hide();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Cancellation hides the band whether or not a first result was already
                    // delivered, and leaves the fetching flag untouched.
                    hide();
                }
            });

        } else {
            hide();
        }
    }

    /**
     * Clears the shared visibility flag before signalling that this band has nothing to show.
     */
    private void hide() {
        BazookaState.visible.set(false);
        onEmpty();
    }
}
