/*
 * Holds the sliding menu's color values from a theme response: Gson fills the fields from JSON,
 * and Parcelable lets Android pass the object between components. writeToParcel and the Parcel
 * constructor both handle the same eight strings, so their order must match exactly. CREATOR is
 * what the platform calls to rebuild instances.
 */
package com.belvinor.API.network.theme.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SlidingMenuColors implements Parcelable {

  /**
   * Every color is kept as the raw server string; nothing here parses or checks it.
   */
  @SerializedName("HeaderBG")
  private String headerBG;

  @SerializedName("HeaderFont")
  private String headerFont;

  @SerializedName("HeaderLine")
  private String headerLine;

  @SerializedName("CellBG")
  private String cellBG;

  @SerializedName("CellFont")
  private String cellFont;

  @SerializedName("CellLine")
  private String cellLine;

  @SerializedName("CellLineShadow")
  private String cellLineShadow;

  @SerializedName("CellSelected")
  private String cellSelected;

  /**
   * Public no-argument constructor for Gson and for building an instance by hand.
   */
  public SlidingMenuColors() {
  }

  /**
   * Reads fields in the same order writeToParcel wrote them; swapping two lines on either side
   * would put values in the wrong fields without any error, since all of them are strings.
   */
  protected SlidingMenuColors(Parcel in) {
    headerBG = in.readString();
    headerFont = in.readString();
    headerLine = in.readString();
    cellBG = in.readString();
    cellFont = in.readString();
    cellLine = in.readString();
    cellLineShadow = in.readString();
    cellSelected = in.readString();
  }

  public String getHeaderBG() {
    return headerBG;
  }

  public void setHeaderBG(String headerBG) {
    this.headerBG = headerBG;
  }

  public String getHeaderFont() {
    return headerFont;
  }

  public void setHeaderFont(String headerFont) {
    this.headerFont = headerFont;
  }

  public String getHeaderLine() {
    return headerLine;
  }

  public void setHeaderLine(String headerLine) {
    this.headerLine = headerLine;
  }

  public String getCellBG() {
    return cellBG;
  }

  public void setCellBG(String cellBG) {
    this.cellBG = cellBG;
  }

  public String getCellFont() {
    return cellFont;
  }

  public void setCellFont(String cellFont) {
    this.cellFont = cellFont;
  }

  public String getCellLine() {
    return cellLine;
  }

  public void setCellLine(String cellLine) {
    this.cellLine = cellLine;
  }

  public String getCellLineShadow() {
    return cellLineShadow;
  }

  public void setCellLineShadow(String cellLineShadow) {
    this.cellLineShadow = cellLineShadow;
  }

  public String getCellSelected() {
    return cellSelected;
  }

  public void setCellSelected(String cellSelected) {
    this.cellSelected = cellSelected;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel.writeString accepts null, so unset colors survive the round trip as null.
    dest.writeString(headerBG);
    dest.writeString(headerFont);
    dest.writeString(headerLine);
    dest.writeString(cellBG);
    dest.writeString(cellFont);
    dest.writeString(cellLine);
    dest.writeString(cellLineShadow);
    dest.writeString(cellSelected);
  }

  /**
   * Android requires this public static CREATOR field to unparcel the type; createFromParcel
   * delegates to the Parcel constructor.
   */
  public static final Parcelable.Creator<SlidingMenuColors> CREATOR = new Parcelable.Creator<SlidingMenuColors>() {
    @Override
    public SlidingMenuColors createFromParcel(Parcel in) {
      return new SlidingMenuColors(in);
    }

    @Override
    public SlidingMenuColors[] newArray(int size) {
      return new SlidingMenuColors[size];
    }
  };
}
