package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A captcha: the key that names it at the server and its image as Base64 PNG.
 */
@Data
public class CaptchaResponse {

    /**
     * Send this back as captchaKey, together with the typed code.
     */
    @SerializedName("key")
    private String mKey;

    @SerializedName("image")
    private String mImage;
}
