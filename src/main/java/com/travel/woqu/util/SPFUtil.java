/*
 * Wraps one named SharedPreferences file so callers can read and write typed values using any
 * object as the key. The stored key string is always t.toString(), so an enum type parameter gives
 * a fixed key set. Reads fall back to a default, and each write commits synchronously before
 * returning.
 */
package com.travel.woqu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFUtil<T>
{

    /**
     * Opened once in the constructor; every getter and setter goes through it.
     */
    private SharedPreferences mSharedPreference = null;

    public SPFUtil(Context context , String sharedPreferenceName)
    {
        mSharedPreference = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in this preferences file and blocks until the commit finishes.
     */
    public void Clear()
    {

        mSharedPreference.edit().clear().commit();
    }

    public Boolean getBoolean(T t, Boolean defValue)
    {

        return mSharedPreference.getBoolean(t.toString(), defValue);
    }

    /**
     * The default here is true, so an absent key reads as true rather than false.
     */
    public Boolean getBoolean(T t)
    {
        return getBoolean(t, true);
    }
    
    
    public float getFloat(T t, float defValue)
    {

        return mSharedPreference.getFloat(t.toString(), defValue);
    }

    public float getFloat(T t)
    {
        return getFloat(t, 0);
    }

    public int getInt(T t, int defValue)
    {

        return mSharedPreference.getInt(t.toString(), defValue);
    }

    public int getInt(T t)
    {
        return getInt(t, 0);
    }

    public long getLong(T t, long defValue)
    {

        return mSharedPreference.getLong(t.toString(), defValue);
    }

    public long getLong(T t)
    {
        return getLong(t, 0);
    }

    public String getString(T t, String defValue)
    {

        return mSharedPreference.getString(t.toString(), defValue);
    }

    public String getString(T t)
    {
        // An absent key reads as an empty string, not null.
        return getString(t, "");
    }

    /**
     * synchronized on this instance serializes writers that share one SPFUtil. commit() writes to
     * disk before returning, and its boolean result is discarded. A null Boolean throws
     * NullPointerException on unboxing.
     */
    public synchronized void putBoolean(T t, Boolean value)
    {

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(t.toString(), value);
        editor.commit();
    }
    
    /**
     * The Float is unboxed for putFloat, so a null value throws NullPointerException.
     */
    public synchronized void putFloat(T t, Float value)
    {

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putFloat(t.toString(), value);
        editor.commit();
    }

    public synchronized void putInt(T t, int value)
    {

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(t.toString(), value);
        editor.commit();
    }

    public synchronized void putLong(T t, long value)
    {

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putLong(t.toString(), value);
        editor.commit();
    }

    public synchronized void putString(T t, String value)
    {

        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(t.toString(), value);
        editor.commit();
    }



}
