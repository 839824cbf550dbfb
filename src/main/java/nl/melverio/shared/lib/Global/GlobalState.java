package nl.melverio.shared.lib.Global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.melverio.shared.lib.R;
import nl.melverio.shared.lib.ads.Ads;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class handles the calls to the server.
 * This GlobalState extends Application which is a class that the Android SDK provided to make applications.
 * The goal of this class is first of all to be able to post forms to the server.
 * And to get Json information from the server.
 * Json is read as a JSONArray.
 * <p/>
 * The get request will automatically be cached in the sharedpreferences as JSONArray Strings. This is used if there are any connectivity issues, then the information is still sort of available even if it is old.
 * This class is available for all activities.
 */
public class GlobalState extends Application {

    protected Ads ads;

    ImageLoader imageLoader;

    /**
     * Created once and shared by every caller. Stopping or cancelling it affects requests from all
     * activities.
     */
    RequestQueue requestQueue;

    SharedPreferences sharedPreferences;

    public static String userType = "userType";

    public RequestQueue getRequestQueue(Context context) {
        // The first caller's context creates the queue, and contexts passed later are ignored.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            // The file is named after the app_name string resource, found by name at runtime. If
            // it is missing, getIdentifier returns 0 and getString throws.
            sharedPreferences = context.getSharedPreferences(getResources().getString(getResources().getIdentifier("app_name", "string", getPackageName())), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static String serverUrl(Context context) {
        // server_url must be defined as a string resource in the app package. Page paths are
        // appended to it as given.
        return context.getResources().getString(context.getResources().getIdentifier("server_url", "string", context.getPackageName()));
    }

    public void loadErrorToast(Context context) {
        Toast.makeText(context, R.string.pagina_niet_geladen, Toast.LENGTH_SHORT).show();
    }

    public Ads getAds(Context context) {
        if (ads == null) {
            ads = new Ads(context, "");
        }
        return ads;
    }

    /**
     * Make a call to the page.
     *
     * @param page      Page which needs to be called.
     * @param context   context context where the call will be made. usually it is fine to use "this"
     * @param callBack this will be called if the call has been made.
     * @return the cached result of the previous call, or null if there is none
     */
    public JSONArray getJSonArray(String page, Context context, CallBack callBack) {
        // Starts a fresh fetch, then returns the cached copy at once. The callback receives the
        // new data later. The first call for a page has nothing cached and returns null.
        getJSonArray(page, new HashMap<String, String>(), context, callBack);
        String s = getSharedPreferences(context).getString(page, null);
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            loadErrorToast(context);
            e.printStackTrace();
        } catch (NullPointerException e) {
            loadErrorToast(context);
            e.printStackTrace();
        }
        return null;
    }

    public interface CallBack {
        /**
         * The result can be anything. {@link Response.Listener}{@link Response.ErrorListener}
         * @param object anything that is created
         */
        void callBack(Object object);
    }

    /**
     * gets a json array from the webserver
     *
     * @param page        the page to get the json
     * @param getContent  the key value set added to the query string
     * @param context     context
     * @param callBack callback  for creating the listener and handling the data
     */
    public void getJSonArray(String page, Map<String, String> getContent, Context context, final CallBack callBack) {
        // Builds page?k1=v1&k2=v2 with keys and values appended as given, so they must already be
        // URL-safe. An empty map leaves a trailing "?".
        String reqPage = serverUrl(context) + page + "?";
        Iterator it = getContent.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry) it.next();
            reqPage = reqPage + pair.getKey() + "=" + pair.getValue();
            if (it.hasNext()) {
                reqPage += "&";
            }
        }
        JsonArrayRequest myRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, reqPage, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The cache key is the page path alone, so calls with different query maps
                    // share one entry. An OutOfMemoryError from a large response is swallowed and
                    // the callback still runs.
                    getSharedPreferences(context).edit().putString(page, response.toString()).apply();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                callBack.callBack(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the callback is never called. The caller only has the cached value
                // returned earlier.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getCustomHeaders();
            }
        };
        // 10 second timeout, no retries, backoff multiplier 1.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        getRequestQueue(context).add(myRequest);
    }

    /**
     * Sent with every getJSonArray request. Subclasses can override it to add headers.
     */
    public Map<String, String> getCustomHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    /**
     * posts information to the webserver.
     * Because the body of the result can vary, it is left up to the developer to handle the result correctly.
     * The information that is sent back depends on the page requested.
     *
     * @param context
     * @param getContent     the key value set to post to the server
     * @param page           the page to get the json
     * @param callBack     listener for success request
     * @param errorListener listener for fail request
     */
    public void postForm(Context context, final Map<String, String> getContent, String page, Response.Listener callBack,
                         Response.ErrorListener errorListener) {
        // The map is sent as form-encoded body parameters. The response string reaches callBack
        // unparsed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, this.serverUrl(context) + page, callBack, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getContent;
            }
        };
        getRequestQueue(context).add(stringRequest);
    }

    /**
     * posts information to the webserver.
     * There is one call back listener made here. Because the body of the result can vary, it is left up to the developer to handle the result correctly.
     * The information that is sent back depends on the page requested.
     *
     * @param context
     * @param getContent  the key value set to post to the server
     * @param page        the page to get the json
     * @param callBack callback for handling the result.
     */
    public JSONArray doPost(Context context, final Map<String, String> getContent, final String page, final CallBack callBack) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, this.serverUrl(context) + page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only a response that parses as a JSON array is passed on and cached.
                            // Anything else is logged and dropped. The cache is written after the
                            // callback returns.
                            JSONArray jsonArray = new JSONArray(response);
                            callBack.callBack(jsonArray);
                            getSharedPreferences(context).edit().putString(page, response).apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return getContent;
            }
        };
        getRequestQueue(context).add(stringRequest);
        // Like getJSonArray, this returns the last cached response for the page, or null, before
        // the new one arrives. It shares cache keys with GET calls on the same page path.
        String s = getSharedPreferences(context).getString(page, null);
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            loadErrorToast(context);
            e.printStackTrace();
        } catch (NullPointerException e) {
            loadErrorToast(context);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same as {@link GlobalState#doPost(Context, Map, String, CallBack)} but does it via a GET request.
     *
     * @param context
     */
    public void doGet(Context context, Map<String, String> getContent, String page, Response.Listener callBack,
                      Response.ErrorListener errorListener) {
        String reqPage = serverUrl(context) + page + "?";
        Iterator it = getContent.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry) it.next();
            reqPage = reqPage + pair.getKey() + "=" + pair.getValue();
            if (it.hasNext()) {
                reqPage += "&";
            }
        }

        // Expects a JSON object, unlike getJSonArray. There is no caching and no custom headers
        // here.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, reqPage, callBack, errorListener);
        getRequestQueue(context).add(jsonObjectRequest);
    }

    /**
     * This clears the requestqueue and will cancel all calls in the current queue.
     * When it is necesary to force a new (from web) item, it is better to cancel all previous calls.
     *
     * @param context
     */
    public void cancelAllRequests(Context context) {
        // The filter accepts every request, so pending calls from any activity are cancelled.
        getRequestQueue(context).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }


    public ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // Built once on the shared queue.
            imageLoader = new DiskImageCache(getRequestQueue(context), context);
        }
        return imageLoader;
    }

    public void getImage(String url, Context context, final CallBack callBack, final CallBack errorCallBack) {
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                callBack.callBack(response);
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallBack.callBack(error);
            }
        });
        getRequestQueue(context).add(imageRequest);
    }

    public static SimpleDateFormat getDateFormat(Context context) {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads. The pattern comes from the date_time_format resource.
        return new SimpleDateFormat(context.getResources().getString(context.getResources().getIdentifier("date_time_format", "string", context.getPackageName())));
    }
}
