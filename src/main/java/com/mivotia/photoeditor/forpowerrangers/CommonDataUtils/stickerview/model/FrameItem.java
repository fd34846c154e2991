/*
 * Data holder for one file path, read by FrameImageUtils.getImageUri.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model;

/**
 * A saved picture. Also passed between screens as JSON through Gson, under the field's name.
 */
public class FrameItem {
    public String imagePath;
}
