package belnolix.com.esgolivenew.utils

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {

    // Callbacks are posted to the main thread, where LoginViewModel sets its LiveData values.
    private val retrofit: Retrofit by lazy {
        // Retrofit requires a base URL ending in "/", and LoginApis' "." paths then resolve to
        // exactly this address.
        Retrofit.Builder()
            .baseUrl(Constant.BASE_URL + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }

    fun getClientV1(): Retrofit = retrofit
}
