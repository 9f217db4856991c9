/*
 * Describes one animation and moves between components as a Parcelable, writing and reading its
 * five fields in one fixed order. Gson also stores it as JSON through its public fields.
 */
package org.telegram.Animations.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One animation of a pack, as the animation server describes it. parentId is the id of the pack it
 * is stored under, -1 when it came alone.
 */
public class Animation implements Parcelable {

    /**
     * Used as the key of the stored record and as the archive file name, so it must be unique
     * across animations.
     */
    public int id;
    public int parentId;
    public String name;
    public String previewId;
    public String archiveId;

    public Animation() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field has to be added
     * to both.
     */
    protected Animation(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        name = in.readString();
        previewId = in.readString();
        archiveId = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPreviewId() {
        return previewId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(name);
        dest.writeString(previewId);
        dest.writeString(archiveId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Animation> CREATOR = new Creator<Animation>() {
        @Override
        public Animation createFromParcel(Parcel in) {
            return new Animation(in);
        }

        @Override
        public Animation[] newArray(int size) {
            return new Animation[size];
        }
    };
}
