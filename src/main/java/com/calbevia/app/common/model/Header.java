/*
 * Carries one header's id, title, totals, icon, selection state and up to six untyped lists across
 * Android's Parcel mechanism. writeToParcel flattens the fields in a fixed order, and the
 * protected Header(Parcel) constructor, reached through CREATOR, reads them back in exactly that
 * order. Each list travels after a one-byte presence marker, so null and empty lists survive the
 * round trip as distinct values. Any change to the fields written must be made identically in both
 * methods, or every value after the change is read from the wrong position.
 */
package com.calbevia.app.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Header implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild Header objects from a
     * Parcel; newArray returns an array whose slots are all null.
     */
    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
    private int id;
    private String title;
    /**
     * Public and parceled like the private fields; it starts at 0 for a Header made with the
     * no-argument constructor.
     */
    public long totalSize = 0 ;
    private int icon;
    private ArrayList<Object> bigFilesInformationList;
    private ArrayList<Object> appInformationsArrayList;
    private ArrayList<Object> galleryImagesArrayList;
    private ArrayList<Object> cacheJunkInformationList;
    private ArrayList<Object> cleanMoreInformationList;
    private ArrayList<Object> apkFilesArrayList;
    private boolean isChecked;
    private int numberItemsSelected;
    /**
     * Parceled as a double, so fractional values survive the round trip.
     */
    private double totalClenableJunk;

    /**
     * Public and written just after totalClenableJunk; it is separate from numberItemsSelected,
     * and the two are carried independently.
     */
    public int seletedItemsCount ;


    public Header() {
    }

    protected Header(Parcel in) {
        // Reads must follow writeToParcel field for field; swapping the readInt calls for id and
        // icon, for example, would silently exchange their values.
        id = in.readInt();
        title = in.readString();
        totalSize = in.readLong();
        icon = in.readInt();
        // Any nonzero byte reads as true, matching the 0x01 or 0x00 written for isChecked.
        isChecked = in.readByte() != 0;
        numberItemsSelected = in.readInt();
        totalClenableJunk = in.readDouble();
        seletedItemsCount = in.readInt();

        // Each list is preceded by a byte telling whether it is present
        if (in.readByte() == 0x01) {
            bigFilesInformationList = new ArrayList<Object>();
            // readList appends to the fresh list, so an empty list written with marker 0x01 comes
            // back as an empty list, not null.
            in.readList(bigFilesInformationList, Object.class.getClassLoader());
        } else {
            bigFilesInformationList = null;
        }
        if (in.readByte() == 0x01) {
            appInformationsArrayList = new ArrayList<Object>();
            in.readList(appInformationsArrayList, Object.class.getClassLoader());
        } else {
            appInformationsArrayList = null;
        }
        if (in.readByte() == 0x01) {
            galleryImagesArrayList = new ArrayList<Object>();
            in.readList(galleryImagesArrayList, Object.class.getClassLoader());
        } else {
            galleryImagesArrayList = null;
        }
        if (in.readByte() == 0x01) {
            cacheJunkInformationList = new ArrayList<Object>();
            in.readList(cacheJunkInformationList, Object.class.getClassLoader());
        } else {
            cacheJunkInformationList = null;
        }
        if (in.readByte() == 0x01) {
            cleanMoreInformationList = new ArrayList<Object>();
            in.readList(cleanMoreInformationList, Object.class.getClassLoader());
        } else {
            cleanMoreInformationList = null;
        }
        if (in.readByte() == 0x01) {
            apkFilesArrayList = new ArrayList<Object>();
            in.readList(apkFilesArrayList, Object.class.getClassLoader());
        } else {
            apkFilesArrayList = null;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public ArrayList<Object> getBigFilesInformationList() {
        return bigFilesInformationList;
    }

    public void setBigFilesInformationList(ArrayList<Object> bigFilesInformationList) {
        this.bigFilesInformationList = bigFilesInformationList;
    }

    public ArrayList<Object> getAppInformationsArrayList() {
        return appInformationsArrayList;
    }

    public void setAppInformationsArrayList(ArrayList<Object> appInformationsArrayList) {
        this.appInformationsArrayList = appInformationsArrayList;
    }

    public ArrayList<Object> getGalleryImagesArrayList() {
        return galleryImagesArrayList;
    }

    public void setGalleryImagesArrayList(ArrayList<Object> galleryImagesArrayList) {
        this.galleryImagesArrayList = galleryImagesArrayList;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ArrayList<Object> getApkFilesArrayList() {
        return apkFilesArrayList;
    }

    public void setApkFilesArrayList(ArrayList<Object> apkFilesArrayList) {
        this.apkFilesArrayList = apkFilesArrayList;
    }

    public int getNumberItemsSelected() {
        return numberItemsSelected;
    }

    public void setNumberItemsSelected(int numberItemsSelected) {
        this.numberItemsSelected = numberItemsSelected;
    }

    public double getTotalClenableJunk() {
        return totalClenableJunk;
    }

    public void setTotalClenableJunk(double totalClenableJunk) {
        this.totalClenableJunk = totalClenableJunk;
    }


@Override
public int describeContents() {
    // 0 declares that the parcel holds no file descriptors.
    return 0;
}

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        // writeString records a null title so that readString on the other side returns null.
        dest.writeString(title);
        dest.writeLong(totalSize);
        dest.writeInt(icon);
        dest.writeByte((byte) (isChecked ? 0x01 : 0x00));
        dest.writeInt(numberItemsSelected);
        dest.writeDouble(totalClenableJunk);
        // seletedItemsCount is the last scalar. The six list markers follow in this order: big
        // files, app info, gallery, cache junk, clean more, APK files.
        dest.writeInt(seletedItemsCount);

        // Writing 0x00 with no list body keeps null distinct from an empty list on the reading
        // side.
        if (bigFilesInformationList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList accepts only element types Parcel can write, such as strings, boxed
            // primitives, Parcelable and Serializable objects; any other element makes it throw a
            // RuntimeException.
            dest.writeList(bigFilesInformationList);
        }

        if (appInformationsArrayList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(appInformationsArrayList);
        }

        if (galleryImagesArrayList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(galleryImagesArrayList);
        }

        if (cacheJunkInformationList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cacheJunkInformationList);
        }

        if (cleanMoreInformationList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cleanMoreInformationList);
        }

        if (apkFilesArrayList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // The APK list is the last value both written and read, so a field appended after it
            // leaves every existing read position unchanged.
            dest.writeList(apkFilesArrayList);
        }

    }
}
