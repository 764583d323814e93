/*
 * This Retrofit interface POSTs a ticket body to the unauthenticated support-ticket endpoint and
 * returns the raw response body. Its constants supply app-type and OS values.
 */
package com.mirotec.fitnessbuilder.afasdk

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SupportClient {

    @POST("unauthenticated_supporttickets")
    fun createTicket(@Body param: CreateSupportTicketResource): Call<ResponseBody>

    companion object {
        const val FB_APP_TYPE = "fitnessBuilder"
        const val AFW_APP_TYPE = "workouts"
        const val OS_TYPE = "Android"
    }
}
