/*
 * Immutable holder for one promoted app's name, logo uri, package name and image, filled once by
 * the constructor and read through getters.
 */
package com.mivotia.photoeditor.forpowerrangers.Idea;

/**
 * One app of the more-apps list, as the server sends it.
 */
public class AppInfo {

    private final String name;
    private final String logo;
    private final String packageName;
    private final String image;

    /**
     * Stores the four strings as given, with no null or format checks.
     */
    public AppInfo(String name, String logo, String packageName, String image) {
        this.name = name;
        this.logo = logo;
        this.packageName = packageName;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getPackageName() {
        return packageName;
    }
}
