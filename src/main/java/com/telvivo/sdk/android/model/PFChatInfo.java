/*
 * Chat summary passed between Android components as a Parcelable, holding an unread count, a title
 * and two chat users. writeToParcel and the Parcel constructor must write and read the four fields
 * in the same order. CREATOR rebuilds instances through that constructor.
 */
package com.telvivo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class PFChatInfo implements Parcelable {

  @Expose
  private int unread_message;
  @Expose
  private String chat_title;
  @Expose
  private PFChatUser current_user;
  @Expose
  private PFChatUser contact;

  public int getUnread_message() {
    return unread_message;
  }

  public void setUnread_message( int unread_message ) {
    this.unread_message = unread_message;
  }

  public String getChat_title() {
    return chat_title;
  }

  public void setChat_title( String chat_title ) {
    this.chat_title = chat_title;
  }

  public PFChatUser getCurrent_user() {
    return current_user;
  }

  public void setCurrent_user( PFChatUser current_user ) {
    this.current_user = current_user;
  }

  public PFChatUser getContact() {
    return contact;
  }

  public void setContact( PFChatUser contact ) {
    this.contact = contact;
  }



  /**
   * Android looks up this static field by name to unparcel the class, so it must stay public
   * static final.
   */
  public static final Parcelable.Creator<PFChatInfo> CREATOR = new Parcelable.Creator<PFChatInfo>() {
    @Override
    public PFChatInfo createFromParcel( Parcel source ) {
      return new PFChatInfo( source );
    }

    @Override
    public PFChatInfo[] newArray( int size ) {
      return new PFChatInfo[size];
    }
  };

  public PFChatInfo() {

  }

  protected PFChatInfo( Parcel in ) {
    this.unread_message = in.readInt();
    this.chat_title = in.readString();
    // readValue needs PFChatUser's class loader to rebuild the nested Parcelable users; a null
    // user written with writeValue comes back as null.
    this.current_user = (PFChatUser) in.readValue( PFChatUser.class.getClassLoader() );
    this.contact = (PFChatUser) in.readValue( PFChatUser.class.getClassLoader() );
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags ) {
    dest.writeInt( this.unread_message );
    dest.writeString( this.chat_title );
    dest.writeValue( this.current_user );
    dest.writeValue( this.contact );
  }

}
