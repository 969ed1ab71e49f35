package com.android.vivino.help;

/**
 * Hands on the id the user picked.
 */
public final class HelpLauncher {

    private HelpLauncher() {
    }

    public interface SelectionListener {
        void onIdSelected(int id);
    }
}
