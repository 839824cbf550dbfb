package nl.melverio.uu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import nl.melverio.shared.lib.Global.GlobalState;
import nl.melverio.shared.lib.Landing.Login;
import nl.melverio.uu.Information.Information;
import nl.melverio.uu.Programme.Programme;

/**
 * Shows the main menu with a logo in the action bar and, on each creation while the shared
 * preferences lack appid, registers with the server through Login. Menu buttons are routed by view
 * id in onClick, each opening its own activity, with Programme as the fallback. Every options
 * item, the home button included, opens the website in a browser.
 */
public class Main extends UUActivity
{

    GlobalState globalState;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.menu );
        getActionBar().setHomeButtonEnabled( true );
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setLogo(R.drawable.uu_logo);

        globalState = (GlobalState) getApplicationContext();

        if ( !globalState.getSharedPreferences( this ).contains( "appid" ) )
        {
            registerServer();
        }
    }

    void registerServer()
    {
        // No extra fields are sent; the success listener ignores the response and errors are only
        // logged.
        HashMap<String, String> extraData = new HashMap<String, String>();
        Login.registerServer( this, extraData, new Response.Listener()
        {
                    @Override
                    public void onResponse( Object response )
                    {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error )
                    {
                        error.printStackTrace();
                    }
                } );
    }

        public void onClick( View v )
    {
        Intent i;

        // Any id not listed below opens Programme, including views that are not menu buttons.
        switch ( v.getId() )
        {
            case R.id.menu_information:
                i = new Intent( this, Information.class );
                break;
            case R.id.menu_faculties:
                i = new Intent( this, Faculties.class );
                break;
            case R.id.menu_navigate:
                i = new Intent(this, Map.class);
                break;
            case R.id.menu_map:
                i = new Intent(this, PictureMap.class);
                break;
            default:
                i = new Intent( this, Programme.class );
                break;
        }
        startActivity( i );

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is never inspected, so every option, including the home button enabled in
        // onCreate, leads to this same page.
        String url = "http://www.university.example/en";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        return true;
    }
}
