/*
 * Each method returns a Retrofit Call that has not been started. The fields are form-encoded in
 * their declared order, as LoginTest's expected body shows with its @ written as %40. @POST(".")
 * resolves to the base address, which RestClient builds with a trailing slash.
 */
package belnolix.com.esgolivenew.data.apis

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import belnolix.com.esgolivenew.data.model.imageData.ImageData
import belnolix.com.esgolivenew.data.model.sign_in.Response

/**
 * Every call posts to the one apis address; the first field names the server action (see Apis).
 */
interface LoginApis {

    @FormUrlEncoded
    @POST(".")
    fun signIn(@Field("action") action: String, @Field("username") username: String,
        @Field("password") password: String): Call<Response>

    @FormUrlEncoded
    @POST(".")
    fun signUp(@Field("action") action: String, @Field("name") name: String,
        @Field("username") username: String, @Field("password") password: String): Call<Response>

    /**
     * The return type is the maindata Response, written in full because sign_in's Response is
     * imported under the same name.
     */
    @FormUrlEncoded
    @POST(".")
    fun appData(@Field("action") action: String,
        @Field("user_id") userId: String): Call<belnolix.com.esgolivenew.data.model.maindata.Response>

    @FormUrlEncoded
    @POST(".")
    fun imageData(@Field("action") action: String, @Field("cat_id") catId: String): Call<ImageData>
}
