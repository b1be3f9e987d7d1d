/*
 * Shows a list of image items, each row loading its picture from Constant.BASE_URL_IMAGE plus the
 * item's image path, with its title and a lock icon for "paid" items. Tapping a free item passes
 * its image path straight to the hosting StreamActivity through loadImage. Tapping a paid item
 * opens a dialog that offers a rewarded ad through the activity's mRewardedVideoAd. The context
 * must be a StreamActivity, because the click handlers cast it to one.
 */
package belnolix.com.esgolivenew.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.model.imageData.ImagesItem
import belnolix.com.esgolivenew.ui.main.StreamActivity
import belnolix.com.esgolivenew.utils.Constant
import belnolix.com.esgolivenew.utils.snackbar

/**
 * Both constructor values may be null, but binding dereferences them with !!, so a row can only be
 * bound when both are present.
 */
class AdapterEmoji (val context: Context?, val mylist:List<ImagesItem>?):RecyclerView.Adapter<AdapterEmoji.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.image_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list is shown as an empty list instead of failing.
        return mylist?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is always below the count taken from this same list, so indexing stays in
        // range.
        holder.myData(mylist!![position],position)
    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        fun myData(item: ImagesItem?, posit: Int) {
            // The URL is plain concatenation of the base URL and the item's relative image path;
            // item must be non-null here.
            Glide.with(context!!).load(Constant.BASE_URL_IMAGE + item!!.image).into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.title).text=item.title
        // Only the values "paid" and "free" change the lock icon's visibility.
        when(item.catType){
            "paid" ->{
                itemView.findViewById<ImageView>(R.id.lockImage).visibility=View.VISIBLE
            }
            "free" -> {
                itemView.findViewById<ImageView>(R.id.lockImage).visibility=View.GONE
            }
        }
            // The listener is set again on every bind, so it always captures the item currently
            // shown by this recycled holder.
            itemView.setOnClickListener{
                if(item.catType=="paid"){
                    AlertDialog.Builder(context)
                        .setTitle("Paid Emoji")
                        .setMessage("You can get this emoji by watching the ads.")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Watch Ads",DialogInterface.OnClickListener { dialog, which ->
                            if ((context as StreamActivity).mRewardedVideoAd.isLoaded()) {
                                // The ad is shown only when it has finished loading.
                                context.mRewardedVideoAd.show()
                                // onreward runs in the same handler right after show(), with false
                                // and the item's image path.
                                context.onreward(false,item.image!!)
                            }
                            else{
                                // When no ad is loaded, the user gets a snackbar on the activity's
                                // parentLayout and no reward call is made.
                                snackbar(context.findViewById<RelativeLayout>(R.id.parentLayout),"Your Ads is not ready. Try again later")
                            }
                        })
                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton("leave", null)
                        .show()
                }
                else{
                    (context as StreamActivity).loadImage(item.image!!)
                }

            }
        }

    }
}
