package com.soltator.checkout;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.soltator.checkout.enums.CountryCode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks the address form on the given activity and marks each bad field on its TextInputLayout.
 */
public final class AddressValidator {

    /**
     * Returns the keys of invalid fields; an empty set means the form passes. Phone and email are
     * checked only when the layout has those views. Each failing field requests focus, so the last
     * failure checked wins: name, then street, city, state, zip, email, phone.
     */
    public static HashSet<String> validateAddress(AppCompatActivity activity, String countryCode) {
        final TextView fullNameTime = (TextView) activity.findViewById(R.id.full_name);
        final TextView emailTime = (TextView) activity.findViewById(R.id.email);
        final TextView addressTime = (TextView) activity.findViewById(R.id.address);
        final TextView cityTime = (TextView) activity.findViewById(R.id.city);
        final TextView stateTime = (TextView) activity.findViewById(R.id.state);
        final TextView zipTime = (TextView) activity.findViewById(R.id.zip);
        final TextView phoneTime = (TextView) activity.findViewById(R.id.phone);


        final TextInputLayout fullNameTIL = (TextInputLayout) activity.findViewById(R.id.full_name_til);
        final TextInputLayout emailTIL = (TextInputLayout) activity.findViewById(R.id.email_til);
        final TextInputLayout addressTIL = (TextInputLayout) activity.findViewById(R.id.address_til);
        final TextInputLayout cityTIL = (TextInputLayout) activity.findViewById(R.id.city_til);
        final TextInputLayout stateTIL = (TextInputLayout) activity.findViewById(R.id.state_til);
final TextInputLayout zipTIL = (TextInputLayout) activity.findViewById(R.id.textInputLayoutZip);
        final TextInputLayout phoneTIL = (TextInputLayout) activity.findViewById(R.id.phone_til);

        // Old errors are cleared first so fields fixed since the last run lose their message.
        fullNameTIL.setError(null);
        addressTIL.setError(null);
        cityTIL.setError(null);
        stateTIL.setError(null);
        zipTIL.setError(null);

        HashSet<String> invalidFields = new HashSet<>();

        // Check for a valid phone
        if (phoneTime != null) {
            phoneTIL.setError(null);

            if (TextUtils.isEmpty(phoneTime.getText())) {
                phoneTIL.setError(activity.getString(R.string.error_field_required));
                phoneTime.requestFocus();
                invalidFields.add("phone");
            } else if (phoneTime.getText().length() < 5) {
                phoneTIL.setError(activity.getString(R.string.error_phone_length));
                phoneTime.requestFocus();
                invalidFields.add("phone");
            }
        }

        // Check for a valid email address.
        if (emailTime != null) {
            emailTIL.setError(null);
            if (TextUtils.isEmpty(emailTime.getText())) {
                emailTIL.setError(activity.getString(R.string.error_field_required));
                emailTime.requestFocus();
                invalidFields.add("email");
            } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailTime.getText()).matches()) {
                emailTIL.setError(activity.getString(R.string.error_email));
                emailTime.requestFocus();
                invalidFields.add("email");
            }
        }

        // Hong Kong needs no zip. Elsewhere a whitespace-only value counts as empty.
        if (!CountryCode.HONG_KONG.code.equals(countryCode)) {
            if (TextUtils.isEmpty(zipTime.getText()) || TextUtils.isEmpty(zipTime.getText().toString()) || TextUtils.isEmpty(zipTime.getText().toString().trim())) {
                zipTIL.setError(activity.getString(R.string.error_field_required));
                invalidFields.add("zip");
                zipTime.requestFocus();
            }
        }


        if ("us".equals(countryCode)) {
            // The state must match an entry of R.array.us_states exactly, including case.
            Set<String> states = new HashSet<>(Arrays.asList(activity.getResources().getStringArray(R.array.us_states)));

            if (TextUtils.isEmpty(stateTime.getText())) {
                stateTIL.setError(activity.getString(R.string.error_field_required));
                invalidFields.add("state");
                stateTime.requestFocus();
            } else if (!states.contains(stateTime.getText().toString())) {
                stateTIL.setError(activity.getString(R.string.error_state));
                invalidFields.add("state");
                stateTime.requestFocus();
            }
        }
        if (TextUtils.isEmpty(cityTime.getText())) {
            cityTIL.setError(activity.getString(R.string.error_field_required));
            invalidFields.add("city");
            cityTime.requestFocus();
        }

        if (TextUtils.isEmpty(addressTime.getText())) {
            addressTIL.setError(activity.getString(R.string.error_field_required));
            invalidFields.add("street");
            addressTime.requestFocus();
        }

        if (TextUtils.isEmpty(fullNameTime.getText())) {
            fullNameTIL.setError(activity.getString(R.string.error_field_required));
            invalidFields.add("name");
            fullNameTime.requestFocus();
        }

        return invalidFields;
    }

    /**
     * Picks the zip label by country: postcode for GB and NL, postal code for DE and CH, zip
     * otherwise.
     */
    public static void setZipHint(String shipping_country, TextInputLayout zip_til) {
        if (CountryCode.GREAT_BRITAIN.code.equals(shipping_country) || CountryCode.NETHERLANDS.code.equals(shipping_country)) {
            zip_til.setHint(MainApplication.getInstance().getString(R.string.prompt_postcode));
        } else if (CountryCode.GERMANY.code.equals(shipping_country) || CountryCode.SWITZERLAND.code.equals(shipping_country)) {
            zip_til.setHint(MainApplication.getInstance().getString(R.string.prompt_postal_code));
        } else {
            zip_til.setHint(MainApplication.getInstance().getString(R.string.prompt_zip));
        }
    }
}
