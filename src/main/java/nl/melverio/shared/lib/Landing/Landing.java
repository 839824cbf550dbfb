/*
 * Shows a splash screen: a drawable given by the subclass fills the window center-cropped. After
 * duration milliseconds a posted task calls gotoMenu and then finishes this activity, so the
 * splash is left off the back stack.
 */
package nl.melverio.shared.lib.Landing;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import nl.melverio.shared.lib.CustomActivity;

public abstract class Landing extends CustomActivity{
    /**
     * Delay in milliseconds before the posted task runs.
     */
    int duration=500;
    int splashDrawable;
    Handler handler;

    public Landing(int splashDrawable) {
        this.splashDrawable = splashDrawable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashView.setImageDrawable(getResources().getDrawable(splashDrawable));
        setContentView(splashView);

        // Kept in a field so onDestroy can remove the pending task.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMenu();
                finish();
            }
        }, duration);
    }

    /**
     * Leaving the splash early, with back, cancels the pending hand-off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract void gotoMenu();

    protected abstract void gotoSettings();
}
