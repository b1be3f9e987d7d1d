/*
 * Validates the entered email and password, sends them through LoginViewModel, and acts on the
 * result posted to its login LiveData. A transport or HTTP failure shows a snackbar. A body with
 * status 1 stores the user's fields and the login flag, then lets LoginActivity.checkStatus move
 * on. Any other status shows the server's message. Every path that reaches the observer hides the
 * loading view.
 */
package belnolix.com.esgolivenew.ui.login_fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import kotlinx.android.synthetic.main.fragment_login.*

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.apis.LoginApis
import belnolix.com.esgolivenew.data.model.BaseResponse
import belnolix.com.esgolivenew.data.model.sign_in.Response
import belnolix.com.esgolivenew.data.prefrence.DataProcessor
import belnolix.com.esgolivenew.ui.LoginActivity
import belnolix.com.esgolivenew.utils.Apis
import belnolix.com.esgolivenew.utils.Constant
import belnolix.com.esgolivenew.utils.RestClient
import belnolix.com.esgolivenew.utils.gone
import belnolix.com.esgolivenew.utils.isValidEmail
import belnolix.com.esgolivenew.utils.isValidPassword
import belnolix.com.esgolivenew.utils.show
import belnolix.com.esgolivenew.utils.snackbar

class LoginFragment : Fragment() {

    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Scoped to this fragment, so the ViewModel and a pending call's result outlive a
        // configuration change.
        loginViewModel =
            ViewModelProviders.of(this).get(LoginViewModel::class.java)
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        login.setOnClickListener {
            // Invalid input never reaches the network; validateFieldsLogin marks the field
            // instead, and loading stays hidden.
            if (validateFieldsLogin(username, password, context)) {
                loading.show()
                val call =
                    RestClient.getClientV1().create(LoginApis::class.java).signIn(Apis.LOGIN,
                        username.text.toString(), password.text.toString())
                loginViewModel.callApi(call)
            }
        }
        // Tied to the view's lifecycle; LiveData also hands its latest value to a new observer, so
        // a recreated view receives the last login result again.
        loginViewModel.login.observe(viewLifecycleOwner, Observer<BaseResponse> { response ->
            when (response.isSuccessful!!) {
                true -> {
                    // Success here only means the HTTP call returned a body; the body's status
                    // decides whether the login itself succeeded.
                    validateData(response.data as Response)
                }
                // Transport failure or HTTP error: the message comes from LoginViewModel.
                false -> {
                    container.snackbar(response.message.toString())
                    loading.gone()
                }
            }
        })
        signUpNow.setOnClickListener {
            findNavController().navigate(R.id.nav_signup)
        }
    }

    /**
     * Email is checked before password, so at most one field gets an error; with a bad email and a
     * bad password, only username is marked. A null context sets a null error, which clears it.
     */
    private fun validateFieldsLogin(username: EditText, password: EditText, context: Context?): Boolean {
        if (username.text.isValidEmail()) {
            if (password.text.isValidPassword()) {
                return true
            } else {
                password.error = context?.getString(R.string.invalid_password)
            }
        } else {
            username.error = context?.getString(R.string.email_not_valid)
        }
        return false
    }

    private fun validateData(response: Response) {
        validate(response, container, activity)
        loading.gone()
    }

    private fun validate(response: Response,
        container: ConstraintLayout, activity: FragmentActivity?) {
        if (response.status == 1) {
            // Requires the fragment to still be attached when the reply arrives, since activity is
            // null otherwise.
            val data = DataProcessor(activity!!)
            // If result or userdata is missing, each of these keys gets null, which removes it, so
            // later reads return an empty string.
            data.setStr(Constant.ID, response.result?.userdata?.id)
            // LoginActivity.checkStatus reads this flag, so it must be stored before that call
            // below.
            data.setBool(Constant.ISLOGIN, true)
            data.setStr(Constant.NAME, response.result?.userdata?.name)
            data.setStr(Constant.USER_NAME, response.result?.userdata?.username)
            data.setStr(Constant.CREATED_AT, response.result?.userdata?.createAt)
            data.setStr(Constant.SUBSCRIPTION, response.result?.userdata?.subscription)
            data.setStr(Constant.SUBSCRIPTION_DATE, response.result?.userdata?.subscriptionDate)
            data.setStr(Constant.SUBSCRIPTION_DURATION, response.result?.userdata?.subscriptionDuration)
            (activity as LoginActivity).checkStatus()
        } else {
            // Loading is hidden by validateData after this returns.
            container.snackbar(response.message.toString())
        }
    }

}
