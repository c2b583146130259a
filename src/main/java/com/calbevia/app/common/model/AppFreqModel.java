/*
 * Holds one installed app's record: an id, package name, opened time, install date, size and
 * frequency value, each exposed through a plain getter and setter. Nothing is validated or
 * derived, so the numeric fields start at 0 and the package name at null until they are set.
 */
package com.calbevia.app.common.model;

public class AppFreqModel {

    private int id;
    private String package_name;
    private long opened_time;
    private long installed_date;
    private long size;
    /**
     * Stored as given; no method here computes it from the opened or installed times.
     */
    private int frequency_value;

    public int getFrequency_value() {
        return frequency_value;
    }

    public void setFrequency_value(int frequency_value) {
        this.frequency_value = frequency_value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getOpened_time() {
        return opened_time;
    }

    public void setOpened_time(long opened_time) {
        this.opened_time = opened_time;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public long getInstalled_date() {
        return installed_date;
    }

    public void setInstalled_date(long installed_date) {
        this.installed_date = installed_date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
