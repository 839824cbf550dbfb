package nl.melverio.shared.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import nl.melverio.shared.lib.Global.GlobalState;

/**
 * This is the abstraction of the activity in the android system.
 * This contains methods that will be fired in the lifecycle.
 * <p/>
 * The menu code applies to all activities that will be made.
 */
public abstract class CustomActivity extends Activity {
    protected GlobalState globalState;
    protected int contentViewLayout;
    protected String page;

    public CustomActivity(int contentViewLayout) {
        this.contentViewLayout = contentViewLayout;
    }

    public CustomActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalState = (GlobalState) getApplication();
        // A layout of 0 means none was given (the no-argument constructor leaves it at 0), so the
        // subclass must set its own content view.
        if (contentViewLayout != 0) {
            setContentView(contentViewLayout);
        }
        // getActionBar() returns null when the theme has no action bar, and all action bar setup
        // is then skipped.
        if (getActionBar() != null) {
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);

            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setTitle(String title) {
        getActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow turned on in onCreate acts like the back button instead of opening a
            // parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
