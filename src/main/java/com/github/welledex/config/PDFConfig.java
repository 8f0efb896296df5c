/*
 * Parcelable holder of viewer settings: file path, start page, swipe orientation, toolbar colour,
 * toolbar text colour, toolbar title and bookmark toast text. Plain setters fill it, writeToParcel
 * flattens it, and CREATOR rebuilds it through the private Parcel constructor. The write side and
 * the read side must list the fields in the same order, because a Parcel carries values without
 * names.
 */
package com.github.welledex.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFConfig implements Parcelable {

    public static final String EXTRA_CONFIG = "PDFConfig";

    private String filepath;
    private String toolbarColor;
    private String toolbarTextColor;
    private String toolbarText;

    private int page;
    private int swipeOrientation;
    private String bookMarkToastText;

    public PDFConfig() {

    }

    /**
     * Reads a string, two ints, then four strings, mirroring writeToParcel; reordering either side
     * shifts every later value into the wrong field.
     */
    private PDFConfig(Parcel in) {
        filepath           = in.readString();
        page               = in.readInt();
        swipeOrientation   = in.readInt();
        toolbarColor       = in.readString();
        toolbarTextColor   = in.readString();
        toolbarText        = in.readString();
        bookMarkToastText  = in.readString();
    }

    public String getFilepath() {
        return filepath;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getToolbarColor() {
        return toolbarColor;
    }

    public String getToolbarTextColor() {
        return toolbarTextColor;
    }

    public String getToolbarText() {
        return toolbarText;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getBookMarkToastText() {
        // A text that was never set, or was set to null, comes back as an empty string, so this
        // getter never returns null.
        return bookMarkToastText != null ? bookMarkToastText : "";
    }

    public void setBookMarkToastText(String bookMarkToastText) {
        this.bookMarkToastText = bookMarkToastText;
    }

    public int getSwipeOrientation() {
        return swipeOrientation;
    }

    public void setSwipeOrientation(int swipeOrientation) {
        this.swipeOrientation = swipeOrientation;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(filepath);
        parcel.writeInt(page);
        parcel.writeInt(swipeOrientation);

        parcel.writeString(toolbarColor);
        parcel.writeString(toolbarTextColor);
        parcel.writeString(toolbarText);
        parcel.writeString(bookMarkToastText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; arrays are sized by the framework's
     * request.
     */
    public static final Parcelable.Creator<PDFConfig> CREATOR = new Parcelable.Creator<PDFConfig>() {
        @Override
        public PDFConfig createFromParcel(Parcel in) {
            return new PDFConfig(in);
        }

        @Override
        public PDFConfig[] newArray(int size) {
            return new PDFConfig[size];
        }
    };

    public void setToolbarColor(String color) {
        this.toolbarColor = color;
    }

    public void setToolbarTextColor(String textColor) {
        this.toolbarTextColor = textColor;
    }

    /**
     * Stored as toolbarText, so getToolbarText returns what this sets.
     */
    public void setToolbarTitle(String title) {
        this.toolbarText = title;
    }
}
