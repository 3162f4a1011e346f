package com.ixralin.pojos;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The envelope of every backend answer: a success flag, a message and the result.
 */
@Data
public class BaseResponse<T> {

    /**
     * Primitive, so a missing flag reads as false.
     */
    @SerializedName("success")
    private boolean mSuccess;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("result")
    private T mResult;
}
