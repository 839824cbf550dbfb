package nl.melverio.uu;

import nl.melverio.shared.lib.CustomActivity;

/**
 * Base of the app's own activities; each sets its own content view.
 */
public abstract class UUActivity extends CustomActivity {
}
