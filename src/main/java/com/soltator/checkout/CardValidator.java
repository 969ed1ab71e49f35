/*
 * Validates card entry fields through Stripe's Card model and updates the form to match. Each
 * validate method builds a Card holding only the fields it needs and asks the model to check them.
 * On failure it sets a "required" or "invalid" message on the field's TextInputLayout, but only
 * when showError is true and the layout is not null. On success it shows the optional notify view.
 * The month and year checks also run validateExpiryDate2 to test the month and year together.
 * setCardIcon maps a card brand to its drawable.
 */
package com.soltator.checkout;

import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.stripe.android.model.Card;

import java.util.Calendar;
import java.util.Locale;

public final class CardValidator {
    /**
     * Empty input gives the "required" message and a number Stripe rejects gives "invalid". In
     * both cases the icon is reset to the unknown card. A valid number sets the brand icon and the
     * CVC length, and the method returns true.
     */
    public static boolean validateCardNumber(AppCompatActivity activity, TextView cardNumberTextView, View notifyViewOrNull, boolean showError, ImageView cardTypeIcon, EditText cvcField, TextInputLayout cardNumberTextInputLayout) {
        boolean valid = false;
        Integer errorMessage = null;
        if (!TextUtils.isEmpty(cardNumberTextView.getText())) {

            Card card = new Card(cardNumberTextView.getText().toString(), null, null, null);
            if (card.validateNumber()) {

                if (cardTypeIcon != null) {
                    setCardIcon(card.getType(), cardTypeIcon);
                }

                // The CVC field's filters are replaced, not added to. American Express allows four
                // digits and every other brand three.
                if (cvcField != null) {
                    InputFilter[] cvcFilters = new InputFilter[1];
                    if (Card.AMERICAN_EXPRESS.equals(card.getType())) {
                        cvcFilters[0] = new InputFilter.LengthFilter(4);
                    }
                    else {
                        cvcFilters[0] = new InputFilter.LengthFilter(3);
                    }
                    cvcField.setFilters(cvcFilters);
                }


                valid = true;
                if (notifyViewOrNull != null) {
                    notifyViewOrNull.setVisibility(View.VISIBLE);
                }
            } else {

                if (cardTypeIcon != null) {
                    setCardIcon(null, cardTypeIcon);
                }

                errorMessage = R.string.invalid;
            }
        } else {
            if (cardTypeIcon != null) {
                setCardIcon(null, cardTypeIcon);
            }

            errorMessage = R.string.error_field_required;
        }
        // This method only sets an error. A valid number leaves any earlier error on the layout as
        // it was.
        if (errorMessage != null) {
            if (showError && cardNumberTextInputLayout != null) {
                cardNumberTextInputLayout.setError(activity.getString(errorMessage));
            }
        }

        return valid;
    }

    public static boolean validateExpiryMonth(AppCompatActivity activity, TextView monthTextView, TextView yearTextView, View notifyViewOrNull, boolean showError, TextInputLayout expMonthTIL, TextInputLayout expYearTIL) {
        boolean valid = false;
        Integer errorMessage = null;
        // Text that is not all digits is reported as invalid without being parsed.
        if (!TextUtils.isEmpty(monthTextView.getText()) && TextUtils.isDigitsOnly(monthTextView.getText())) {

            Card card = new Card(null, Integer.parseInt(monthTextView.getText().toString()), null, null);


            if (card.validateExpMonth()) {
                // Once the month alone is valid, the combined check runs with both layouts. If the
                // year is still empty, that check fails, and when showError is true both fields
                // are marked invalid. The return value reflects only the month.
                if (validateExpiryDate2(activity, monthTextView, yearTextView, notifyViewOrNull, showError, expMonthTIL, expYearTIL)) {
                    if (notifyViewOrNull != null) {
                        notifyViewOrNull.setVisibility(View.VISIBLE);
                    }
                }
                valid = true;
            } else {
                errorMessage = R.string.invalid;
            }
        } else {
            if (TextUtils.isEmpty(monthTextView.getText())) {
                errorMessage = R.string.required;
            } else {
                errorMessage = R.string.invalid;
            }
        }
        if (errorMessage != null) {
            if (showError && expMonthTIL != null) {
                expMonthTIL.setError(activity.getString(errorMessage));
            }
        }

        return valid;
    }

    public static boolean validateExpiryYear(AppCompatActivity activity, TextView monthTextView, TextView yearTextView, View notifyViewOrNull, boolean showError, TextInputLayout expTIL) {
        boolean valid = false;
        Integer errorMessage = null;
        if (!TextUtils.isEmpty(yearTextView.getText()) && TextUtils.isDigitsOnly(yearTextView.getText())) {

            Card card = new Card(null, null, Integer.parseInt(yearTextView.getText().toString()), null);

            boolean expired;
            Integer expYear = card.getExpYear();
            if (expYear != null) {

                // A year of 0–99 is read as two digits. It is zero-padded and the first two digits
                // of the current year are put in front. For example, 7 becomes 07 behind the
                // current century prefix. Years of 100 or more are compared as they are. The card
                // counts as expired only if the year is before the current year, so the current
                // year passes.
                int fourDigitYear = expYear;
                Calendar now = Calendar.getInstance();
                if (fourDigitYear < 100 && fourDigitYear >= 0) {
                    String currentCentury = String.valueOf(now.get(Calendar.YEAR));
                    currentCentury = currentCentury.substring(0, currentCentury.length() - 2);
                    fourDigitYear =
                            Integer.parseInt(
                                    String.format(Locale.US, "%s%02d", currentCentury, fourDigitYear));
                }
                expired = fourDigitYear < now.get(Calendar.YEAR);
            } else {
                expired = true;
            }

            if (!expired) {
                // Null is passed for the month layout, and validateExpiryDate2 sets errors only
                // when both layouts are present. So from this path the combined check can show the
                // notify view but never marks a field.
                if (validateExpiryDate2(activity, monthTextView, yearTextView, notifyViewOrNull, showError, null, expTIL)) {
                    if (notifyViewOrNull != null) {
                        notifyViewOrNull.setVisibility(View.VISIBLE);
                    }
                }
                valid = true;
            } else {
                errorMessage = R.string.invalid;
            }
        } else {
            if (TextUtils.isEmpty(yearTextView.getText())) {
                errorMessage = R.string.required;
            } else {
                errorMessage = R.string.invalid;
            }
        }

        if (errorMessage != null) {
            if (showError && expTIL != null) {
                expTIL.setError(activity.getString(errorMessage));
            }
        }

        return valid;
    }

    public static boolean validateExpiryDate2(AppCompatActivity activity, TextView monthTextView, TextView yearTextView, View notifyViewOrNull, boolean showError, TextInputLayout expMonthTIL, TextInputLayout expYearTIL) {
        boolean valid = false;
        Integer errorMessage = null;

        // Both fields must hold digits before Stripe checks whether the month and year together
        // are a valid expiry date.
        if (!TextUtils.isEmpty(monthTextView.getText()) && TextUtils.isDigitsOnly(monthTextView.getText()) && !TextUtils.isEmpty(yearTextView.getText()) && TextUtils.isDigitsOnly(yearTextView.getText())) {
            Card card = new Card(null, Integer.parseInt(monthTextView.getText().toString()), Integer.parseInt(yearTextView.getText().toString()), null);
            if (card.validateExpiryDate()) {
                if (notifyViewOrNull != null) {
                    notifyViewOrNull.setVisibility(View.VISIBLE);
                }

                valid = true;
            } else {
                errorMessage = R.string.invalid;
            }
        } else {
            errorMessage = R.string.invalid;
        }
        if (errorMessage != null) {
            // Any failure marks both fields with the same "invalid" text, whatever the cause.
            if (showError && expMonthTIL != null && expYearTIL != null) {
                expMonthTIL.setError(activity.getString(R.string.invalid));
                expYearTIL.setError(activity.getString(R.string.invalid));
            }
        }
        return valid;
    }

    /**
     * A null type, or a brand not listed here, keeps the unknown-card drawable.
     */
    public static void setCardIcon(String cardType, ImageView cardTypeImageView) {
        int resource = R.drawable.card_unknown;
        if (cardType != null) {
            switch (cardType) {
                case Card.AMERICAN_EXPRESS:
                    resource = R.drawable.card_american_express;
                    break;
                case Card.DISCOVER:
                    resource = R.drawable.card_discover;
                    break;
                case Card.JCB:
                    resource = R.drawable.card_jcb;
                    break;
                case Card.DINERS_CLUB:
                    resource = R.drawable.card_diners_club;
                    break;
                case Card.VISA:
                    resource = R.drawable.card_visa;
                    break;
                case Card.MASTERCARD:
                    resource = R.drawable.card_mastercard;
                    break;
            }
        }
        cardTypeImageView.setImageResource(resource);
    }

}
