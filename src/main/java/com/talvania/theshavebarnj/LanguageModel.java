package com.talvania.theshavebarnj;

import com.google.gson.annotations.SerializedName;

/**
 * The shop server's answer to the language request.
 */
public class LanguageModel {

    private String code;

    @SerializedName("language")
    private String lamguage;

    public String getCode() {
        return code;
    }

    public String getLamguage() {
        return lamguage;
    }
}
