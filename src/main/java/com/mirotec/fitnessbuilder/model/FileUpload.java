/*
 * Holds one file name, which Gson maps to the JSON key filename.
 */
package com.mirotec.fitnessbuilder.model;

import com.google.gson.annotations.SerializedName;

public class FileUpload {

    @SuppressWarnings("unused")
    @SerializedName("filename")
    public String fileName;
}
