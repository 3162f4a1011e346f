/*
 * The body Gson builds from a /login answer: the token that later calls send as Authorization, the
 * user's role and company, and account details such as modules, balance and language. Lombok's
 * Data generates the accessors, equals and hashCode.
 */
package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class LoginResponse {

    @SerializedName("userId")
    private int mUserId;

    @SerializedName("username")
    private String mUsername;

    @SerializedName("token")
    private String mToken;

    @SerializedName("roleId")
    private int mRoleId;

    @SerializedName("roleDesc")
    private String mRoleDesc;

    @SerializedName("companyId")
    private int mCompanyId;

    @SerializedName("companyName")
    private String mCompanyName;

    @SerializedName("systemName")
    private String mSystemName;

    @SerializedName("serverName")
    private String mServerName;

    /**
     * A boxed Boolean, so a missing key stays null rather than false.
     */
    @SerializedName("forcePasswordChange")
    private Boolean mForcePasswordChange;

    @SerializedName("modules")
    private List<String> mModules;

    @SerializedName("balance")
    private double mBalance;

    @SerializedName("expiredBalance")
    private double mExpiredBalance;

    @SerializedName("systemCloseTime")
    private String mSystemCloseTime;

    @SerializedName("language")
    private String mLanguage;
}
