/*
 * Draws each hex color string as a colored swatch; the swatches have no click handling of their
 * own, and any caller finds the color for a tapped swatch by its position in the list.
 */
package belnolix.com.esgolivenew.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belnolix.com.esgolivenew.R

class AdapterColorPicker(val context: Context?, val mylist : List<String>): RecyclerView.Adapter<AdapterColorPicker.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       val view = LayoutInflater.from(context).inflate(R.layout.adapter_color_picker,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mylist.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
           holder.myData(mylist[position],position)
    }

    inner class  ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        fun myData(color : String?,posit: Int){
            // Color.parseColor accepts forms such as "#RRGGBB"; a string it cannot parse throws
            // IllegalArgumentException during binding.
            itemView.findViewById<TextView>(R.id.color)?.setBackgroundColor(Color.parseColor(color))
        }

    }
}
