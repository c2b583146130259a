/*
 * Bundles the data one screen or result item may need: several untyped lists for files, apps,
 * images, cache junk, memory boost, APKs, music and temperature, plus a total size, title, name,
 * icon, selection flag and temperature value. Instances can be built empty and filled through
 * setters, or cloned with the copy constructor, which gives the copy its own lists. Getters return
 * the live lists, so changes made through them are seen by every holder of the same DataModel.
 * Java serialization of an instance succeeds only when every element of every non-null list, and
 * every other non-transient field, is serializable.
 */
package com.calbevia.app.common.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public class DataModel implements Serializable {
    /**
     * Fixed, so serialized streams stay readable after compatible changes to the class; changing
     * it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5580227020307712509L;
    /**
     * All lists are typed as Object, so callers cast elements back to whatever type they stored;
     * nothing here checks the types.
     */
    private ArrayList<Object> bigFilesInformationList;
    private ArrayList<Object> appInformationsArrayList;
    private ArrayList<Object> galleryImagesArrayList;
    private ArrayList<Object> subGalleryImagesArrayList;
    private ArrayList<Object> cacheJunkInformationList;
    private ArrayList<Object> cleanMoreInformationList;
    private ArrayList<Object> thumbnailsArrayList;
    private ArrayList<Object> memoryBoostList;
    private ArrayList<Object> apkFilesList;
    private ArrayList<Object> myMuzicList;
    private ArrayList<Object> deviceTemperature;
    private long totalSize;

    private String title;
    private String name;

    /**
     * Package-private, so code in the same package can set it without the setter.
     */
    Drawable appIcon;
    private boolean isSelected;
    private int deviceTemp;

    /**
     * Leaves every list and string null and the numbers and flag at 0 or false.
     */
    public DataModel() {
    }


    // Copy constructor: lists and strings are copied, the icon is shared
    public DataModel(DataModel obj) {
        // Each list copy is shallow: the new ArrayList holds the same element objects, so editing
        // an element shows in both models, while adding or removing elements does not. A source
        // list that is null stays null, and a null obj throws NullPointerException on the first
        // field read.
        if (obj.bigFilesInformationList != null) {
            bigFilesInformationList = new ArrayList<>(obj.bigFilesInformationList);
        }

        if (obj.appInformationsArrayList != null) {
            appInformationsArrayList =  new ArrayList<>(obj.appInformationsArrayList);
        }

        if (obj.galleryImagesArrayList != null) {
            galleryImagesArrayList =  new ArrayList<>(obj.galleryImagesArrayList);
        }
        if (obj.subGalleryImagesArrayList != null) {
            subGalleryImagesArrayList =  new ArrayList<>(obj.subGalleryImagesArrayList);
        }
        if (obj.cacheJunkInformationList != null) {
            cacheJunkInformationList =  new ArrayList<>(obj.cacheJunkInformationList);
        }
        if (obj.cleanMoreInformationList != null) {
            cleanMoreInformationList =  new ArrayList<>(obj.cleanMoreInformationList);
        }
        if (obj.thumbnailsArrayList != null) {
            thumbnailsArrayList =  new ArrayList<>(obj.thumbnailsArrayList);
        }
        if (obj.memoryBoostList != null) {
            memoryBoostList =  new ArrayList<>(obj.memoryBoostList);
        }
        if (obj.apkFilesList != null) {
            apkFilesList =  new ArrayList<>(obj.apkFilesList);
        }
        if (obj.myMuzicList != null) {
            myMuzicList =  new ArrayList<>(obj.myMuzicList);
        }
        if (obj.deviceTemperature != null) {
            deviceTemperature =  new ArrayList<>(obj.deviceTemperature);
        }


        // totalSize, isSelected and deviceTemp are primitives copied by value.
        totalSize = obj.totalSize ;
        if (obj.title != null) {
            // new String yields a distinct object with equal content, so equals still matches the
            // source title.
            title =  new String(obj.title);
        }
        if (obj.name != null) {
            name =  new String(obj.name);
        }
        appIcon =  obj.appIcon;
        isSelected =  obj.isSelected;
        deviceTemp =  obj.deviceTemp;
    }
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public ArrayList<Object> getAppInformationsArrayList() {
        return appInformationsArrayList;
    }

    public void setAppInformationsArrayList(ArrayList<Object> appInformationsArrayList) {
        // This and the other list setters keep the caller's reference, so the caller and this
        // model share one list.
        this.appInformationsArrayList = appInformationsArrayList;
    }

    public ArrayList<Object> getBigFilesInformationList() {
        return bigFilesInformationList;
    }

    public void setBigFilesInformationList(ArrayList<Object> bigFilesInformationList) {
        this.bigFilesInformationList = bigFilesInformationList;
    }

    public ArrayList<Object> getGalleryImagesArrayList() {
        return galleryImagesArrayList;
    }

    public void setGalleryImagesArrayList(ArrayList<Object> galleryImagesArrayList) {
        this.galleryImagesArrayList = galleryImagesArrayList;
    }

    public ArrayList<Object> getSubGalleryImagesArrayList() {
        return subGalleryImagesArrayList;
    }

    public void setSubGalleryImagesArrayList(ArrayList<Object> array) {
        this.subGalleryImagesArrayList = array;
    }


    public ArrayList<Object> getCacheJunkInformationList() {
        return cacheJunkInformationList;
    }

    public void setCacheJunkInformationList(ArrayList<Object> cacheJunkInformationList) {
        this.cacheJunkInformationList = cacheJunkInformationList;
    }

    public ArrayList<Object> getCleanMoreInformationList() {
        return cleanMoreInformationList;
    }

    public void setCleanMoreInformationList(ArrayList<Object> cleanMoreInformationList) {
        this.cleanMoreInformationList = cleanMoreInformationList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Object> getMemoryBoostList() {
        return memoryBoostList;
    }

    public void setMemoryBoostList(ArrayList<Object> mAppList) {
        // Unlike the other list setters, this stores a copy, so later changes to the caller's list
        // are not seen here; a null argument throws NullPointerException.
        memoryBoostList =  new ArrayList<>(mAppList);

    }

    public ArrayList<Object> getApkFilesList() {
        return apkFilesList;
    }

    public void setApkFilesList(ArrayList<Object> apkFilesList) {
        this.apkFilesList = apkFilesList;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public ArrayList<Object> getMyMuzicList() {
        return myMuzicList;
    }

    public void setMyMuzicList(ArrayList<Object> myMuzicList) {
        this.myMuzicList = myMuzicList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public int getDeviceTemp() {
        return deviceTemp;
    }

    public void setDeviceTemp(int deviceTemp) {
        // deviceTemp and the deviceTemperature list are independent fields; setting one leaves the
        // other unchanged.
        this.deviceTemp = deviceTemp;
    }


    public ArrayList<Object> getDeviceTemperature() {
        return deviceTemperature;
    }

    public void setDeviceTemperature(ArrayList<Object> deviceTemperature) {
        this.deviceTemperature = deviceTemperature;
    }


    public ArrayList<Object> getThumbnailsArrayList() {
        return thumbnailsArrayList;
    }

    public void setThumbnailsArrayList(ArrayList<Object> thumbnailsArrayList) {
        this.thumbnailsArrayList = thumbnailsArrayList;
    }
}
