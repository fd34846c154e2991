/*
 * Plain holder for the update-check result; every field is public so Gson can fill it.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model;

/**
 * The server's update message, read by Gson from JSON with these field names, e.g.
 * {"status":1,"adStatus":0,"updateInfo":{"updateType":1,"versionCode":5,"message":"..."}}.
 */
public class AppUpdateResponse {
    public int status;
    public int adStatus;
    /**
     * Null when the JSON has no updateInfo object.
     */
    public UpdateInfo updateInfo;

    public static class UpdateInfo {
        public int updateType;
        public int versionCode;
        public String message;
    }
}
