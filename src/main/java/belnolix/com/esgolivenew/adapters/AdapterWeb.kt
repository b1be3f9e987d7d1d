/*
 * Rows come from the adapter_ads layout, with the address as the titleMain text, and a null list
 * gives no rows. The click handler casts the context to StreamActivity, so the adapter must be
 * built with that activity as its context.
 */
package belnolix.com.esgolivenew.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.ui.main.StreamActivity

/**
 * Lists the saved web addresses; a tap opens that address in StreamActivity's WebView.
 */
class AdapterWeb(val context: Context?, val mylist: List<String>?) : RecyclerView.Adapter<AdapterWeb.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_ads, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mylist?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This is only called for positions below getItemCount, which is above zero only when
        // mylist is set, so the list is non-null here.
        holder.myData(mylist!![position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun myData(url: String) {
            itemView.findViewById<TextView>(R.id.titleMain)?.text = url
            // The listener is set again on each bind, so a recycled row opens the address it now
            // shows.
            itemView.setOnClickListener {
                (context as StreamActivity).loadAddress(url)
            }
        }
    }
}
