/*
 * Lists the producer and importer addresses for the items of a cart loaded from CartCache. The
 * cart id comes from the ARG_SHOPPING_CART_ID extra and defaults to 0. A row is inflated only for
 * an item whose price has at least one non-empty address, and within that row only the non-empty
 * lines are made visible.
 */
package com.soltator.checkout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.helpers.CartCache;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;

public class AddressesActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_addresses );

        final CartBackend cart = CartCache.findCartById( getIntent().getLongExtra( "ARG_SHOPPING_CART_ID", 0L ) );

        final ViewGroup addresses = (ViewGroup) findViewById( R.id.addresses );

        for ( CartItemBackend item : cart.items ) {
            final LayoutInflater layoutInflater = LayoutInflater.from( this );
            // Items with no price, or with both addresses empty, get no row at all.
            if ( item.price != null && ( !TextUtils.isEmpty( item.price.importer_address ) || !TextUtils.isEmpty( item.price.producer_address ) ) ) {

                // Inflated without attaching, so the layout params come from the parent; the row
                // is added explicitly only after it is filled.
                final View addressRow = layoutInflater.inflate( R.layout.address_item, addresses, false );

                ( (TextView) addressRow.findViewById( R.id.winery_name ) ).setText( item.vintage.wine.winery.getName() );
                ( (TextView) addressRow.findViewById( R.id.wine_name_and_year ) ).setText( item.vintage.getName() );

                // The produced-by and imported-by lines are revealed independently, so a row can
                // show either one or both.
                if ( !TextUtils.isEmpty( item.price.producer_address ) ) {
                    final TextView producedBy = (TextView) addressRow.findViewById( R.id.produced_by );
                    producedBy.setVisibility( View.VISIBLE );
                    producedBy.setText( getString( R.string.produced_by, item.price.producer_address ) );
                }

                if ( !TextUtils.isEmpty( item.price.importer_address ) ) {
                    final TextView importedBy = (TextView) addressRow.findViewById( R.id.imported_by );
                    importedBy.setVisibility( View.VISIBLE );
                    importedBy.setText( getString( R.string.imported_by, item.price.importer_address ) );
                }

                addresses.addView( addressRow );
            }
        }

    }
}
