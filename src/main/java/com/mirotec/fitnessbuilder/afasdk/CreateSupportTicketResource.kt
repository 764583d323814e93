/*
 * This is the Gson-serialized request body for creating a support ticket, with osName defaulting
 * to the SupportClient OS constant.
 */
package com.mirotec.fitnessbuilder.afasdk

import com.google.gson.annotations.SerializedName
import com.mirotec.fitnessbuilder.model.User

@Suppress("UNUSED")
data class CreateSupportTicketResource(
        val email: String,
        val summary: String,
        val description: String,
        val appType: String,
        val userType: UserType?,
        val country: String?,
        val appName: String,
        val appVersion: String,
        val osName: String = SupportClient.OS_TYPE,
        val osVersion: String,
        val deviceModel: String,
        val userId: String?,
        val attachments: List<String>?,
        val accessLevel: String,
        val plName: String?,
        val plUrl: String?) {

    /**
     * The SerializedName values make each constant go over the wire in lowercase.
     */
    enum class UserType {
        @SerializedName("corporate") CORPORATE,
        @SerializedName("staff") STAFF,
        @SerializedName("member") MEMBER;

        companion object {
            /**
             * Access levels below PRO map to MEMBER, and PRO or higher map to STAFF, so this never
             * yields CORPORATE.
             */
            fun byUser(user: User) = if (user.accessLevel < User.AccessLevel.PRO) MEMBER else STAFF
        }
    }

}
