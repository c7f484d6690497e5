/*
 * Carries one search result: id, title, URL, image and user strings, plus a viewType that
 * SearchAdapter reads to choose a title row (0) or an ad row (1). It implements Parcelable so
 * results can be passed between Android components.
 */
package com.syneDor.miguelgallardomusica.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTrack implements Parcelable {

    private int viewType;
    private String id;
    private String trackTitle;
    private String trackUrl;
    private String trackImg;
    private String trackUser;

    /**
     * Sets the five strings only. viewType stays 0, so a result built this way shows as a title
     * row until setViewType is called.
     */
    public SearchTrack(String id, String trackTitle, String trackUrl, String trackImg, String trackUser) {
        this.id = id;
        this.trackTitle = trackTitle;
        this.trackUrl = trackUrl;
        this.trackImg = trackImg;
        this.trackUser = trackUser;
    }

    public SearchTrack() {  }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getTrackImg() {
        return trackImg;
    }

    public void setTrackImg(String trackImg) {
        this.trackImg = trackImg;
    }

    public String getTrackUser() {
        return trackUser;
    }

    public void setTrackUser(String trackUser) {
        this.trackUser = trackUser;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, title, URL, image and user in that order, and the Parcel constructor must read
     * them in the same order. viewType is left out, so an unparcelled copy has viewType 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.trackTitle);
        dest.writeString(this.trackUrl );
        dest.writeString(this.trackImg );
        dest.writeString(this.trackUser );

    }

    protected SearchTrack(Parcel in) {

        this.id = in.readString();
        this.trackTitle = in.readString();
        this.trackUrl = in.readString();
        this.trackImg = in.readString();
        this.trackUser = in.readString();

    }

    /**
     * Android calls this to rebuild a SearchTrack, or to create an array of a given size, when
     * reading from a Parcel.
     */
    public static final Creator<SearchTrack> CREATOR = new Creator<SearchTrack>() {
        public SearchTrack createFromParcel(Parcel source) {
            return new SearchTrack(source);
        }
        public SearchTrack[] newArray(int size) {
            return new SearchTrack[size];
        }
    };
}
