package com.welriren.impl.entity;

import java.util.List;

/**
 * Stand-in for the Mnt SDK's push message: a list of items, each carrying one notice.
 */
public class NotifyMessage {
    public List<Item> items;

    public static class Item {
        public Notice notice;
        public int type;
        public int displayMode;
        public long showTime;
        public long expireTime;
    }

    public static class Notice {
        public int id;
        public String taskId;
        public String content;
    }
}
