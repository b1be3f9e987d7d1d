package belnolix.com.esgolivenew.utils

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Constant.BASE_URL + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getClientV1(): Retrofit = retrofit
}
