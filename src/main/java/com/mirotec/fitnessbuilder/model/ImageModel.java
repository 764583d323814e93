/*
 * Holds one constant naming the profile image type.
 */
package com.mirotec.fitnessbuilder.model;

public class ImageModel {
    public static final String TYPE_PROFILE= "profile";
}
