/*
 * Stores named string values in a private "USERINFO" preferences file, separate from the login
 * file. Each write is committed synchronously through one editor.
 */
package android.com.playingpitureadmin.session;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfosession
{
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public final static String PREFER_USER = "USERINFO";

    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public UserInfosession(Context context)
    {
        _context = context;
        pref = _context.getSharedPreferences(PREFER_USER, PRIVATE_MODE);
        editor = pref.edit();
    }

    // stores a piece of information under the given name
    public void storeinfo(String infoname, String infovalue)
    {
        editor.putString(infoname, infovalue);
        editor.commit();
    }

    /**
     * A missing name yields a single space rather than "", so callers can tell an absent key from
     * a stored empty string.
     */
    public String sendgetinfo(String getinfoname)
    {
        if (pref.contains(getinfoname))
        {
            return pref.getString(getinfoname, "");
        }
        else
        {
            return " ";
        }
    }

    public void clearallstore()

    {
        // Removes every stored value in this file.
        editor.clear();
        editor.commit();
    }
}
