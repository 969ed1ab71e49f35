/*
 * Shows a user's wishlisted wines in a list. newInstance stores the user id and SEO name as
 * arguments. onCreateView builds an empty adapter, then asks the API for the wishlist, using the
 * id when it is not 0 and the SEO name otherwise. When the reply succeeds and the fragment is
 * still attached, each entry's vintage is saved to the database, and the saved vintages are added
 * to the adapter and shown.
 */
package com.android.vivino.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.activities.SimilarWinesAdapter;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import soltator.web.app.R;

/**
 * A user's wishlisted wines, fetched by user id or, without one, by SEO name. A row opens the
 * wine; its price opens the quantity picker.
 */
public class WishlistFragment extends Fragment {

    public SimilarWinesAdapter adapter;

    public static Fragment newInstance(long userId, String userSeo) {
        WishlistFragment fragment = new WishlistFragment();
        Bundle args = new Bundle();
        args.putLong("arg_user_id", userId);
        args.putString("arg_user_seo", userSeo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_wishlist, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SimilarWinesAdapter(new ArrayList<Vintage>(), WineShowHelper.MY_WINES, getFragmentManager()) {
            {
                // The instance initializer hands the hosting activity to the adapter as soon as
                // the adapter is built.
                activity = getActivity();
            }
        };
        list.setAdapter(adapter);
        long userId = getArguments().getLong("arg_user_id");
        // A user id of 0 means no id was given; for example, newInstance(0, name) fetches the
        // wishlist by name.
        String user = userId != 0 ? String.valueOf(userId) : getArguments().getString("arg_user_seo");
        ApiClient.getInstance().apiService.getWishlist(user).enqueue(new Callback<List<UserVintageBackend>>() {
            @Override
            public void onResponse(Call<List<UserVintageBackend>> call, Response<List<UserVintageBackend>> response) {
                // The isAdded check keeps a reply that arrives after the fragment has been
                // detached from touching the list.
                if (response.isSuccessful() && isAdded()) {
                    List<Vintage> vintages = new ArrayList<>();
                    for (UserVintageBackend userVintage : response.body()) {
                        // saveVintage stores the vintage with its wine, image and statistics, and
                        // returns the same object, so the list shows the server's copies.
                        vintages.add(VintageHelper.saveVintage(userVintage.vintage));
                    }
                    // The adapter starts empty, so the added vintages make up the whole list.
                    adapter.addVintages(vintages);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<UserVintageBackend>> call, Throwable t) {
            }
        });
        return list;
    }
}
