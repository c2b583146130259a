/*
 * Wraps the app's default SharedPreferences in typed getters and setters, one pair per stored
 * setting. The constructor fetches the preferences once, and every accessor reads or writes
 * through that single field, so instances made from different contexts of the same app see the
 * same values. Getters fall back to a hard-coded default when a key is absent. Every setter
 * commits synchronously with commit() on the calling thread. Three of the size setters add to
 * their stored totals instead of replacing them, and clearAll wipes every key at once.
 */
package com.calbevia.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PREFS {

    /**
     * Key of the first-run flag. It is the only key held in a constant; every other accessor
     * spells its key as a literal, so renaming a literal orphans any value already saved under the
     * old name.
     */
    public static final String PREFS_FIRST_RUN_COMPLETE = "PREFS_FIRST_RUN_COMPLETE";

    /**
     * Set once by the constructor and used by every accessor; it is package-private and not final.
     */
    SharedPreferences mSharedPreferences;

    public PREFS(Context context) {

        // The default preferences file belongs to the application, not to the context, so any
        // Activity or Service context yields the same data.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getCacheCleaned() {
        return mSharedPreferences.getLong("totalcachesize_cleaned", 0);
    }

    // Adds to the stored total rather than replacing it
    public void setCacheCleaned(long val) {
        // Reads the current total and writes the sum in one commit: with 100 stored,
        // setCacheCleaned(50) leaves 150, and passing a negative value subtracts.
        mSharedPreferences.edit()
                .putLong("totalcachesize_cleaned", mSharedPreferences.getLong("totalcachesize_cleaned", 0) + val).commit();
    }
    public void clearCacheCleaned() {
        // Resets only the cache total; the totals behind getTotalSizeCleaned and getStorageSaved
        // keep their values.
        mSharedPreferences.edit()
                .putLong("totalcachesize_cleaned", 0).commit();
    }

    public void setTemperatureCooled(boolean isCooled) {
        mSharedPreferences.edit().putBoolean("is_cooled", isCooled).commit();
    }

    public boolean getTemperatureCooled() {
        return mSharedPreferences.getBoolean("is_cooled", false);
    }

    public boolean getFirstRunComplete() {
        return mSharedPreferences.getBoolean(PREFS_FIRST_RUN_COMPLETE, false);
    }

    public void setFirstRunComplete(boolean val) {
        mSharedPreferences.edit()
                .putBoolean(PREFS_FIRST_RUN_COMPLETE, val).commit();
    }

    public long getTotalSizeCleaned() {
        return mSharedPreferences.getLong("totalsize_cleaned", 0);
    }

    // Adds to the stored total rather than replacing it
    public void setTotalSizeCleaned(long val) {
        mSharedPreferences.edit()
                .putLong("totalsize_cleaned", mSharedPreferences.getLong("totalsize_cleaned", 0) + val).commit();
    }

    public boolean isCalledOnce() {
        // Defaults to true, so a fresh install reports true until setCalledOnce(false) is
        // committed.
        return mSharedPreferences.getBoolean("is_called_once", true);
    }

    public void setCalledOnce(boolean val) {
        mSharedPreferences.edit()
                .putBoolean("is_called_once", val).commit();
    }

    public int getNumberOfAppsCleared() {
        return mSharedPreferences.getInt("number_of_apps_cleared", 0);
    }
    public void setNumberOfAppsCleared(int size) {
        mSharedPreferences.edit().putInt("number_of_apps_cleared", size).commit();
    }

    public void setAutoKillOnOff(boolean isChecked) {
        mSharedPreferences.edit().putBoolean("is_auto_kill",isChecked).commit();
    }

    public boolean getAutoKillOnOff() {
        // Auto kill, its toast, both alerts and protection all default to true when never set.
        return mSharedPreferences.getBoolean("is_auto_kill",true);
    }

    public void setAutoKillToast(boolean isChecked) {
        mSharedPreferences.edit().putBoolean("show_auto_kill",isChecked).commit();
    }

    public boolean getAutoKillToast() {
        return mSharedPreferences.getBoolean("show_auto_kill",true);
    }

    public int getMemoryBoostPercent() {
        // Percent and position are stored under separate keys with defaults 80 and 2. Neither
        // setter updates the other, so keeping them in step is up to the callers.
        return mSharedPreferences.getInt("memory_percent",80);
    }

    public void setMemoryBoostPercent(int per) {
        mSharedPreferences.edit().putInt("memory_percent",per).commit();
    }
    public int getMemoryBoostPercentPosition() {
        return mSharedPreferences.getInt("memory_percent_position",2);
    }

    public void setMemoryBoostPercentPosition(int position) {
        mSharedPreferences.edit().putInt("memory_percent_position",position).commit();
    }

    public boolean getMemoryAlertOnOFf()
    {
        return mSharedPreferences.getBoolean("memory_alert",true);
    }

    public void setMemoryAlertOnOFf(boolean b)
    {
        mSharedPreferences.edit().putBoolean("memory_alert",b).commit();
    }

    public boolean getCPUProblemsAlertOnOFf()
    {
        return mSharedPreferences.getBoolean("cpu_problems_alert",true);
    }

    public void setCPUProblemsAlertOnOFf(boolean b)
    {
        mSharedPreferences.edit().putBoolean("cpu_problems_alert",b).commit();
    }

    public long getTotalAppSize() {
        return mSharedPreferences.getLong("total_app_size", 0);

    }

    public void setTotalAppSize(long val) {
        mSharedPreferences.edit().putLong("total_app_size",val).commit();
    }


    public long getStorageSaved() {
        return mSharedPreferences.getLong("storage_saved", 0);
    }

    // Adds to the stored total rather than replacing it
    public void setStorageSaved(long val) {
        mSharedPreferences.edit()
                .putLong("storage_saved", mSharedPreferences.getLong("storage_saved", 0) + val).commit();
    }

    public void setCPUTemp(int deviceTemp) {
        mSharedPreferences.edit().putInt("device_temp", deviceTemp).commit();
    }

    public int getCPUTemp() {
        return mSharedPreferences.getInt("device_temp", 0);
    }

    public void clearAll() {
        // Removes every key in the default preferences file, including the first-run flag and any
        // keys written by other code; afterwards each getter here returns its default.
        mSharedPreferences.edit().clear().commit();
    }

    public void setCoolDownClicked(boolean b) {
        mSharedPreferences.edit().putBoolean("is_cool_down_clicked", b).commit();
    }

    public boolean isCoolDownClicked() {
        return mSharedPreferences.getBoolean("is_cool_down_clicked", false);
    }

    public void setRamClearedTimeMillis(long currentTimeMillis) {
        // Stores the caller's value as it is; getRamClearedTimeMillis returns 0 until this has
        // been called.
        mSharedPreferences.edit().putLong("ram_check_time", currentTimeMillis).commit();
    }

    public long getRamClearedTimeMillis() {
        return mSharedPreferences.getLong("ram_check_time", 0);
    }

    public void setAlarmAlreadyFixed(boolean isAlramFixed) {
        mSharedPreferences.edit().putBoolean("is_alarm_fixed", isAlramFixed).commit();
    }

    public boolean isAlarmAlreadyFixed() {
        return mSharedPreferences.getBoolean("is_alarm_fixed", false);
    }

    public long getAppOpenedTime() {
        return mSharedPreferences.getLong("is_opened_time", 0);
    }

    public void setAppOpenedTime(long time) {
        mSharedPreferences.edit().putLong("is_opened_time", time).commit();

    }

    public boolean getbatteryPlugged() {
        return mSharedPreferences.getBoolean("battery_plugged", false);
    }

    public void setbatteryPlugged(boolean val) {
        mSharedPreferences.edit().putBoolean("battery_plugged", val).commit();
    }

    public boolean getProtection() {
        return mSharedPreferences.getBoolean("protection", true);
    }

    public void setProtection(boolean val) {
        mSharedPreferences.edit().putBoolean("protection", val).commit();
    }
}
