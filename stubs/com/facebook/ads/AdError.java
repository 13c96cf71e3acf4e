package com.facebook.ads;

/** Stand-in for Facebook Audience Network's AdError; the stand-in SDK only ever reports NO_FILL. */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    /**
     * Carries no error code, unlike the SDK's AdError.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
