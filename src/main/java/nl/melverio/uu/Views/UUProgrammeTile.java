/*
 * A compound view inflates the programme tile layout and, as soon as it is built, asks the
 * application's GlobalState for the "/whatsnext" JSON array. When the callback arrives, it shows
 * the name of the first entry and the start time of that entry's first block, then sets a fixed
 * drawable on the image.
 */
package nl.melverio.uu.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.uu.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings ("ALL")
public class UUProgrammeTile extends LinearLayout {

	Context context;

	public UUProgrammeTile (Context context, AttributeSet atts) {
		super (context, atts);
		inflate(context, R.layout.menu_programma_tile, this);
		this.context = context;
		// The layout is inflated before load, so the callback can find the child views.
		this.load();
	}


	private void load () {
		GlobalState globalState = (GlobalState) context.getApplicationContext();
		globalState.getJSonArray("/whatsnext", context, new GlobalState.CallBack() {
			@Override
			public void callBack (Object o) {
				try {
					JSONArray result = (JSONArray) o;
					// An empty array throws JSONException here, which is caught, so the tile keeps
					// its layout defaults.
					JSONObject whatsnextJSON = result.getJSONObject(0);
					TextView name1 = findViewById(R.id.menu_programma_next_event_name_1);
					name1.setText(whatsnextJSON.getString("name"));


					SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
					// A start string ending in 09:05:00 is shown as 09:05.
					Date inputDate1 = inputFormat.parse(whatsnextJSON.getJSONArray("blokken")
							.getJSONObject(0).getString("start"));
					String time = outFormat.format(inputDate1);
					TextView time1 = findViewById(R.id.menu_programma_next_event_time_1);
					time1.setText(time);

					ImageView img = findViewById(R.id.menu_programma_weather_image);
					img.setImageResource(R.drawable.menu_programma);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
