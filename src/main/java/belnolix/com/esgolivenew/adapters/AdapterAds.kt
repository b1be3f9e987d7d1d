/*
 * Lists advertisement titles, and tapping a row opens a dialog for choosing the ad's text color,
 * its background color and whether it is shown. The dialog's choices are held in local variables
 * that its listeners capture, so each click starts again from the defaults. A nested
 * AdapterColorPicker draws the palette from listColor(), and a RecyclerTouchListener maps a tapped
 * position back into the same list. Which color a tap sets depends on the selected tab. Pressing
 * select passes the title, both colors and the switch state to StreamActivity.setAdTex, so the
 * context must be a StreamActivity.
 */
package belnolix.com.esgolivenew.adapters

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.model.maindata.AdvertisementItem
import belnolix.com.esgolivenew.ui.main.StreamActivity
import belnolix.com.esgolivenew.utils.RecyclerTouchListener

class AdapterAds(val context: Context?, val mylist : List<AdvertisementItem>?): RecyclerView.Adapter<AdapterAds.ViewHolder>() {

    /**
     * Builds a new list of 26 hex colors on every call; the swatch grid and the tap handler each
     * call it separately, so the order here decides which color a tapped position means.
     */
    fun listColor():List<String>{
        val mData: MutableList<String> =ArrayList()
        mData.add("#ffffff")
        mData.add("#f8fc00")
        mData.add("#008afc")
        mData.add("#c7bbbb")
        mData.add("#e010a9")
        mData.add("#2f5fba")
        mData.add("#83be4e")
        mData.add("#c65244")
        mData.add("#797e83")
        mData.add("#30bfd2")
        mData.add("#d2c531")
        mData.add("#6250a1")
        mData.add("#000000")
        mData.add("#008000")
        mData.add("#663300")
        mData.add("#e490a8")
        mData.add("#ba0a0f")
        mData.add("#b50aba")
        mData.add("#0abab5")
        mData.add("#005180")
        mData.add("#00b903")
        mData.add("#8bb63c")
        mData.add("#29ffb6")
        mData.add("#755a96")
        mData.add("#756dc0")
        mData.add("#8d5524")
        return mData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
     val view = LayoutInflater.from(context).inflate(R.layout.adapter_ads,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null here; a null list throws a NullPointerException instead of
        // counting as empty.
        return  mylist!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.myData(mylist?.get(position),position)
    }

    inner class  ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        fun myData(item : AdvertisementItem?,posit: Int){
            itemView.findViewById<TextView>(R.id.titleMain)?.text=item?.title

            itemView.setOnClickListener {
                // Dialog state starts fresh on every click
                var tabPosition = 0
                // These defaults are what setAdTex receives if the user presses select without
                // tapping a swatch: orange text on black.
                var textColor = "#FF9100"
                var backgroundColor = "#000000"
                var showAds = true
                // A tapped position indexes this copy; it matches the grid because both come from
                // listColor() in the same order.
                val colors  = listColor()

                val dialog = Dialog(context!!)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_colorpicker)

                dialog.findViewById<TextView>(R.id.adText)?.text=item?.title
                dialog.findViewById<Switch>(R.id.showAdsSwitch).isChecked=true

                // The checked state is set explicitly from showAds, so the switch and the flag
                // move together from their starting value of true.
                dialog.findViewById<Switch>(R.id.showAdsSwitch).setOnClickListener {
                   if(showAds){
                       dialog.findViewById<Switch>(R.id.showAdsSwitch).isChecked=false
                       showAds=false
                   }else{
                       dialog.findViewById<Switch>(R.id.showAdsSwitch).isChecked=true
                       showAds=true
                   }

                }


                // Tab 0 is for the text color and tab 1 for the background; onTabSelected and the
                // swatch handler rely on this order.
                dialog.findViewById<TabLayout>(R.id.tabLay)?.addTab(
                    dialog.findViewById<TabLayout>(R.id.tabLay)?.newTab()!!
                        .setText("Text Color")
                )
                dialog.findViewById<TabLayout>(R.id.tabLay)?.addTab(
                    dialog.findViewById<TabLayout>(R.id.tabLay)?.newTab()!!
                        .setText("Back Color")
                )

                dialog.findViewById<TabLayout>(R.id.tabLay)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                    override fun onTabReselected(tab: TabLayout.Tab) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // Any tab other than the first counts as the background tab.
                        tabPosition = if(tab.position == 0) 0 else 1
                    }

                })


                dialog.findViewById<Button>(R.id.cancelDialog)?.setOnClickListener {
                    dialog.dismiss()
                }

                // The cast throws ClassCastException if the adapter was built with any context
                // other than StreamActivity.
                dialog.findViewById<Button>(R.id.select)?.setOnClickListener {
                    (context as StreamActivity).setAdTex(item?.title,textColor,backgroundColor,showAds)
                    dialog.dismiss()
                }

                dialog.findViewById<RecyclerView>(R.id.recyclerViewTv)?.adapter = AdapterColorPicker(context, listColor())
                dialog.findViewById<RecyclerView>(R.id.recyclerViewTv)?.addOnItemTouchListener(
                    RecyclerTouchListener(
                        context,
                        dialog.findViewById(R.id.recyclerViewTv),
                        object : RecyclerTouchListener.ClickListener {
                            override fun onClick(view: View, position: Int) {

                                // The position comes from the touch listener; for example,
                                // position 1 gives "#f8fc00", which goes to the text color while
                                // tabPosition is 0.
                                val clStr = colors[position]
                                      if(tabPosition==0){
                                          textColor=clStr
                                          // Fills the preview swatch for the chosen target so the
                                          // user sees the pick before pressing select.
                                          dialog.findViewById<TextView>(R.id.textColorDialog).setBackgroundColor(Color.parseColor(textColor))
                                      }else{
                                          backgroundColor=clStr
                                          dialog.findViewById<TextView>(R.id.bacColor).setBackgroundColor(Color.parseColor(backgroundColor))

                                      }





                            }

                            override fun onLongClick(view: View, position: Int) {
                            }
                        })
                )

                // Nothing on screen changes until this call; every listener above must already be
                // attached.
                dialog.show()

            }

        }


    }
}
