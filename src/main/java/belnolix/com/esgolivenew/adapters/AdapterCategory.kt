/*
 * Binds category items to rows that show an image loaded with Glide, a title and a lock icon for
 * paid categories. Tapping a row asks StreamActivity to open that category's subcategory list,
 * passing its id as a string and its title.
 */
package belnolix.com.esgolivenew.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.model.maindata.CategoryItem
import belnolix.com.esgolivenew.ui.main.StreamActivity
import belnolix.com.esgolivenew.utils.Constant

class AdapterCategory(val context : Context?,val mylist : List<CategoryItem>?): RecyclerView.Adapter<AdapterCategory.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cat_image_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return mylist?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.myData(mylist!![position],position)
    }

    inner class  ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        fun myData(item : CategoryItem?,posit: Int){
          // The image URL is Constant.BASE_URL_IMAGE with item.image appended; a null context or
          // item throws here.
          Glide.with(context!!).load(Constant.BASE_URL_IMAGE + item!!.image).into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<TextView>(R.id.title).text=item.title

            // Any catType other than "free" or "paid" leaves the lock icon as it was, which on a
            // recycled row may be the previous item's state.
            when(item.catType){
                "free"->{
                    itemView.findViewById<ImageView>(R.id.lockImage).visibility=View.GONE
                }
                "paid"->{
                    itemView.findViewById<ImageView>(R.id.lockImage).visibility=View.VISIBLE
                }
            }

            // The context must be a StreamActivity, or the cast throws when the row is tapped.
            itemView.setOnClickListener {
                (context as StreamActivity).openSubCategoryList(item.id.toString(),item.title)
            }
        }
    }

}
