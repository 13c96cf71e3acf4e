package com.welriren;

/** Stand-in for the Mnt (Batmobi) ad SDK's AdError; the stand-in SDK only ever reports NO_FILL. */
public class AdError {
    public static final AdError NO_FILL = new AdError(1, "No fill");

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
