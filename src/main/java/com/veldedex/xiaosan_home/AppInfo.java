/*
 * Holds one launcher entry as public fields that callers change directly. EasySwitchProviderHelper
 * fills these fields from rows of the favorites table and writes them back.
 */
package com.veldedex.xiaosan_home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInfo {
    public String packagename = "";
    public String activityname = "";
    
    // selected for highlight
    public boolean selected = false;
    
    public static enum APP_TYPE{
        TYPE_FAV,
        TYPE_SPLIT,
        TYPE_ALL,
        TYPE_FAV_ADD,
        TYPE_EMPTY,
        TYPE_SHORTCUT,
        TYPE_DISCOVERY
    }
    
    public Drawable icon;
    public Bitmap shortcutIcon;
    public String title;
    
    /**
     * Defaults to TYPE_FAV until a caller sets another kind.
     */
    public APP_TYPE type = APP_TYPE.TYPE_FAV;
    
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPLIT = 1;
    

    public String id;
    /**
     * Kept as a string because the provider stores it in a TEXT column and finds rows by matching
     * it with "position=?".
     */
    public String position;
    public String appType;
    public String shortcutUri;
    
  //listtype = TYPE_NORMAL or TYPE_SPLIT in all app
    public int listtype = TYPE_NORMAL;
}
