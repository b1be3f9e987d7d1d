/*
 * Shows the emoji categories from Constant.mainDataList, which was filled elsewhere, so this
 * screen makes no network call. A status of 1 binds the category list to the recycler and shows a
 * label if the list is empty. Any other status shows the stored message. The close button asks the
 * host StreamActivity to close every open fragment.
 */
package belnolix.com.esgolivenew.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.fragment_cat_emoji.view.*

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.adapters.AdapterCategory
import belnolix.com.esgolivenew.ui.login_fragment.LoginViewModel
import belnolix.com.esgolivenew.utils.Constant
import belnolix.com.esgolivenew.utils.gone
import belnolix.com.esgolivenew.utils.visible

class EmojiCatFragment : Fragment() {

    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        return inflater.inflate(R.layout.fragment_cat_emoji, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Main Data List Data
        val mainDataList = Constant.mainDataList
        // Only status 1 gets an adapter; otherwise the recycler stays empty and just the message
        // is shown.
        if (mainDataList.status == 1) {
            // context!! requires the fragment to be attached, which holds during onViewCreated.
            requireView().emojiRecyclerView?.adapter =
                AdapterCategory(
                    context = context!!,
                    mylist = mainDataList.result?.category)

            // A null result, a null category list and an empty list all show the same fixed label.
            if (mainDataList.result?.category.isNullOrEmpty())
                requireView().noData?.apply {
                    text = "No Items In The List"
                }?.visible()
            else
                requireView().noData?.gone()
        } else {
            requireView().noData?.visible()
            requireView().noData?.text = mainDataList.message.toString()
        }


        // The cast requires the host activity to be a StreamActivity, or the tap throws.
        requireView().closeFragment?.setOnClickListener {
            (context as StreamActivity).closeAllFragments()

        }

    }

}
