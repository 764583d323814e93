/*
 * Immutable brand settings (logo file names, colour strings, social and product fields) whose JSON
 * keys are fixed by SerializedName for Gson. The object can also be passed between Android
 * components as a Parcelable. BrandBuilder collects the same fourteen fields, and create hands the
 * builder to the public constructor. Its copy constructor starts from an existing Brand, so a few
 * fields can be changed without touching the original. The Parcel constructor and writeToParcel
 * must handle the fields in the same order with matching types; otherwise every later field is
 * read from the wrong position.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Brand implements Parcelable {

    /**
     * JSON keys mix camelCase and snake_case, so a Java field name can differ from its key.
     * Renaming a Java field keeps the mapping, but changing a key string changes which JSON
     * property fills the field.
     */
    @SerializedName("id")
    public final long id;
    @SerializedName("rectLogoFileName")
    public final String rectLogoFileName;
    @SerializedName("sqLogoFileName")
    public final String sqLogoFileName;
    @SerializedName("mainHighlightColor")
    public final String mainHighlightColor;
    @SerializedName("textHighlightColor")
    public final String textHighlightColor;
    @SerializedName("buttonHighlightColor")
    public final String buttonHighlightColor;
    @SerializedName("bgColor")
    public final String bgColor;
    @SerializedName("syncs_from_af")
    public final boolean syncsFromAf;
    @SerializedName("twitter_news_username")
    public final String twitterNewsUsername;
    @SerializedName("facebook_page_url")
    public final String facebookPageUrl;
    @SerializedName("facebook_page_id")
    public final String facebookPageId;
    @SerializedName("product_name")
    public final String productName;
    @SerializedName("product_short_name")
    public final String productShortName;
    @SerializedName("home_page_url")
    public final String homePageUrl;

    /**
     * Takes the builder directly and copies each field as is, with no validation; null strings
     * stay null.
     */
    public Brand(BrandBuilder builder) {
        this.id = builder.id;
        this.rectLogoFileName = builder.rectLogoFileName;
        this.sqLogoFileName = builder.sqLogoFileName;
        this.mainHighlightColor = builder.mainHighlightColor;
        this.textHighlightColor = builder.textHighlightColor;
        this.buttonHighlightColor = builder.buttonHighlightColor;
        this.bgColor = builder.bgColor;
        this.syncsFromAf = builder.syncsFromAf;
        this.twitterNewsUsername = builder.twitterNewsUsername;
        this.facebookPageUrl = builder.facebookPageUrl;
        this.facebookPageId = builder.facebookPageId;
        this.productName = builder.productName;
        this.productShortName = builder.productShortName;
        this.homePageUrl = builder.homePageUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes. readString returns null wherever null was
     * written.
     */
    protected Brand(Parcel in) {
        this.id = in.readLong();
        this.rectLogoFileName = in.readString();
        this.sqLogoFileName = in.readString();
        this.mainHighlightColor = in.readString();
        this.textHighlightColor = in.readString();
        this.buttonHighlightColor = in.readString();
        this.bgColor = in.readString();
        // The boolean travels as an int: any non-zero value reads back as true, matching the 1 or
        // 0 written below.
        this.syncsFromAf = in.readInt() != 0;
        this.twitterNewsUsername = in.readString();
        this.facebookPageUrl = in.readString();
        this.facebookPageId = in.readString();
        this.productName = in.readString();
        this.productShortName = in.readString();
        this.homePageUrl = in.readString();
    }

    /**
     * Required by Parcelable for unmarshalling. createFromParcel delegates to the Parcel
     * constructor, and newArray lets the framework allocate typed arrays.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. A new field has to be written and read at the same
        // position in both this method and the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(rectLogoFileName);
        dest.writeString(sqLogoFileName);
        dest.writeString(mainHighlightColor);
        dest.writeString(textHighlightColor);
        dest.writeString(buttonHighlightColor);
        dest.writeString(bgColor);
        dest.writeInt(syncsFromAf ? 1 : 0);
        dest.writeString(twitterNewsUsername);
        dest.writeString(facebookPageUrl);
        dest.writeString(facebookPageId);
        dest.writeString(productName);
        dest.writeString(productShortName);
        dest.writeString(homePageUrl);
    }

    /**
     * Implements Buildable without a type argument, so build returns Object. Callers that need a
     * Brand use create.
     */
    public static class BrandBuilder implements Buildable {

        private long id;
        private String rectLogoFileName;
        private String sqLogoFileName;
        private String mainHighlightColor;
        private String textHighlightColor;
        private String buttonHighlightColor;
        private String bgColor;
        private boolean syncsFromAf;
        private String twitterNewsUsername;
        private String facebookPageUrl;
        private String facebookPageId;
        private String productName;
        private String productShortName;
        private String homePageUrl;

        public BrandBuilder() {
        }

        /**
         * Copy constructor: seeds every field from an existing Brand, so a modified copy takes
         * only the changed setters plus create.
         */
        public BrandBuilder(Brand brand) {
            this.id = brand.id;
            this.rectLogoFileName = brand.rectLogoFileName;
            this.sqLogoFileName = brand.sqLogoFileName;
            this.mainHighlightColor = brand.mainHighlightColor;
            this.textHighlightColor = brand.textHighlightColor;
            this.buttonHighlightColor = brand.buttonHighlightColor;
            this.bgColor = brand.bgColor;
            this.syncsFromAf = brand.syncsFromAf;
            this.twitterNewsUsername = brand.twitterNewsUsername;
            this.facebookPageUrl = brand.facebookPageUrl;
            this.facebookPageId = brand.facebookPageId;
            this.productName = brand.productName;
            this.productShortName = brand.productShortName;
            this.homePageUrl = brand.homePageUrl;
        }

        @Override
        public Object build() {
            return create();
        }

        /**
         * Each setter overwrites one field and returns this for chaining. Nothing is validated, so
         * nulls and any strings pass through to the Brand.
         */
        public BrandBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public BrandBuilder setRectLogoFileName(String rectLogoFileName) {
            this.rectLogoFileName = rectLogoFileName;
            return this;
        }

        public BrandBuilder setSqLogoFileName(String sqLogoFileName) {
            this.sqLogoFileName = sqLogoFileName;
            return this;
        }

        public BrandBuilder setMainHighlightColor(String mainHighlightColor) {
            this.mainHighlightColor = mainHighlightColor;
            return this;
        }

        public BrandBuilder setTextHighlightColor(String textHighlightColor) {
            this.textHighlightColor = textHighlightColor;
            return this;
        }

        public BrandBuilder setButtonHighlightColor(String buttonHighlightColor) {
            this.buttonHighlightColor = buttonHighlightColor;
            return this;
        }

        public BrandBuilder setBgColor(String bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public BrandBuilder setSyncsFromAf(boolean syncsFromAf) {
            this.syncsFromAf = syncsFromAf;
            return this;
        }

        public BrandBuilder setTwitterNewsUsername(String twitterNewsUsername) {
            this.twitterNewsUsername = twitterNewsUsername;
            return this;
        }

        public BrandBuilder setFacebookPageUrl(String facebookPageUrl) {
            this.facebookPageUrl = facebookPageUrl;
            return this;
        }

        public BrandBuilder setFacebookPageId(String facebookPageId) {
            this.facebookPageId = facebookPageId;
            return this;
        }

        public BrandBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public BrandBuilder setProductShortName(String productShortName) {
            this.productShortName = productShortName;
            return this;
        }

        public BrandBuilder setHomePageUrl(String homePageUrl) {
            this.homePageUrl = homePageUrl;
            return this;
        }

        public Brand create() {
            // Each call makes a new Brand. Later setter calls on this builder do not change Brands
            // already created.
            return new Brand(this);
        }
    }

}
