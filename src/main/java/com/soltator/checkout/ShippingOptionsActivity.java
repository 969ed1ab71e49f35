/*
 * Shows standard and expedited shipping as a list under a non-selectable header and marks the type
 * passed in as "shipping_type". The tapped row's position is turned into a ShippingType and sent
 * back with RESULT_OK; leaving through the up arrow returns no result.
 */
package com.soltator.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vivino.jsonModels.PurchaseOrderBody.ShippingType;

import java.util.ArrayList;
import java.util.List;

public class ShippingOptionsActivity extends AppCompatActivity {

    private ListView listView;

    /**
     * Used when the intent carries no shipping_type extra.
     */
    private ShippingType shippingType = ShippingType.Standard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(android.R.id.list);

        Bundle extras = getIntent().getExtras();
        // An intent with no extras at all keeps the default.
        if (extras != null && extras.containsKey("shipping_type")) {
            shippingType = (ShippingType) extras.getSerializable("shipping_type");
        }

        // Exactly one option is marked selected: the one equal to shippingType.
        ShippingOption standardShipping = new ShippingOption(R.string.standard_shipping, R.string.standard_shipping_details, shippingType == ShippingType.Standard);
        ShippingOption expeditedShipping = new ShippingOption(R.string.expedited_shipping, R.string.expedited_shipping_details, shippingType == ShippingType.Expedited);
        List<ShippingOption> shippingOptions = new ArrayList<>();

        shippingOptions.add(standardShipping);
        shippingOptions.add(expeditedShipping);

        // Passing false makes the header not selectable, so option taps start at position 1.
        listView.addHeaderView(View.inflate(this, R.layout.shipping_substitutions_header, null), null, false);

        ShippingOptionsAdapter shippingOptionsAdapter = new ShippingOptionsAdapter(this, shippingOptions);
        listView.setAdapter(shippingOptionsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                Intent intent = new Intent();
                // The list has a header at position 0
                int typeIndex = position - 1;
                // Relies on ShippingType.values() listing Standard then Expedited, in the same
                // order as the rows; tapping Expedited gives position 2 and index 1.
                intent.putExtra("shipping_type", ShippingType.values()[typeIndex]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
