/*
 * Lists stream entries on a setup screen, showing each entry's image (or the app logo when the
 * image is empty), title, stream URL and a checkbox. Only the row whose position equals
 * lastSelected is checked. Tapping a row hands the item to SetUpActivity.setData, records the
 * row's position and rebinds every row so the check moves. When isCustom is true, a long press
 * asks for confirmation and then calls removeFromList with that position. The context must be a
 * SetUpActivity for these casts to work.
 */
package belnolix.com.esgolivenew.adapters

import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.model.maindata.StreamItem
import belnolix.com.esgolivenew.ui.SetUpActivity
import belnolix.com.esgolivenew.utils.Constant

class AdapterSetUp (val context: FragmentActivity?,val mylist:List<StreamItem>?, val isCustom:Boolean):RecyclerView.Adapter<AdapterSetUp.Viewholder>() {

    /**
     * Holds the position of the last tapped row; -1 means no row has been selected yet.
     */
    var lastSelected :Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view=LayoutInflater.from(context).inflate(R.layout.setup_list, parent,false)
        return Viewholder(view)

    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val item=mylist!!.get(position)
        Log.d("running","in bind holder "+position)
        holder.myData(item,position)
    }

    override fun getItemCount(): Int {
        return mylist?.size ?: 0;
    }



    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun myData(item: StreamItem?, posit: Int) {

            // An empty image path shows the bundled applogo drawable instead of loading an image
            // over the network.
            if(item!!.image==""){
                itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.applogo)
            }else
            Glide.with(context!!).load(Constant.BASE_URL_IMAGE + item.image).into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.title).text=item.title
            itemView.findViewById<TextView>(R.id.description).text=item.streamUrl
            // The box is cleared first because holders are recycled, and a reused holder would
            // otherwise keep an earlier row's check.
            itemView.findViewById<CheckBox>(R.id.checkbox).isChecked=false
            // For example, with lastSelected = 2 only the row bound at position 2 is checked, and
            // every other row stays unchecked.
            if(lastSelected >=0)
                if(posit == lastSelected)
                    itemView.findViewById<CheckBox>(R.id.checkbox).isChecked=true

            itemView.setOnClickListener{
                (context as SetUpActivity).setData(item)
                lastSelected=posit
                // A full refresh is needed so that the previously checked row is rebound and loses
                // its check.
                notifyDataSetChanged()
            }
            // Lists that are not custom get no long-press handler, so their rows cannot be
            // deleted.
            if(isCustom){
                itemView.setOnLongClickListener{
                    // posit is captured when the row is bound and is passed to removeFromList as
                    // it stands.
                    AlertDialog.Builder(context)
                        .setTitle("Delete")
                        .setMessage("Are you sure you want to delete?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                            (context as SetUpActivity).removeFromList(posit)
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                    // Returning true marks the long press as consumed.
                    true
                }
            }

        }

    }

}
