/*
 * Shows the images of one emoji category. The category id and title come from the fragment
 * arguments "CatId" and "Name". onViewCreated sets the header, then getData starts the request
 * through LoginViewModel, whose imageData LiveData feeds the observer. The observer binds the
 * images to the recycler or shows a message. The progress bar shown in getData is hidden on every
 * observer branch. The observer is registered after the request starts, but LiveData still
 * delivers a value set before observe.
 */
package belnolix.com.esgolivenew.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.fragment_emoji.view.*

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.adapters.AdapterEmoji
import belnolix.com.esgolivenew.data.apis.LoginApis
import belnolix.com.esgolivenew.data.model.imageData.ImageData
import belnolix.com.esgolivenew.ui.login_fragment.LoginViewModel
import belnolix.com.esgolivenew.utils.Apis
import belnolix.com.esgolivenew.utils.RestClient
import belnolix.com.esgolivenew.utils.gone
import belnolix.com.esgolivenew.utils.show
import belnolix.com.esgolivenew.utils.visible

class EmojiFragment : Fragment() {

    /**
     * Scoped to this fragment, so each EmojiFragment instance runs its own image request.
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        return inflater.inflate(R.layout.fragment_emoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments must be set; a missing key gives null, and a null id reaches the request as
        // the text "null" through toString.
        val catID = arguments!!.getString("CatId")
        val name = arguments!!.getString("Name")
        requireView().headerText?.text = name
        getData(catID)

        // Observers
        loginViewModel.imageData.observe(viewLifecycleOwner, Observer {
            // isSuccessful must be non-null, and on success data must be an ImageData, or this
            // throws.
            if (it.isSuccessful!!) {

                val imageData = it.data as ImageData

                // A status of 1 means the server returned images; any other status shows the
                // server's message and leaves the adapter unset.
                if (imageData.status == 1) {
                    requireView().emojiRecyclerView?.apply {
                        adapter = AdapterEmoji(
                            context = this@EmojiFragment.context!!,
                            mylist = imageData.result?.images
                        )
                    }

                    // A null result, null images and an empty list all show the same fixed label
                    // instead of a blank list.
                    if (imageData.result?.images.isNullOrEmpty())
                        requireView().noData?.apply {
                            text = "No Items In The List"
                        }?.visible()
                    else
                        requireView().noData?.gone()

                } else {
                    requireView().noData?.visible()
                    requireView().noData?.text = imageData.message.toString()
                }
                // Hidden after both the success and the status-error paths so the spinner never
                // stays over the result.
                requireView().progress?.gone()
            } else {
                // The call itself failed, so the transport message is shown in the no-data label.
                requireView().noData?.text = it.message.toString()
                requireView().progress?.gone()
                requireView().noData?.visible()
            }
        })

    }

    /**
     * Must run after the view exists, since it shows the progress bar through requireView before
     * the request starts.
     */
    private fun getData(catID: String?) {
        requireView().progress.show()
        val imageApi = RestClient.getClientV1().create(LoginApis::class.java)
        // Passes the endpoint constant and the category id; the call object is only built here and
        // run by the view model.
        val imageData = imageApi.imageData(
            Apis.IMAGE_DATA,
            catID.toString()
        )
        // The view model publishes the response on imageData, which the observer in onViewCreated
        // consumes.
        loginViewModel.imageApi(imageData)
    }
}
