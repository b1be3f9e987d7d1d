/*
 * Lets the user pick up to two streaming destinations and then go live. Server streams come from a
 * network call made through LoginViewModel and are kept in Constant.mainDataList. User-added
 * streams are stored as a JSON list under Constant.My_Streams, and that list is read back from
 * preferences on each add, remove, tab switch and data response. The checkboxes decide which of
 * the two slots setData fills. Go Live saves each slot's URL joined to its key, checks runtime
 * permissions through the generated showCameraWithPermissionCheck, and then opens StreamActivity.
 */
package belnolix.com.esgolivenew.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_set_up_acitivity.*
import kotlinx.android.synthetic.main.dialog_for_add_stream.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.adapters.AdapterSetUp
import belnolix.com.esgolivenew.data.apis.LoginApis
import belnolix.com.esgolivenew.data.model.BaseResponse
import belnolix.com.esgolivenew.data.model.maindata.Response
import belnolix.com.esgolivenew.data.model.maindata.StreamItem
import belnolix.com.esgolivenew.data.prefrence.DataProcessor
import belnolix.com.esgolivenew.ui.login_fragment.LoginViewModel
import belnolix.com.esgolivenew.ui.main.StreamActivity
import belnolix.com.esgolivenew.utils.Apis
import belnolix.com.esgolivenew.utils.Constant
import belnolix.com.esgolivenew.utils.RestClient
import belnolix.com.esgolivenew.utils.gone
import belnolix.com.esgolivenew.utils.snackbar
import belnolix.com.esgolivenew.utils.visible

/**
 * PermissionsDispatcher generates showCameraWithPermissionCheck and the two-argument
 * onRequestPermissionsResult from the annotated methods below.
 */
@RuntimePermissions
class SetUpActivity : AppCompatActivity() {

    internal val myData: DataProcessor by lazy { DataProcessor(this) }

    /**
     * Slot one's chosen stream. setData replaces it while isSelected is "one", and Go Live reads
     * it.
     */
    private var dataOfStreamin = StreamItem()
    /**
     * Slot two's chosen stream, filled by setData while isSelected is "two".
     */
    private var dataOfStreamin2 = StreamItem()
    var myStreams = arrayListOf<StreamItem>()
    /**
     * Holds "one" or "two" and picks which slot setData writes to. It must agree with the checkbox
     * that starts checked.
     */
    private var isSelected = "one"

    /**
     * Stops a second permission dialog from stacking on an open one. Either dialog button resets
     * it.
     */
    private var isShown = false
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_acitivity)

        // The slot-two keys are cleared so an earlier session's second stream is not reused. They
        // are written again only when Go Live is pressed.
        myData.setStr(Constant.STREAMING_URL2,"")
        myData.setStr(Constant.STREAMING_NAME2,"")

        // Reveals the second slot's layout and hides its own button.
        addStream?.setOnClickListener {
            streamDataLayout2?.visible()
            addStream.gone()
        }

        checkStream1?.isChecked = true
        handelCheckbox()
        // With empty fields, an unused slot two saves "" + "" = "" as its URL on Go Live.
        dataOfStreamin2 = StreamItem("","","","","","","")

        add_new?.setOnClickListener {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_for_add_stream)

            dialog.cancelButton?.setOnClickListener {
                dialog.dismiss()
            }
            dialog.addUrl?.setOnClickListener {
                // All three inputs must be non-empty. Otherwise a snackbar asks for them and the
                // dialog stays open.
                if(dialog.serverUrl.text.isNotEmpty() && dialog.streamKey.text.isNotEmpty() && dialog.title.text.isNotEmpty()){
                    // The list is reloaded from preferences before appending, so the stored JSON
                    // stays the source of truth rather than any in-memory copy.
                    myStreams.clear()
                    val gson = com.google.gson.Gson()
                    val strText = myData.getStr(Constant.My_Streams)!!
                    if(strText.isNotEmpty()){
                        val collectionType = object : TypeToken<List<StreamItem?>?>() { }.type
                        myStreams =  gson.fromJson(strText, collectionType)
                    }

                    // URL and key are trimmed but the title is not.
                    myStreams.add(StreamItem("","","",dialog.title.text.toString(),"",dialog.serverUrl.text.toString().trim(),dialog.streamKey.text.toString().trim(),""))

                    // Tab 0 ("My Urls") shows the locally saved streams
                    if(tabLay?.selectedTabPosition == 0){
                        recyclerList?.adapter = AdapterSetUp(this, myStreams,true)
                    }

                    // The same list that was just bound is saved, so the adapter and the stored
                    // JSON match.
                    val jsonString=gson.toJson(myStreams)
                    myData.setStr(Constant.My_Streams,jsonString)
                    dialog.dismiss()
                }else{
                    dialog.DialogMain?.snackbar("Please Enter All the fields")
                }
            }
            dialog.show()
        }

        tabLay?.addTab(tabLay.newTab().setText("My Urls"))
        tabLay?.addTab(tabLay.newTab().setText("Server Urls"))

        // The listener is added after both tabs exist, so the automatic selection made by the
        // first addTab does not reach it.
        tabLay.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when(tab.position){
                    0 ->{
                        myStreams.clear()
                        val gson = com.google.gson.Gson()
                        val strText = myData.getStr(Constant.My_Streams)!!
                        if(strText.isNotEmpty()){
                            val collectionType = object : TypeToken<List<StreamItem?>?>() { }.type
                            myStreams =  gson.fromJson(strText, collectionType)
                        }
                        recyclerList?.adapter = AdapterSetUp(this@SetUpActivity, myStreams,true)
                    }
                    1 ->{
                        // This tab shows what the basicData observer stored in
                        // Constant.mainDataList.
                        recyclerList?.adapter = AdapterSetUp(this@SetUpActivity, Constant.mainDataList.result?.stream,false)
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Confirming starts LoginActivity, finishes this screen and then calls clearData on the
        // preferences.
        logout?.setOnClickListener(View.OnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Logout")
                .setPositiveButton(
                    android.R.string.yes
                ) { _, _ ->
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                    myData.clearData()
                }.setNegativeButton(
                    android.R.string.no, null
                ).setIcon(R.drawable.ic_turn_log).show()
        })

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        val apis = RestClient.getClientV1().create(LoginApis::class.java)

        // apis.appData is called only when getStr returns non-null.
        val streamDataCall = myData.getStr(Constant.ID)?.let { apis.appData(Apis.BASIC_DATA, it) }

        // getStr reads a missing "user_id" as "", so the request is never null and is sent with an
        // empty id.
        loginViewModel.dataApi(streamDataCall!!)

        // After any response the list is rebound to the saved streams (the "My Urls" view), even
        // when the success branch has just shown server streams.
        loginViewModel.basicData.observe(this, Observer<BaseResponse> {

            // The `!!` requires isSuccessful to be non-null in every response.
            if (it.isSuccessful!!){
                Constant.mainDataList = it.data as Response
                if (Constant.mainDataList.status==1) {
                    recyclerList?.adapter = AdapterSetUp(this, Constant.mainDataList.result?.stream,false)
                    tabLay?.visible()
                    add_new?.visible()
                } else {
                    // A status other than 1 shows the top-level message, or, when that is null,
                    // result.message. The second case needs result and its message to be non-null.
                    if (Constant.mainDataList.message==null)
                        container?.let {
                            it.snackbar(Constant.mainDataList.result!!.message!!.toString())
                        }
                    else{
                        container?.let {
                            it.snackbar(Constant.mainDataList.message!!)
                        }
                    }
                }
                loading?.gone()
            } else {
                if (!it.isSuccessful) {
                    container?.snackbar(it.message.toString())
                    loading?.gone()
                }
            }

            // Runs for success and failure alike.
            myStreams.clear()
            val gson = com.google.gson.Gson()
            val strText = myData.getStr(Constant.My_Streams)!!
            if(strText.isNotEmpty()){
                val collectionType = object : TypeToken<List<StreamItem?>?>() { }.type
                myStreams =  gson.fromJson(strText, collectionType)
            }

            recyclerList?.adapter = AdapterSetUp(this, myStreams,true)
        })

        goLive?.setOnClickListener {view ->
            if(dataOfStreamin.streamUrl+dataOfStreamin.streamKey == dataOfStreamin2.streamUrl+dataOfStreamin2.streamKey){
                view.snackbar("Both Streaming url's could not be same")
            }else {
                // Each slot is saved as its URL directly followed by its key, plus its title.
                myData.setStr(Constant.STREAMING_URL,dataOfStreamin.streamUrl+dataOfStreamin.streamKey)
                myData.setStr(Constant.STREAMING_NAME,dataOfStreamin.title)

                myData.setStr(Constant.STREAMING_URL2,dataOfStreamin2.streamUrl+dataOfStreamin2.streamKey)
                myData.setStr(Constant.STREAMING_NAME2,dataOfStreamin2.title)

                // Requests the four permissions if needed, and calls showCamera once they are
                // granted.
                showCameraWithPermissionCheck()
            }
        }

        tabLay?.getTabAt(0)?.select()
    }


    /**
     * Keeps the two checkboxes mutually exclusive by hand and sets isSelected to match the one
     * tapped.
     */
    private fun handelCheckbox() {
        checkStream1?.setOnClickListener {
            checkStream1.isChecked = true
            checkStream2.isChecked = false
            isSelected = "one"
        }
        checkStream2?.setOnClickListener {
            checkStream1.isChecked = false
            checkStream2.isChecked = true
            isSelected = "two"
        }
    }

    //============================================     Permissions for Camera and Mic    ===================================
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showCamera() {
        // Reached only after all four permissions in the annotation are granted.
        val intent = Intent(this, StreamActivity::class.java)
        startActivity(intent)
    }

    @OnShowRationale(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationaleForCamera(request: PermissionRequest) {
        // Shows the rationale dialog only if no permission dialog is already up.
        if(!isShown) {
            isShown = true
            permissionDialog(false,request)
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraDenied() {
        // Starts another permission check straight after a denial, so the user is asked again.
        showCameraWithPermissionCheck()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onCameraNeverAskAgain() {
        // Permanent denial sends the user to system settings through the dialog, since a new
        // request would not show the prompt.
        if(!isShown) {
            isShown = true
            permissionDialog(true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher so the matching annotated callback runs.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * With isSetting true, Grant opens this app's system details page. Otherwise it resumes the
     * pending request. Exit only closes the dialog.
     */
    private fun permissionDialog(isSetting: Boolean,request: PermissionRequest? = null){
        AlertDialog.Builder(this)
            .setTitle("Permission Required")
            .setCancelable(false)
            .setMessage("Camera permission is required to proceed into app")
            .setPositiveButton("Grant"){dialog,_ ->
                isShown = false
                if(isSetting) {
                    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivityForResult(intent,10)
                }else{
                    // proceed() issues the request again.
                    request?.proceed()
                }
                dialog.dismiss()
            }.setNeutralButton("Exit"){dialog,_ ->
                isShown = false
                dialog.dismiss()
            }.show()
    }

    /**
     * posit indexes the stored list as reloaded here. A value outside 0 until its size makes
     * removeAt throw IndexOutOfBoundsException.
     */
    fun removeFromList(posit:Int){
        myStreams.clear()
        val gson = com.google.gson.Gson()
        val strText = myData.getStr(Constant.My_Streams)!!
        if(strText.isNotEmpty()){
            val collectionType = object : TypeToken<List<StreamItem?>?>() { }.type
            myStreams =  gson.fromJson(strText, collectionType)
        }

        myStreams.removeAt(posit)

        // Tab 0 ("My Urls") shows the locally saved streams
        if(tabLay?.selectedTabPosition == 0){
            recyclerList?.adapter = AdapterSetUp(this, myStreams,true)
        }

        // Saves the shortened list even when tab 1 is showing.
        val jsonString=gson.toJson(myStreams)
        myData.setStr(Constant.My_Streams,jsonString)
    }

    /**
     * Fills slot one or two from isSelected: it stores the item, shows that slot's layout and
     * hides the "no channel" view.
     */
    @SuppressLint("SetTextI18n")
    fun setData(item: StreamItem){
        mainStreamLayout?.visible()
        if(isSelected == "one") {
            dataOfStreamin = item
            streamDataLayout?.visibility = View.VISIBLE
            noChannelSelected?.visibility = View.GONE
            // An empty image string falls back to the app logo. Otherwise Glide loads
            // Constant.BASE_URL_IMAGE plus the image path, and the `!!` needs the image view to
            // exist.
            if (item.image == "") streamImage?.setImageResource(R.drawable.applogo)
            else Glide.with(this).load(Constant.BASE_URL_IMAGE + item.image).into(streamImage!!)
            streamTitle?.text = item.title
            streamUrl?.text = item.streamUrl
        }else{
            dataOfStreamin2 = item
            streamDataLayout2?.visibility = View.VISIBLE
            noChannelSelected?.visibility = View.GONE
            // Same image rule as slot one, applied to slot two's views.
            if (item.image == "") streamImage2?.setImageResource(R.drawable.applogo)
            else Glide.with(this).load(Constant.BASE_URL_IMAGE + item.image).into(streamImage2!!)
            streamTitle2?.text = item.title
            streamUrl2?.text = item.streamUrl
        }
    }

}
