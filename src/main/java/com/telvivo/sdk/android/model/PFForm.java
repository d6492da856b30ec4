/*
 * Form description mapped from JSON by @Key. It also holds plain fields without @Key that the
 * mapping leaves untouched, plus two setters for the conduct id and completion.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PFForm {

  public final static String PFFORM_ID_INBOX = "inbox";
  public final static String PFFORM_NAME_INBOX = "Inbox";

  @Key public int version;
  @Key public int formExpiry;
  @Key public String id;
  @Key public String conduct_id;
  @Key public String name;
  @Key public String name_long;
  @Key public int category_id;
  @Key
  public String description;
  @Key
  public String description_long;
  @Key public String icon_url;
  @Key public boolean restartForm;
  /**
   * The JSON key is public, a Java keyword, so the field takes another name.
   */
  @Key("public") public boolean isPublicForm;
  @Key public String submission_name;
  @Key public int submissionCount;
  @Key public long updated_at;
  @Key public String create_date;
  @Key public int completion;
  @Key public boolean isPermitted;

  public boolean notDownloaded;
  public boolean isReady;
  public boolean isSubmitting;
  public boolean cantConduct;
  public String cantConductReason;

  public void setConductID( String _conductID ) {
    conduct_id = _conductID;
  }
  public void setCompletion( int _completion ) {
    completion = _completion;
  }
}
