package com.welriren.impl.entity;

/**
 * Stand-in for the Mnt SDK's notice data handed to NotifyHandler.
 */
public class NotifyData {
    public final int id;
    public final String content;
    public final long showTime;

    public NotifyData(int id, String taskId, String content, long showTime, long expireTime) {
        this.id = id;
        this.content = content;
        this.showTime = showTime;
    }
}
