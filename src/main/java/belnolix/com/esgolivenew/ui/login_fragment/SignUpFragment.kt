/*
 * Runs the sign-up screen: a tap on the login button checks name, username and password in that
 * order, and only when all three pass does it show the loading indicator, build a sign-up call and
 * hand it to LoginViewModel. The result comes back through the view model's signUp LiveData. A
 * server status of 1 saves the returned user fields with DataProcessor and calls
 * LoginActivity.checkStatus. Any other outcome shows a snackbar. The loading indicator is hidden
 * on both observer branches.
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

import kotlinx.android.synthetic.main.sign_up_fragment.view.*

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.apis.LoginApis
import belnolix.com.esgolivenew.data.model.sign_in.Response
import belnolix.com.esgolivenew.data.prefrence.DataProcessor
import belnolix.com.esgolivenew.ui.LoginActivity
import belnolix.com.esgolivenew.utils.Apis
import belnolix.com.esgolivenew.utils.Constant
import belnolix.com.esgolivenew.utils.RestClient
import belnolix.com.esgolivenew.utils.gone
import belnolix.com.esgolivenew.utils.isValidEmail
import belnolix.com.esgolivenew.utils.isValidName
import belnolix.com.esgolivenew.utils.isValidPassword
import belnolix.com.esgolivenew.utils.show
import belnolix.com.esgolivenew.utils.snackbar

class SignUpFragment : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it is not shared with the
     * activity or sibling fragments.
     */
    private lateinit var viewModel: LoginViewModel

    companion object {
        fun newInstance() = SignUpFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Fetched here so it already exists when onViewCreated registers the click listener and
        // the observer.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        return inflater.inflate(R.layout.sign_up_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returns to the previous screen through the activity's back handling instead of opening a
        // new one.
        requireView().loginNow.setOnClickListener{
            activity?.onBackPressed()
        }
        requireView().login.setOnClickListener {
            // No request is built unless every field passes; the validator marks only the first
            // bad field.
            if (validateFieldsSignUp(requireView().name,requireView().username,requireView().password,context)) {
                requireView().loadingSign.show()
                val signUpApis = RestClient.getClientV1().create(LoginApis::class.java)
                // Arguments are the endpoint constant, then the raw name, username and password
                // text, untrimmed.
                val userSignUp = signUpApis.signUp(Apis.SIGNUP,requireView().name.text.toString(),requireView().username.text.toString(),requireView().password.text.toString())
                // The view model runs the call and publishes the outcome on signUp, which the
                // observer below handles.
                viewModel.signUpApi(userSignUp)
            }
        }



            // Observers
        viewModel.signUp.observe(viewLifecycleOwner, Observer {
            // The observer is tied to viewLifecycleOwner. isSuccessful must be non-null, and on
            // success data must be a sign_in Response, or this throws.
            if (it.isSuccessful!!) {
                validateData(it.data as Response)
            } else {
                // The request failed before any server status was read, so only the message is
                // shown; the typed fields stay filled for another try.
                snackbar(requireView().containerSign, it.message.toString())
                requireView().loadingSign.gone()
            }
        })

    }

    /**
     * Hides the loading indicator after validate has either saved the user or shown the server
     * message.
     */
    private fun validateData(response: Response) {
        validate(response, requireView().containerSign, activity)
        requireView().loadingSign.gone()
    }

    // Shows an error on the first invalid field only
    private fun validateFieldsSignUp(
        name: EditText?,
        username: EditText?,
        password: EditText?,
        context: Context?
    ): Boolean {
        // Checks are nested, so with a valid name and bad username only the username gets an error
        // and the password is not checked.
        if (name?.text.isValidName()) {
            if (username?.text.isValidEmail()) {
                if (password?.text.isValidPassword()) {
                    return true
                }
                password?.error = context?.getString(R.string.invalid_password)
            } else {
                username?.error = context?.getString(R.string.invalid_username)
            }
        } else {
            name?.error = context?.getString(R.string.invalid_name)
        }
        return false
    }

    // Stores the signed-up user's data and lets the activity move on
    fun validate(response: Response, container: ConstraintLayout, activity: FragmentActivity?) {
        // Status 1 is success; any other value shows the server's message and stores nothing.
        if (response.status == 1) {
            // activity must be non-null here, so this runs only while the fragment is attached.
            val dataProcessor = DataProcessor(activity!!)
            // Each userdata field is stored as given; a missing result or userdata stores null for
            // every field.
            dataProcessor.setStr(Constant.ID, response.result?.userdata?.id)
            dataProcessor.setBool(Constant.ISLOGIN, true)
            dataProcessor.setStr(Constant.NAME, response.result?.userdata?.name)
            dataProcessor.setStr(Constant.USER_NAME, response.result?.userdata?.username)
            dataProcessor.setStr(Constant.CREATED_AT, response.result?.userdata?.createAt)
            dataProcessor.setStr(Constant.SUBSCRIPTION, response.result?.userdata?.subscription)
            dataProcessor.setStr(Constant.SUBSCRIPTION_DATE, response.result?.userdata?.subscriptionDate)
            dataProcessor.setStr(Constant.SUBSCRIPTION_DURATION, response.result?.userdata?.subscriptionDuration)
            (activity as LoginActivity).checkStatus()
        } else {
            // message.toString() shows the text "null" when the server sends no message.
            snackbar(container, response.message.toString())
        }
    }
}
