package com.welriren.impl.storage.db;

/**
 * Stand-in for the Mnt SDK's record table columns.
 */
public class RecordColumns {
    public static final String taskId = "task_id";
    public static final String noticeId = "notice_id";
    public static final String state = "state";
}
