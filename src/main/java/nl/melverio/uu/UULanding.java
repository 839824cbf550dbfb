/*
 * Splash landing screen built on the splash drawable that opens the Main menu; its settings action
 * does nothing.
 */
package nl.melverio.uu;

import android.content.Intent;

import nl.melverio.shared.lib.Landing.Landing;

public class UULanding extends Landing
{
    public UULanding()
    {
        super(R.drawable.splash);
    }

    @Override
    protected void gotoMenu()
    {
        Intent i = new Intent( this, Main.class );
        startActivity( i );
    }

    @Override
    protected void gotoSettings()
    {

    }
}
