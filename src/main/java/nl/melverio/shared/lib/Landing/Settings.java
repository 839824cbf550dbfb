/*
 * Lets the user pick one of three roles, participant 0, guide 1 or crew 2, by tapping labels: the
 * chosen label is drawn in the app color and the rest in the default text color. onResume fetches
 * shared preferences and redraws the stored role, so preferences exist before the click handlers
 * use them. save skips the server for crew and goes to gotoMain. For the other roles,
 * setNormalUser stores the role and registers it through Login.registerServer. Choosing guide
 * through loginGuide instead opens the Login screen for a code.
 */
package nl.melverio.shared.lib.Landing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import nl.melverio.shared.lib.CustomActivity;
import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.R;

public abstract class Settings extends CustomActivity {
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;
    boolean loginShowing = false;
    int loginLayout;
    /**
     * Created with the activity, so posted tasks run on its thread.
     */
    Handler handle = new Handler();
    protected int selectedUserType;

    /**
     * The layout id is kept so onBackPressed can restore this screen.
     */
    public Settings(int loginLayout) {
        super(loginLayout);
        this.loginLayout = loginLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new editor is taken on each resume and used by setNormalUser.
        sharedPreferences = globalState.getSharedPreferences(this);
        editor = sharedPreferences.edit();

        loadSettings();
    }

    public void loadSettings(){

        // Every label is reset and participant selected first, so a stored value other than 1 or 2
        // leaves participant as the choice and only one label is highlighted.
        set_userType(findViewById(R.id.login_participant));
        if (sharedPreferences.getInt("userType", 0) == 1) {
            ((TextView) findViewById(R.id.login_participant)).setTextColor(getResources().getColor(R.color.text_def));
            ((TextView) findViewById(R.id.login_guide)).setTextColor(getResources().getColor(R.color.app_color));
            selectedUserType = 1;
        } else if (sharedPreferences.getInt("userType", 0) == 2) {
            ((TextView) findViewById(R.id.login_participant)).setTextColor(getResources().getColor(R.color.text_def));
            ((TextView) findViewById(R.id.login_crew)).setTextColor(getResources().getColor(R.color.app_color));
            selectedUserType = 2;
        }
    }

    /**
     * handles button input from the participant login method
     * Saves the selected user type and registers it with the server
     */
    public void setNormalUser (View v){

        // commit writes the role synchronously, before the request starts.
        editor.putInt(GlobalState.userType, selectedUserType);
        editor.commit();

        HashMap<String, String> params = new HashMap<>();

        // Role 0 is sent as loper and any other value as leider; save calls this only for roles
        // other than 2.
        if(selectedUserType == 0)
            params.put("rol", "loper");
        else
            params.put("rol", "leider");

        final ProgressDialog progressDialog = ProgressDialog.show(new ContextThemeWrapper(this, android.R.style.Theme_Material_Dialog), "", "", true);
        Login.registerServer(this, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // gotoMain runs before the dialog is cancelled. On error only the dialog is
                // cancelled and the screen stays.
                gotoMain();
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                    }
                });
            }
        });
    }

    protected abstract void gotoMain();

    protected void showLogin(){
        // The current role goes with the intent under request code 0, and Login finishes with
        // result 1 on success.
        Intent login = new Intent(this, Login.class);
        login.putExtra("selectedUserType", selectedUserType);
        startActivityForResult(login, 0);
    }

    @Override
    public void onBackPressed() {
        // When loginShowing is set and the activity was started as the launcher entry, back
        // restores the role screen and its stored role instead of leaving.
        if(loginShowing && getIntent().getAction() == Intent.ACTION_MAIN){
            setContentView(loginLayout);

            loadSettings();
            loginShowing = false;
        }
        else
            super.onBackPressed();
    }

    public void set_userType(View view) {
        TextView textView = (TextView) view;

        ((TextView) findViewById(R.id.login_participant)).setTextColor(getResources().getColor(R.color.text_def));
        ((TextView) findViewById(R.id.login_guide)).setTextColor(getResources().getColor(R.color.text_def));
        ((TextView) findViewById(R.id.login_crew)).setTextColor(getResources().getColor(R.color.text_def));

        // A view with none of the three ids leaves every label in the default color and the role
        // unchanged.
        if(view.getId() == R.id.login_participant){
            textView.setTextColor(getResources().getColor(R.color.app_color));
            selectedUserType = 0;
        }
        else if(view.getId() == R.id.login_guide){
            textView.setTextColor(getResources().getColor(R.color.app_color));
            selectedUserType = 1;
        }
        else if(view.getId() == R.id.login_crew){
            textView.setTextColor(getResources().getColor(R.color.app_color));
            selectedUserType = 2;
        }
    }

    public void loginGuide(View view) {
        // Nothing happens when guide is already selected. Otherwise the role becomes 1 first, so
        // Login receives 1 and sends leider.
        if(selectedUserType != 1) {
            selectedUserType = 1;
            showLogin();
        }
    }

    public void save(View view){
        // setNormalUser ignores its view argument, so null is passed.
        if(selectedUserType != 2)
            setNormalUser(null);
        else
            gotoMain();
    }
}
