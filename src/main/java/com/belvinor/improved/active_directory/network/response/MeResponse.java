/*
 * Holds the signed-in user's profile as Gson deserializes it from the Graph /me reply, and
 * converts it into a BillingInfo. Each field binds to the JSON key of its own name, except
 * context, which reads "@odata.context". isSuccess is fixed to true.
 */
package com.belvinor.improved.active_directory.network.response;

import com.belvinor.improved.booking.network.request.response.ApiResponse;
import com.belvinor.model.BillingInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeResponse extends ApiResponse {
    private List<String> businessPhones;
    private String displayName;
    private String givenName;
    private String jobTitle;
    private String mail;
    private String mobilePhone;
    private String officeLocation;
    private String perferredLanguage;
    private String surname;

    public String getUserPrincippalName() {
        return userPrincippalName;
    }

    @SerializedName("@odata.context")
    private String context;

    public String getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    private String id;

    private String userPrincippalName;


    public List<String> getBusinessPhones() {
        return businessPhones;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMail() {
        return mail;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public String getPerferredLanguage() {
        return perferredLanguage;
    }

    public String getSurname() {
        return surname;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    /**
     * Plain concatenation, so a null part prints as "null": givenName "Jo" with no surname gives
     * "Jo null".
     */
    public String getFullName() {
        return getGivenName() + " " + getSurname();
    }

    /**
     * Maps given name, surname, office location, mobile phone and mail onto the billing fields;
     * city is set to an empty string because the profile carries no city.
     */
    public BillingInfo toBillingInfo() {
        BillingInfo info = new BillingInfo();
        info.setFirstName(getGivenName());
        info.setLastName(getSurname());
        info.setAddress(getOfficeLocation());
        info.setPhone(getMobilePhone());
        info.setEmail(getMail());
        info.setCity("");
        return info;
    }
}
