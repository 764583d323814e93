/*
 * Carries email sharing choices: a flag for emailing the user and two recipient lists. The final
 * fields are filled from an EmailSettingsBuilder, from a Parcel, or by Gson under the
 * SerializedName keys. writeToParcel and EmailSettings(Parcel) share one order: the flag byte,
 * then emails, then emailsClientNotify. hasNoRecipients decides from the flag and emails alone.
 */
package com.mirotec.fitnessbuilder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmailSettings implements Parcelable {

    @SerializedName("emailMeThisLog") public final boolean emailMeThisLog;
    @SerializedName("emails") public final List<String> emails;
    @SerializedName("emailsClientNotify") public final List<String> emailsClientNotify;

    public EmailSettings(EmailSettingsBuilder builder) {
        emailMeThisLog = builder.emailMeThisLog;
        // The lists are kept by reference, not copied. A list later changed by whoever passed it
        // to the builder changes here too.
        emails = builder.emails;
        emailsClientNotify = builder.emailsClientNotify;
    }

    public EmailSettings(final Parcel in) {
        emailMeThisLog = in.readByte() != 0;
        // createStringArrayList returns null for a list written as null, so a null list survives
        // the round trip.
        emails = in.createStringArrayList();
        emailsClientNotify = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeByte((byte) (emailMeThisLog ? 1 : 0));
        dest.writeStringList(emails);
        dest.writeStringList(emailsClientNotify);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EmailSettings> CREATOR = new Creator<EmailSettings>() {
        @Override
        public EmailSettings createFromParcel(final Parcel in) {
            return new EmailSettings(in);
        }

        @Override
        public EmailSettings[] newArray(final int size) {
            return new EmailSettings[size];
        }
    };

    /**
     * emailsClientNotify is not consulted. With the flag false and emails null or empty, the
     * result is true even if emailsClientNotify has entries. A true flag gives false whatever the
     * lists hold.
     */
    public boolean hasNoRecipients() {
        return !emailMeThisLog && (emails == null || emails.size() == 0);
    }

    public static class EmailSettingsBuilder implements Buildable<EmailSettings> {

        private boolean emailMeThisLog;
        private List<String> emails;
        private List<String> emailsClientNotify;

        public EmailSettingsBuilder() {
        }

        /**
         * Shares the same list references as settings, so the rebuilt object and the original
         * point to the same lists.
         */
        public EmailSettingsBuilder(EmailSettings settings) {
            this.emailMeThisLog = settings.emailMeThisLog;
            this.emails = settings.emails;
            this.emailsClientNotify = settings.emailsClientNotify;
        }

        public EmailSettingsBuilder setEmailMeThisLog(boolean emailMeThisLog) {
            this.emailMeThisLog = emailMeThisLog;
            return this;
        }

        public EmailSettingsBuilder setEmails(List<String> emails) {
            this.emails = emails;
            return this;
        }

        public EmailSettingsBuilder setEmailsClientNotify(List<String> emailsClientNotify) {
            this.emailsClientNotify = emailsClientNotify;
            return this;
        }

        @Override
        public EmailSettings build() {
            return new EmailSettings(this);
        }
    }
}
