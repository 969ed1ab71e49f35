/*
 * Binds ShippingOption values into list rows. Each row shows its title and details from string
 * resource ids, and its radio button is checked from the option's selected flag.
 */
package com.soltator.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each shipping option with its details, the current one checked.
 */
final class ShippingOptionsAdapter extends ArrayAdapter<ShippingOption> {

    ShippingOptionsAdapter(Context context, List<ShippingOption> options) {
        super(context, R.layout.shipping_option_item, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; all three views are set on every call, so nothing from the
        // row's previous option remains.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.shipping_option_item, parent, false);
        // title and details are used as resource ids by setText(int), so they must name string
        // resources or the lookup throws.
        ShippingOption option = getItem(position);
        ((TextView) view.findViewById(R.id.shipping_option_title)).setText(option.title);
        ((TextView) view.findViewById(R.id.shipping_option_details)).setText(option.details);
        ((RadioButton) view.findViewById(R.id.shipping_option_radio_button)).setChecked(option.selected);
        return view;
    }
}
