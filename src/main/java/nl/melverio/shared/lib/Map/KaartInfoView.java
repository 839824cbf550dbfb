/*
 * Builds a marker's info window in code as a vertical white panel. The panel holds the title in
 * the app colour, the text, and the bitmap when there is one. When large is true it also shows the
 * link as a text that starts a view intent for it when tapped. Each text row comes from addText,
 * which returns the row so the caller can recolour it or give it a click listener.
 */
package nl.melverio.shared.lib.Map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.melverio.shared.lib.R;

/**
 * A marker's info window: title, text and image. The large one, shown as a popup, also shows the
 * marker's link, which opens in a browser when tapped.
 */
public class KaartInfoView extends LinearLayout {

    public KaartInfoView(final Context context, String title, String text, Bitmap image, Boolean large, final String link) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Padding values are raw pixels, not dp.
        setPadding(16, 16, 16, 16);

        addText(title).setTextColor(getResources().getColor(R.color.app_color));
        addText(text);
        if (image != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(image);
            imageView.setAdjustViewBounds(true);
            addView(imageView);
        }
        // large is a Boolean object, so a null value throws NullPointerException when it is
        // unboxed here.
        if (large) {
            addText(link).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uri.parse accepts any string; startActivity throws ActivityNotFoundException
                    // when no app can view the parsed URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }
    }

    private TextView addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // Every row first gets the default colour; for the title, the constructor's setTextColor
        // call runs afterwards and overrides it.
        textView.setTextColor(getResources().getColor(R.color.text_def));
        addView(textView);
        return textView;
    }
}
