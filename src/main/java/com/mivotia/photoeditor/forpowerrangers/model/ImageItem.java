/*
 * Holds an image name, null until assigned, plus a showImage flag starting false.
 */
package com.mivotia.photoeditor.forpowerrangers.model;

public class ImageItem {

    public String imageName;

    public boolean showImage = false;
}
