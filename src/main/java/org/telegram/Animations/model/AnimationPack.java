/*
 * Describes a shop pack together with its animations. It is carried as a Parcelable and stored as
 * JSON by AnimCache, with the animations travelling inside it as a typed list.
 */
package org.telegram.Animations.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A pack of animations from the shop. isDownloaded is set locally once every archive is cached.
 */
public class AnimationPack implements Parcelable {

    public int id;
    public String name;
    public int version;
    public int priceInDollars;
    public String previewId;
    public boolean isDownloaded;
    /**
     * Starts empty, so the parcel constructor has a list to fill and a pack built with the
     * no-argument constructor has no null list.
     */
    public List<Animation> animationList = new ArrayList<>();

    public AnimationPack() {
    }

    protected AnimationPack(Parcel in) {
        id = in.readInt();
        name = in.readString();
        version = in.readInt();
        priceInDollars = in.readInt();
        previewId = in.readString();
        // The boolean travels through the parcel as an int: 1 for true, 0 for false.
        isDownloaded = in.readInt() != 0;
        // Has to stay last and match writeTypedList, which writes each animation with
        // Animation.writeToParcel.
        in.readTypedList(animationList, Animation.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(version);
        dest.writeInt(priceInDollars);
        dest.writeString(previewId);
        dest.writeInt(isDownloaded ? 1 : 0);
        dest.writeTypedList(animationList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimationPack> CREATOR = new Creator<AnimationPack>() {
        @Override
        public AnimationPack createFromParcel(Parcel in) {
            return new AnimationPack(in);
        }

        @Override
        public AnimationPack[] newArray(int size) {
            return new AnimationPack[size];
        }
    };
}
