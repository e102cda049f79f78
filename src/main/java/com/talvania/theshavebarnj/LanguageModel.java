package com.talvania.theshavebarnj;

/**
 * The shop server's answer to the language request.
 */
public class LanguageModel {

    private String code;

    private String language;

    public String getCode() {
        return code;
    }

    public String getLanguage() {
        return language;
    }
}
