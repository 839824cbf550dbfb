/*
 * Signs a user in with a code for the role chosen before this screen opened, which arrives as the
 * selectedUserType extra. login maps the role to a name, shows a progress dialog and calls
 * registerServer. registerServer adds the device token and platform to the form on a worker thread
 * and posts it to /auth/login through GlobalState. On success the token, code and role go into
 * shared preferences and the activity finishes with result 1. On failure a toast reports a wrong
 * code and the screen stays open.
 */
package nl.melverio.shared.lib.Landing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import nl.melverio.shared.lib.CustomActivity;
import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.Push.MyInstanceIDListenerService;
import nl.melverio.shared.lib.R;

import org.json.JSONObject;

public class Login extends CustomActivity{
    protected int selectedUserType;

    Handler handler = new Handler();

    public Login() {
        super(R.layout.login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Focus moves to the code field and the soft keyboard is requested, so the user can type
        // at once.
        EditText inputCodeText = (EditText) findViewById(R.id.login_login_code);
        inputCodeText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputCodeText, InputMethodManager.SHOW_IMPLICIT);

        // Without the extra the role defaults to 1, which login sends as leider.
        selectedUserType = getIntent().getIntExtra("selectedUserType", 1);
    }

    public void login(View v){
        final EditText editText = (EditText) findViewById(R.id.login_login_code);
        String inlogCode = editText.getText().toString();

        // An empty code only shows a toast and sends nothing.
        if(inlogCode.length() == 0)
            Toast.makeText(this, getString(R.string.voer_een_code_in), Toast.LENGTH_SHORT).show();
        else {
            // Role 1 becomes leider, 2 becomes crew, and any other value, such as 0, stays loper.
            String userType = "loper";
            if (selectedUserType == 1)
                userType = "leider";
            else if (selectedUserType == 2)
                userType = "crew";

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("rol", userType);
            params.put("logincode", inlogCode);

            final ProgressDialog progressDialog = ProgressDialog.show(new ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog), getResources().getString(R.string.Verifieren), "", true);
            registerServer(getApplicationContext(), params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissal is posted through the handler created with the activity, so it
                    // runs on that thread whichever thread calls the listener.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });

                    SharedPreferences sharedPreferences = globalState.getSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The code is read again from the field and stored as login_key, beside the
                    // role number, only after the server accepted it.
                    editor.putString("login_key", editText.getText().toString());
                    editor.putInt(GlobalState.userType, selectedUserType);
                    editor.apply();

                    // Result 1 tells the activity that started this one for a result that the
                    // login succeeded.
                    setResult(1);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.code_incorrect ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * POSTs the appId and params to the api on /auth/login
     * @param params values other than GCM appID
     * @param resonseListener response
     * @param errorListener error
     */
    public static void registerServer(final Context context, final HashMap<String, String> params, final Response.Listener resonseListener, final Response.ErrorListener errorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a Looper for this worker thread, which Android requires before code on
                // it can create a Handler.
                Looper.prepare();
                // The token is fetched here, off the calling thread, and is stored under appid
                // only after the server accepts the request.
                final String token = MyInstanceIDListenerService.getToken(context);

                final GlobalState globalState = (GlobalState) context.getApplicationContext();

                // A null map is replaced with an empty one, but a given map is the caller's own
                // and gets tel_type and app_id added to it.
                HashMap<String, String> jsonParams = params;
                if(jsonParams == null)
                    jsonParams = new HashMap<String, String>();

                jsonParams.put("tel_type", "android");
                jsonParams.put("app_id", token);

                globalState.postForm(context, jsonParams, "/auth/login", new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        SharedPreferences sharedPreferences = globalState.getSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("appid", token);
                        editor.apply();

                        // The caller's listener runs after the token is saved, so it can rely on
                        // appid being current.
                        resonseListener.onResponse(response);
                    }
                }, errorListener);
            }
        }).start();
    }
}
