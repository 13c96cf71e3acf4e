package com.welriren;

/** Stand-in for the Mnt (Batmobi) ad SDK's ad types. */
public enum MntAdType {
    NATIVE(1);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
