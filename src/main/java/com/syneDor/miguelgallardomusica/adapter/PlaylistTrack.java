/*
 * Holds one playlist row: title, video id, source and lyric strings, plus the viewType that
 * PlaylistAdapter uses to tell track rows (0) from ad rows (1). It implements Parcelable so rows
 * can be passed between Android components.
 */
package com.syneDor.miguelgallardomusica.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistTrack implements Parcelable {

    private String trackTitle;
    /**
     * Starts at 0, a track row, until setViewType changes it.
     */
    private int viewType;
    private String trackYtId;
    private String trackSrc;
    private String trackLyric;

    public PlaylistTrack() {
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackYtId() {
        return trackYtId;
    }

    public void setTrackYtId(String trackYtId) {
        this.trackYtId = trackYtId;
    }

    public String getTrackSrc() {
        return trackSrc;
    }

    public void setTrackSrc(String trackSrc) {
        this.trackSrc = trackSrc;
    }

    public String getTrackLyric() {
        return trackLyric;
    }

    public void setTrackLyric(String trackLyric) {
        this.trackLyric = trackLyric;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in a fixed order that the Parcel constructor reads back in the same
     * order. viewType is not written, so a rebuilt copy has viewType 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.trackTitle);
        dest.writeString(this.trackYtId);
        dest.writeString(this.trackSrc);
        dest.writeString(this.trackLyric);
    }

    public PlaylistTrack(Parcel in) {
        this.trackTitle = in.readString();
        this.trackYtId = in.readString();
        this. trackSrc = in.readString();
        this. trackLyric = in.readString();
    }

    /**
     * Android uses this to recreate single instances and arrays when reading from a Parcel.
     */
    public static final Parcelable.Creator<PlaylistTrack> CREATOR = new Parcelable.Creator<PlaylistTrack>() {
        public PlaylistTrack createFromParcel(Parcel source) {
            return new PlaylistTrack(source);
        }
        public PlaylistTrack[] newArray(int size) {
            return new PlaylistTrack[size];
        }
    };
}
