/*
 * Checks the shipping address form on an activity and picks the postal-code hint for a country.
 * validateAddress finds each input and its TextInputLayout by id, clears old errors, then runs one
 * check per field. Each failing check sets an error on the field's layout, moves focus to the
 * field and adds a short key to the returned set. Phone and email are checked only when the layout
 * has those views. Zip and state rules depend on the country code passed in.
 */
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

public final class AddressValidator {

    /**
     * Returns the keys of the invalid fields: "phone", "email", "zip", "state", "city", "street"
     * and "name". An empty set means the form passed. The city, street, state, zip and name views
     * are used without a null check, so the layout must contain them.
     */
    public static HashSet<String> validateAddress(AppCompatActivity activity, String countryCode) {
        final TextView fullNameView = (TextView) activity.findViewById(R.id.full_name);
        final TextView emailView = (TextView) activity.findViewById(R.id.email);
        final TextView addressView = (TextView) activity.findViewById(R.id.address);
        final TextView cityView = (TextView) activity.findViewById(R.id.city);
        final TextView stateView = (TextView) activity.findViewById(R.id.state);
        final TextView zipView = (TextView) activity.findViewById(R.id.zip);
        final TextView phoneView = (TextView) activity.findViewById(R.id.phone);


        final TextInputLayout fullNameTIL = (TextInputLayout) activity.findViewById(R.id.full_name_til);
        final TextInputLayout emailTIL = (TextInputLayout) activity.findViewById(R.id.email_til);
        final TextInputLayout addressTIL = (TextInputLayout) activity.findViewById(R.id.address_til);
        final TextInputLayout cityTIL = (TextInputLayout) activity.findViewById(R.id.city_til);
        final TextInputLayout stateTIL = (TextInputLayout) activity.findViewById(R.id.state_til);
final TextInputLayout zipTIL = (TextInputLayout) activity.findViewById(R.id.textInputLayoutZip);
        final TextInputLayout phoneTIL = (TextInputLayout) activity.findViewById(R.id.phone_til);

        // Errors left from an earlier run are cleared first, so only the current failures stay
        // marked. Phone and email are cleared inside their own null checks.
        fullNameTIL.setError(null);
        addressTIL.setError(null);
        cityTIL.setError(null);
        stateTIL.setError(null);
        zipTIL.setError(null);

        HashSet<String> invalidFields = new HashSet<>();

        // Check for a valid phone
        if (phoneView != null) {
            phoneTIL.setError(null);

            // Empty input and input shorter than five characters get different messages. For
            // example, "1234" fails the length check and "12345" passes it.
            if (TextUtils.isEmpty(phoneView.getText())) {
                phoneTIL.setError(activity.getString(R.string.error_field_required));
                phoneView.requestFocus();
                invalidFields.add("phone");
            } else if (phoneView.getText().length() < 5) {
                phoneTIL.setError(activity.getString(R.string.error_phone_length));
                phoneView.requestFocus();
                invalidFields.add("phone");
            }
        }

        // Check for a valid email address.
        if (emailView != null) {
            emailTIL.setError(null);
            if (TextUtils.isEmpty(emailView.getText())) {
                emailTIL.setError(activity.getString(R.string.error_field_required));
                emailView.requestFocus();
                invalidFields.add("email");
            } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailView.getText()).matches()) {
                emailTIL.setError(activity.getString(R.string.error_email));
                emailView.requestFocus();
                invalidFields.add("email");
            }
        }

        // Every country except Hong Kong needs a zip. Text that is empty or only whitespace counts
        // as missing, because the trimmed string is tested as well.
        if (!CountryCode.HONG_KONG.code.equals(countryCode)) {
            if (TextUtils.isEmpty(zipView.getText()) || TextUtils.isEmpty(zipView.getText().toString()) || TextUtils.isEmpty(zipView.getText().toString().trim())) {
                zipTIL.setError(activity.getString(R.string.error_field_required));
                invalidFields.add("zip");
                zipView.requestFocus();
            }
        }


        // The state check applies only when the code is exactly lowercase "us". The text must
        // equal one entry of the us_states array exactly, with no trimming or case folding.
        if ("us".equals(countryCode)) {
            Set<String> states = new HashSet<>(Arrays.asList(activity.getResources().getStringArray(R.array.us_states)));

            if (TextUtils.isEmpty(stateView.getText())) {
                stateTIL.setError(activity.getString(R.string.error_field_required));
                invalidFields.add("state");
                stateView.requestFocus();
            } else if (!states.contains(stateView.getText().toString())) {
                stateTIL.setError(activity.getString(R.string.error_state));
                invalidFields.add("state");
                stateView.requestFocus();
            }
        }
        if (TextUtils.isEmpty(cityView.getText())) {
            cityTIL.setError(activity.getString(R.string.error_field_required));
            invalidFields.add("city");
            cityView.requestFocus();
        }

        if (TextUtils.isEmpty(addressView.getText())) {
            addressTIL.setError(activity.getString(R.string.error_field_required));
            invalidFields.add("street");
            addressView.requestFocus();
        }

        // Each failure calls requestFocus, so the last failing check in this sequence holds focus.
        // The name field wins over the street field, the street field over city, and so on back to
        // phone.
        if (TextUtils.isEmpty(fullNameView.getText())) {
            fullNameTIL.setError(activity.getString(R.string.error_field_required));
            invalidFields.add("name");
            fullNameView.requestFocus();
        }

        return invalidFields;
    }

    /**
     * Great Britain and the Netherlands show the "postcode" prompt, and Germany and Switzerland
     * show "postal code". Every other country, including a null code, shows "zip". The strings
     * come from the application instance, not from an activity.
     */
    public static void setZipHint(String shippingCountry, TextInputLayout zipLayout) {
        if (CountryCode.GREAT_BRITAIN.code.equals(shippingCountry) || CountryCode.NETHERLANDS.code.equals(shippingCountry)) {
            zipLayout.setHint(MainApplication.getInstance().getString(R.string.prompt_postcode));
        } else if (CountryCode.GERMANY.code.equals(shippingCountry) || CountryCode.SWITZERLAND.code.equals(shippingCountry)) {
            zipLayout.setHint(MainApplication.getInstance().getString(R.string.prompt_postal_code));
        } else {
            zipLayout.setHint(MainApplication.getInstance().getString(R.string.prompt_zip));
        }
    }
}
