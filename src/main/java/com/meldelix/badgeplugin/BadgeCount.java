/*
 * Sets or clears a launcher badge count through a badge content provider, and does nothing when
 * that provider cannot be queried. Both setAndroidBadge and clearAndroidBadge first probe the
 * provider with checkIfSamsung. Setting inserts a row naming the package, the calling context's
 * class and the count. Clearing zeroes the count on every row matching the package.
 */
package com.meldelix.badgeplugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class BadgeCount extends Activity {

	public static final String PACKAGE = "package";
    public static final String CLASS = "class";
    public static final String BADGE_COUNT = "badgecount";
    public static final String ID = "_id";
    
	/**
	 * ICON is a compile-time constant, so using it before its declaration still puts "icon" in
	 * this projection.
	 */
	private static final String[] CONTENT_PROJECTION = new String[] { 
        ID, PACKAGE,CLASS,BADGE_COUNT,BadgeCount.ICON 
    };

	public static final String ICON = "icon";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    BadgeCount.setAndroidBadge(this, 23);
	}

	public static Boolean checkIfSamsung(Context context)
	{
		Uri uri = Uri.parse("content://com.sec.badge/apps");
		Cursor cur = null;
		// Any failure of the query is caught and logged, and the cursor then stays null, which
		// means false.
		try 
        {
			cur = context.getContentResolver().query(uri, CONTENT_PROJECTION, null, null, null);
        } 
        catch (Throwable t) 
        {
            Log.d("manufacturer", "not samsung:" + t);
        }
		if (cur != null) 
        {
           cur.close();
           return true;
        }
       return false;
	}
	
	public static void setAndroidBadge(Context context, int count) {
		
		if(!checkIfSamsung(context))
		{
			return;
		}
		
        ContentValues values = new ContentValues();
        values.put(PACKAGE, context.getPackageName());
        // When this is called from onCreate, the class named is BadgeCount itself.
        values.put(CLASS, context.getClass().getCanonicalName());
        values.put(BADGE_COUNT, count);
        context.getContentResolver().insert(Uri.parse("content://com.sec.badge/apps"), values);
    }
	
	public static void clearAndroidBadge(Context context) {
		
		if(!checkIfSamsung(context))
		{
			return;
		}
		
        ContentValues values = new ContentValues();
        values.put(BADGE_COUNT, 0);
		context.getContentResolver().update(Uri.parse("content://com.sec.badge/apps"), values, "package=?", new String[] {context.getPackageName()});
		
    }
}
