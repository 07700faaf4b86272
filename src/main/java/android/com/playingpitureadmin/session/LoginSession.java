/*
 * Keeps login state in the private "Login" preferences file. createloginsession records the user
 * id, password and remember flag. startsession then sets the logged-in flag that isLoggedIn and
 * checklogininfo read. Every write goes through the one editor made in the constructor and is
 * committed synchronously. clearsession wipes all keys only when remember is false, while
 * clearsessionall always wipes, and both leave the logged-in flag false.
 */
package android.com.playingpitureadmin.session;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSession
{
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public final static String PREFER_NAME = "Login";
    public final static String IS_LOGIN = "IsLoginfind";
    public final static String IS_REMEMBER = "IsRemfind";

    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private String sessionuserid = "";
    private String sessionpass = "";
    public final static String USERID = "userid";
    public final static String PASSWORD = "pass";

    /**
     * Constructor
     * @param context
     */
    public LoginSession(Context context)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * this method is called to create login session.
     * @param name
     * @param pass
     * @param rem
     */
    public void createloginsession(String name, String pass, boolean rem)
    {
        // Leaves IS_LOGIN alone, so isLoggedIn stays false until startsession is called.
        editor.putBoolean(IS_REMEMBER, rem);
        editor.putString(USERID, name);
        editor.putString(PASSWORD, pass);
        editor.commit();
    }

    /**
     * The stored flag is the rem argument itself, so startsession(false) marks the user as logged
     * out.
     */
    public void startsession(boolean rem)
    {
        editor.putBoolean(IS_LOGIN, rem);
        editor.commit();
    }

    public void storekeyvalue(String keyvalue, String str)
    {
        editor.putString(keyvalue, str);
        editor.commit();
    }

    /**
     * Returns "" both for an absent key and for a stored empty value.
     */
    public String getKeyvalue(String userid)
    {
        if (pref.contains(userid))
        {
            return pref.getString(userid, "");
        }
        return "";
    }

    public boolean getRem()
    {
        return pref.getBoolean(IS_REMEMBER, false);
    }

    public void clearsession()
    {
        // With remember set, the user id and password survive logout, so getlogindetails can still
        // return them.
        if (getRem() == false)
        {
            // Clearing all data from Shared Preferences
            editor.clear();
        }
        // The editor applies clear before any puts at commit, so this false value survives the
        // wipe.
        editor.putBoolean(IS_LOGIN, false);
        editor.commit();

    }

    public void clearsessionall()
    {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.putBoolean(IS_LOGIN, false);
        editor.commit();

    }

    public boolean isLoggedIn()
    {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * When USERID is absent, this returns the id last read by this instance, or "" if none was
     * read.
     */
    public String getlogindetails()
    {
        if (pref.contains(USERID))
        {
            sessionuserid = pref.getString(USERID, "");
        }
        return sessionuserid;
    }

    public boolean checklogininfo()
    {
        if (isLoggedIn())
        {
            return true;
        }
        return false;
    }
}
