/*
 * Chat participant record filled by JSON mapping and passed between Android components as a
 * Parcelable. Field names map directly, except first and last name, which are read from firstName
 * and lastName. Jackson ignores unknown JSON properties. The display name falls back to first plus
 * last name, and the parcel methods write and read all nine strings in one fixed order.
 */
package com.telvivo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PFChatUser implements Parcelable {

  @Expose
  @Key
  private String chat_token;
  @Expose
  @Key
  private String avatar;
  @Expose
  @Key
  private String chat_id;
  @Expose
  @Key
  private String phone;
  @Expose
  @Key
  private String chat_username;
  @Expose
  @Key
  private String form_user_id;
  @Expose
  @Key( "firstName" )
  private String first_name;
  @Expose
  @Key( "lastName" )
  private String last_name;
  @Expose
  @Key
  private String mobile;

  public String getFirst_name() {
    return first_name;
  }

  public void setFirst_name( String first_name ) {
    this.first_name = first_name;
  }

  public String getLast_name() {
    return last_name;
  }

  public void setLast_name( String last_name ) {
    this.last_name = last_name;
  }

  public String getChat_token() {
    return chat_token;
  }

  public void setChat_token( String chat_token ) {
    this.chat_token = chat_token;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar( String avatar ) {
    this.avatar = avatar;
  }

  public String getChat_id() {
    return chat_id;
  }

  public void setChat_id( String chat_id ) {
    this.chat_id = chat_id;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone( String phone ) {
    this.phone = phone;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile( String mobile ) {
    this.mobile = mobile;
  }

  public String getForm_user_id() {
    return form_user_id;
  }

  public void setForm_user_id( String form_user_id ) {
    this.form_user_id = form_user_id;
  }

  public String getChat_username() {
    // When chat_username is null or empty, it is built from the two names and stored, so later
    // calls skip the rebuild. For first name A and last name B it becomes "A B". If either name is
    // null, String.format writes the text null in its place.
    if ( chat_username == null || chat_username.length() <= 0 )
      chat_username = String.format( "%s %s", first_name, last_name );

    return chat_username;
  }

  public void setChat_username( String chat_username ) {
    this.chat_username = chat_username;
  }



  public static final Parcelable.Creator<PFChatUser> CREATOR = new Parcelable.Creator<PFChatUser>() {
    @Override
    public PFChatUser createFromParcel( Parcel source ) {
      return new PFChatUser( source );
    }

    @Override
    public PFChatUser[] newArray( int size ) {
      return new PFChatUser[size];
    }
  };

  public PFChatUser() {

  }

  protected PFChatUser( Parcel in ) {
    // The order here must match writeToParcel exactly, starting with first and last name rather
    // than following the field declaration order. A mismatch shifts every later string.
    this.first_name = in.readString();
    this.last_name = in.readString();
    this.chat_token = in.readString();
    this.avatar = in.readString();
    this.chat_id = in.readString();
    this.phone = in.readString();
    // A fallback name built by getChat_username before parceling travels as the stored value.
    this.chat_username = in.readString();
    this.form_user_id = in.readString();
    this.mobile = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel( Parcel dest, int flags ) {
    dest.writeString( this.first_name );
    dest.writeString( this.last_name );
    dest.writeString( this.chat_token );
    dest.writeString( this.avatar );
    dest.writeString( this.chat_id );
    dest.writeString( this.phone );
    dest.writeString( this.chat_username );
    dest.writeString( this.form_user_id );
    dest.writeString( this.mobile );
  }

}
