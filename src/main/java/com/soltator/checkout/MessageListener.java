/*
 * Lets a screen hand a user-facing error message to its host.
 */
package com.soltator.checkout;

interface MessageListener {
    void showError(String message);
}
