package com.ixralin.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;

import retrofit.RetrofitError;

public class CommonUtils {

    /**
     * The error body of a failed request as JSON, or null when there is none or it is not JSON.
     */
    public static JsonObject getRetrofitErrorAsJsonObject(RetrofitError error) {
        if (error.getResponse() == null || error.getResponse().getBody() == null) {
            return null;
        }
        // The body stream is closed after reading. A read error, bad JSON, or JSON that is not an
        // object all give null.
        try (InputStream in = error.getResponse().getBody().in()) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
