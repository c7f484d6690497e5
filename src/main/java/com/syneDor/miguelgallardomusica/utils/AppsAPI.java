/*
 * Holds the remote service's endpoint URLs and, in static fields, the settings and flags fetched
 * from it. Each getter returns an endpoint made by appending a path to one common base. Callers
 * then add the static query fragments in the order key, app id and query.
 */
package com.syneDor.miguelgallardomusica.utils;

public class AppsAPI {
    /**
     * Starts with '?', so it must follow an endpoint path directly, before pname and xquery, which
     * start with '&'.
     */
    public static String key = "?key_id=YOUR_KEY_ID";
    public static String pname = "&app_id=com.syneDor.miguelgallardomusica";
    String URL = "https://api.example/musicartist/api/";
    String detail = URL+"details";
    String search = URL+"search";
    String popular = URL+"popular";
    String listmusic = URL+"listmusic";

    public static String xquery = "&query=";

    public String getDetail(){
        return detail;
    }
    public String getSearch(){
        return search;
    }
    public String getPopular(){
        return popular;
    }
    public String getListmusic(){return listmusic; }

    /**
     * errorApi is set when the details request returns a non-OK status, and cekApi once its JSON
     * has been fully parsed.
     */
    public static boolean errorApi;
    public static boolean cekApi;
    /**
     * Each setting starts as the text "null" rather than a Java null, so reading it before MyApps
     * fills it in throws no NullPointerException.
     */
    public static String artist_name = "null";
    public static String app_status = "null";
    public static String link_move = "null";
    public static String ads_home = "null";
    public static String popup_status = "null";
    public static String popup_title = "null";
    public static String popup_desc = "null";
    public static String popup_icon = "null";
    public static String popup_package = "null";
    public static String g_state = "null";
    public static String sc_key = "null";

    /**
     * MyApps fills adClick from the JSON key "adShow".
     */
    public static int adClick;
    public static int adShow;


}
