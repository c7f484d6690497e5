/*
 * Wraps one private SharedPreferences file that holds two string flags. Each flag has a setter
 * that writes synchronously and a getter that returns a default when the flag was never set.
 */
package com.syneDor.miguelgallardomusica.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    private static final String PREF_NAME = "SharedPreferenceApps";
    SharedPreferences.Editor editor;
    Context _context;

    public static final String KEY_LIBS = "KEY_LIBS";
    public static final String KEY_SET_APP_RUN_FIRST_TIME ="KEY_SET_APP_RUN_FIRST_TIME";

    SharedPreferences pref;
    public SharedPreference(Context context){
        this._context=context;
        pref = _context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        // One editor is created per instance and shared by both setters; each setter commits, so
        // the value is on disk when it returns.
        editor =pref.edit();
    }

    public void setCheckLibs(String setGDPR){
        editor.remove(KEY_LIBS);
        editor.putString(KEY_LIBS, setGDPR);
        editor.commit();
    }
    public String getCheckLibs(){
        // Returns "FIRST_OPEN" until setCheckLibs has stored a value.
        return pref.getString(KEY_LIBS, "FIRST_OPEN");
    }

    public void setApp_runFirst(String status_run){
        editor.remove(KEY_SET_APP_RUN_FIRST_TIME);
        editor.putString(KEY_SET_APP_RUN_FIRST_TIME, status_run);
        editor.commit();
    }
    public String getApp_runFirst(){
        // Returns "FIRST" until setApp_runFirst has stored a value.
        return pref.getString(KEY_SET_APP_RUN_FIRST_TIME, "FIRST");
    }
}
