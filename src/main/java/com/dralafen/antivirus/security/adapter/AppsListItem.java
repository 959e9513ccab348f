/*
 * Holds one scanned app, passed between screens as a Parcelable. writeToParcel writes seven fields
 * in a fixed order, and the private Parcel constructor reads them back in that same order, so the
 * two must change together. Only icon is mutable and left out of the parcel, so an unparcelled
 * item has a null icon until setIcon is called.
 */
package com.dralafen.antivirus.security.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scanned app. The icon is looked up again by the screen that shows it, so it is not parcelled.
 */
public class AppsListItem implements Parcelable {
    private final String packageName;
    private final String applicationName;
    private final long cacheSize;
    private final long totalSize;
    private final String version;
    private final boolean isSystem;
    private final boolean isBlacklisted;
    private Drawable icon;

    public AppsListItem(String packageName, String applicationName, long cacheSize, long totalSize,
                        String version, boolean isSystem, boolean isBlacklisted) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.cacheSize = cacheSize;
        this.totalSize = totalSize;
        this.version = version;
        this.isSystem = isSystem;
        this.isBlacklisted = isBlacklisted;
    }

    private AppsListItem(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in write order. Booleans
        // come back from ints, and any non-zero value is true.
        this(in.readString(), in.readString(), in.readLong(), in.readLong(), in.readString(),
                in.readInt() != 0, in.readInt() != 0);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isBlacklisted() {
        return isBlacklisted;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(applicationName);
        dest.writeLong(cacheSize);
        dest.writeLong(totalSize);
        dest.writeString(version);
        // For example, a system app writes 1 here, and the constructor's 1 != 0 turns it back into
        // true.
        dest.writeInt(isSystem ? 1 : 0);
        dest.writeInt(isBlacklisted ? 1 : 0);
    }

    /**
     * Parcel finds this static field by the name CREATOR to rebuild items and item arrays.
     */
    public static final Parcelable.Creator<AppsListItem> CREATOR = new Parcelable.Creator<AppsListItem>() {
        @Override
        public AppsListItem createFromParcel(Parcel in) {
            return new AppsListItem(in);
        }

        @Override
        public AppsListItem[] newArray(int size) {
            return new AppsListItem[size];
        }
    };
}
