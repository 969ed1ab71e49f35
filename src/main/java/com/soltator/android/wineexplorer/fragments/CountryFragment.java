/*
 * Shows one list of countries, popular or all, in a RecyclerView and updates it in response to
 * EventBus events. The hosting activity must implement CountryAdapter.CountryAdapterListener: in
 * onCreate it supplies the countries for this fragment's type and is also handed to the adapter. A
 * RefreshEvent rebuilds the adapter from fresh data, while a CountryCodeEvent redraws only the row
 * with the matching country code. Events arrive only between onStart and onStop, and both handlers
 * do nothing until onCreateView has created the list.
 */
package com.soltator.android.wineexplorer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.CountryAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountryFragment extends Fragment {

    public static final String TAG = "CountryFragment";
    private static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";

    public enum Type {
        POPULAR,
        ALL
    }

    /**
     * Carries no data; receiving it makes the fragment fetch its countries again from the
     * listener.
     */
    public static final class RefreshEvent{}

    public static final class CountryCodeEvent{
        public final String countryCode;
        public CountryCodeEvent(String countryCode){
            this.countryCode = countryCode;
        }
    }

    public CountryAdapter adapter;
    private CountryAdapter.CountryAdapterListener listener;
    private Type type;
    private RecyclerView recyclerView;

    /**
     * The type goes into the arguments bundle so it is still there when the fragment is recreated;
     * onCreate reads it back.
     */
    public static CountryFragment newInstance(Type type) {
        CountryFragment fragment = new CountryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws a ClassCastException if the activity does not implement CountryAdapterListener.
        listener = (CountryAdapter.CountryAdapterListener) getActivity();
        type = (Type) getArguments().getSerializable(BUNDLE_KEY_TYPE);
        adapter = new CountryAdapter(listener.getCountries(type), listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event){
        if (recyclerView != null) {
            // Swaps in a new adapter with fresh data and keeps it in the adapter field.
            recyclerView.setAdapter(adapter = new CountryAdapter(listener.getCountries(type), listener));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountryCodeEvent event){
        if (recyclerView != null) {
            // Reads the adapter from the list, not the field; after a RefreshEvent both refer to
            // the same object.
            CountryAdapter adapter = (CountryAdapter) recyclerView.getAdapter();
            String countryCode = event.countryCode;
            // Stops at the first row whose code equals the event's code; if none matches, nothing
            // is redrawn.
            for (int i = 0 ; i < adapter.getItemCount() ; i++){
                if (adapter.countries.get(i).getCode().equals(countryCode)){
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events posted while the fragment is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
