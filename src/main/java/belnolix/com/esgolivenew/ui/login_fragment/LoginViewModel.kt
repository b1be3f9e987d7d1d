/*
 * Enqueues Retrofit calls and turns each outcome into a BaseResponse set on one of four LiveData
 * streams: login, signUp, basicData and imageData. All four methods build the same shape. A reply
 * with a body yields a wrapper holding it with an empty message, while a missing body or a failed
 * call yields a wrapper with a fixed Server Not Found message and no data. Callers create the
 * Call, pass it in and observe the matching stream, which keeps only its latest value.
 */
package belnolix.com.esgolivenew.ui.login_fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import retrofit2.Call
import retrofit2.Callback

import belnolix.com.esgolivenew.data.model.BaseResponse
import belnolix.com.esgolivenew.data.model.imageData.ImageData
import belnolix.com.esgolivenew.data.model.sign_in.Response

class LoginViewModel : ViewModel() {

    /**
     * These are the mutable holders; the read-only views below are the same objects typed as
     * LiveData, so they see every value set here.
     */
    val _login = MutableLiveData<BaseResponse>()
    val _signup = MutableLiveData<BaseResponse>()
    val _data = MutableLiveData<BaseResponse>()
    val _images = MutableLiveData<BaseResponse>()

    val login: LiveData<BaseResponse> = _login
    val signUp: LiveData<BaseResponse> = _signup
    val basicData: LiveData<BaseResponse> = _data
    val imageData: LiveData<BaseResponse> = _images

    fun callApi(call: Call<Response>) {
        // Retrofit runs these callbacks on the Android main thread by default, which setting value
        // requires.
        call.enqueue(object : Callback<Response> {
            override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
                // A reply without a body, such as an HTTP error, is reported like a failed call; body()
                // is null for non-2xx replies.
                _login.value = response.body()?.let { BaseResponse(true, "", it) } ?: BaseResponse(false, "Server Not Found...", null)
            }

            // Network errors and body conversion errors land here; the Throwable is dropped, so
            // every failure shows the same message.
            override fun onFailure(call: Call<Response>, t: Throwable) {
                _login.value = BaseResponse(false, "Server Not Found...", null)
            }
        })
    }

    fun signUpApi(call: Call<Response>) {
        call.enqueue(object : Callback<Response> {
            override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
                _signup.value = response.body()?.let { BaseResponse(true, "", it) } ?: BaseResponse(false, "Server Not Found...", null)
            }

            override fun onFailure(call: Call<Response>, t: Throwable) {
                _signup.value = BaseResponse(false, "Server Not Found...", null)
            }
        })
    }

    /**
     * Uses the maindata Response type, not the sign_in one that the login and sign-up calls share.
     */
    fun dataApi(call: Call<belnolix.com.esgolivenew.data.model.maindata.Response>) {
        call.enqueue(object : Callback<belnolix.com.esgolivenew.data.model.maindata.Response> {
            override fun onResponse(call: Call<belnolix.com.esgolivenew.data.model.maindata.Response>,
                response: retrofit2.Response<belnolix.com.esgolivenew.data.model.maindata.Response>) {
                _data.value = response.body()?.let { BaseResponse(true, "", it) } ?: BaseResponse(false, "Server Not Found...", null)
            }

            override fun onFailure(call: Call<belnolix.com.esgolivenew.data.model.maindata.Response>, t: Throwable) {
                _data.value = BaseResponse(false, "Server Not Found...", null)
            }
        })
    }

    fun imageApi(call: Call<ImageData>) {
        call.enqueue(object : Callback<ImageData> {
            override fun onResponse(call: Call<ImageData>,
                response: retrofit2.Response<ImageData>) {
                _images.value = response.body()?.let { BaseResponse(true, "", it) } ?: BaseResponse(false, "Server Not Found...", null)
            }

            override fun onFailure(call: Call<ImageData>, t: Throwable) {
                _images.value = BaseResponse(false, "Server Not Found...", null)
            }
        })
    }

}
