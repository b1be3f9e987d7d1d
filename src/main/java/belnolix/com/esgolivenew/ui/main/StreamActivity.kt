/*
 * Runs a full-screen camera screen that previews through an OpenGL view and pushes RTMP video to
 * one stored URL, or to two when a second URL is stored, with optional recording to an MP4 file at
 * the same time. onCreate chooses the camera class from the stored second URL, wires every button,
 * and sets up two draggable overlays: a logo that must stay inside its layout, and a centre image.
 * Surface callbacks start and stop the preview, and RTMP callbacks switch to the UI thread to
 * reset the start button and spinner. The rest drives overlay panels: ad and web-link lists, an
 * in-app WebView, emoji fragments, a rewarded video ad whose reward shows a stored image,
 * microphone mute and volume-key zoom. rtmpCamera1 is assigned in onCreate, and every callback and
 * click that uses it runs after that.
 */
package belnolix.com.esgolivenew.ui.main

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Patterns
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pedro.encoder.input.gl.render.filters.AndroidViewFilterRender
import com.pedro.encoder.input.video.CameraOpenException
import com.pedro.rtplibrary.base.Camera1Base
import com.pedro.rtplibrary.rtmp.RtmpCamera1
import com.pedro.rtplibrary.rtmp.RtmpCamera1Single
import com.pedro.rtplibrary.view.OpenGlView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_stream.*
import kotlinx.android.synthetic.main.dialog_add_web.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.ossrs.rtmp.ConnectCheckerRtmp

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.adapters.AdapterAds
import belnolix.com.esgolivenew.adapters.AdapterWeb
import belnolix.com.esgolivenew.data.prefrence.DataProcessor
import belnolix.com.esgolivenew.utils.Constant
import belnolix.com.esgolivenew.utils.gone
import belnolix.com.esgolivenew.utils.show
import belnolix.com.esgolivenew.utils.snackbar
import belnolix.com.esgolivenew.utils.toast
import belnolix.com.esgolivenew.utils.visible

/**
 * Implements the RTMP connection listener, surface callback and rewarded-video listener, so the
 * streaming library, the surface and the ad SDK all call back into this activity; onTouch returns
 * false, so the listener set on the OpenGL view passes every event on.
 */
class StreamActivity : AppCompatActivity(), ConnectCheckerRtmp, View.OnClickListener,
    SurfaceHolder.Callback, View.OnTouchListener, RewardedVideoAdListener {

    /**
     * The lazy block passes this, so the processor is built on first use, after the activity
     * exists as a context.
     */
    val myData: DataProcessor by lazy { DataProcessor(this) }

    /**
     * Starts unmuted; handelMute flips this flag and the real microphone state together.
     */
    var isMute: Boolean = false

    private var isflashOn = false
    /**
     * True while the logo is reported outside its layout; it makes the vibration fire once per
     * exit and stops logoTick from hiding the drag handles.
     */
    private var isOutReported = false

    /**
     * Holds the recording's file-name timestamp from the start of a recording until it stops, so
     * the saved-file toast can name the file.
     */
    private var currentDateAndTime: String = ""

    /**
     * Reloaded from the stored JSON on every urls tap, appended to by the add dialog, and saved
     * back as a whole.
     */
    var webList = ArrayList<String>()

    lateinit var rewardedAd: RewardedAd

    /**
     * Its pause, resume and destroy follow the activity lifecycle, and its listener asks for a new
     * ad after one closes, completes or fails to load.
     */
    lateinit var mRewardedVideoAd: RewardedVideoAd

    /**
     * Stored by onreward(false, name) and shown when onRewarded fires.
     */
    var myrewardImage: String = ""

    /**
     * Offset from the finger's raw position to the dragged view's left and top at ACTION_DOWN;
     * both drag listeners share it, so each drag needs its own DOWN first.
     */
    private var _xDelta: Int = 0
    private var _yDelta: Int = 0

    /**
     * Size of the logo's root layout, read after layout in onCreate; both stay zero until then, so
     * a drag before that uses zero bounds.
     */
    var windowwidth: Int = 0
    var windowheight: Int = 0
    /**
     * Size of rootForImage, the centre image's drag area, read the same way.
     */
    var centerwidth: Int = 0
    var centerHeight: Int = 0

    private lateinit var mLogoRootLayout: ViewGroup
    lateinit var mLogoImageView: ImageView

    /**
     * onCreate initializes only one of these two, chosen by isSinglePlay; reading the other
     * throws.
     */
    lateinit var rtmpCamera1x: RtmpCamera1
    lateinit var rtmpCamera1Single: RtmpCamera1Single

    /**
     * Every stream, record, preview and zoom call goes through this common base, so the rest of
     * the code does not depend on which class was built.
     */
    lateinit var rtmpCamera1: Camera1Base

    /**
     * True when no second streaming URL is stored; it decides which camera class onCreate builds.
     */
    private var isSinglePlay = true


    /**
     * The rewarded ad is created in onCreate, so it exists by the time pause, resume and destroy
     * reach it.
     */
    override fun onPause(){
        super.onPause()
        mRewardedVideoAd.pause(this)
    }

    override fun onResume(){
        super.onResume()

        mRewardedVideoAd.resume(this)
    }

    override fun onDestroy(){
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }

    /**
     * Nullable, so callback and listener registration are skipped if the layout has no
     * surfaceView.
     */
    private var openGlView: OpenGlView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen and keep-screen-on are set before setContentView, so the preview fills the
        // display and the screen stays on while broadcasting.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_stream)


        // Read once here: a second URL stored or cleared later does not change the camera class
        // until the activity is created again, although the start handlers read the URLs afresh
        // each time.
        isSinglePlay = myData.getStr(Constant.STREAMING_URL2).isNullOrEmpty()


        // The ad SDK starts with an empty completion listener; the rewarded video load below does
        // not wait for it.
        MobileAds.initialize(this@StreamActivity,
            OnInitializationCompleteListener {

            })

        rewardedAd = RewardedAd(this@StreamActivity,getString(R.string.admob_reward))

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this@StreamActivity)
        mRewardedVideoAd.setRewardedVideoAdListener(this)
        loadRewardedVideoAd()


        // Selecting the ad text view lets a TextView set to marquee scroll its text.
        Advertisement?.isSelected = true

        openGlView = surfaceView

        if (isSinglePlay) {
            // rtmpCamera1 is set just below to whichever instance this branch built.
            rtmpCamera1Single = RtmpCamera1Single(openGlView, this)
        } else{
            rtmpCamera1x = RtmpCamera1(openGlView, this,isSinglePlay)
        }
        rtmpCamera1 = if(isSinglePlay){
            rtmpCamera1Single
        }else{
            rtmpCamera1x
        }

        // Preview start and stop depend on these surface callbacks, which is why they are
        // registered only after rtmpCamera1 is assigned.
        openGlView?.holder?.addCallback(this@StreamActivity)
        openGlView?.setOnTouchListener(this@StreamActivity)

        when {
            // With no logo name in the loaded main data, a bundled icon is shown; otherwise the
            // name is appended to a fixed server path and Glide loads it.
            Constant.mainDataList.result?.logo?.logo.isNullOrEmpty() -> {
                logo?.setImageResource(R.drawable.ic_slack)
            }

            else -> {
                Glide.with(this).load("http://203.0.113.10/app/" + Constant.mainDataList.result?.logo?.logo).into(logo)
            }
        }



        // Makes the recording folder before the dialog opens, so a later recording has a place to
        // write.
        startStop?.setOnClickListener {

            if ( ! folder.exists())
            {
                folder.mkdir()
            }


            handelPlayPuase()

        }

        // Closes the bottom list first, so the emoji categories are the only panel on screen.
        emoji?.setOnClickListener {
            closeBottomRv?.callOnClick()
            openCategoryList()
        }

        closeImage?.setOnClickListener {
            closeAllImages()
        }

        microPhone?.setOnClickListener {

            // handelMute is a suspend function, so it needs a coroutine; the Main dispatcher keeps
            // it on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                handelMute()
            }

        }

        rotateCamera?.setOnClickListener {
            try {
                // A camera that fails to open throws CameraOpenException, which is shown as a
                // toast instead of crashing.
                rtmpCamera1.switchCamera()
            } catch (e: CameraOpenException) {
                Toast.makeText(this@StreamActivity, e.message, Toast.LENGTH_SHORT).show()
            }
        }

        // Clears the emoji fragments, puts the ad list in the shared bottom list and hides addWeb,
        // because only the web list accepts new entries.
        advertisement?.setOnClickListener {
            closeAllFragments()
            commonRecyclerViewBottom?.adapter =
                AdapterAds(this@StreamActivity, Constant.mainDataList.result?.advertisement)
            bottomRvLay?.let {
                visible(it)
            }
            addWeb?.let {
                gone(it)
            }
        }

        urls?.setOnClickListener {
            closeAllFragments()
            webList.clear()
            val gson = Gson()
            val json = myData.getStr(Constant.URL_ARRAY)
            // getStr reads a missing url_array as "", which leaves webList empty.
            if (json!!.isNotEmpty()) {
                val type = object : TypeToken<List<String>>() {}.type
                // Replaces the list object, so the adapter built below gets this new instance.
                webList = gson.fromJson(json, type)
            }
            commonRecyclerViewBottom?.adapter = AdapterWeb(this@StreamActivity, webList)
            bottomRvLay?.let {
                visible(it)
            }
            addWeb?.let {
                visible(it)
            }
        }

        addWeb?.setOnClickListener {
            // Not cancelable, so only Cancel or a valid add closes it.
            val dialog = Dialog(this@StreamActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_add_web)
            dialog.cancelButton?.setOnClickListener {
                dialog.dismiss()
            }
            dialog.addUrl?.setOnClickListener {
                val pattern = Patterns.WEB_URL
                // Only trimmed text matching Patterns.WEB_URL is kept: "example.com" passes, while
                // "hello world" fails and shows a snackbar. A duplicate is added again.
                if (pattern.matcher(dialog.webText.text.toString().trim()).matches()) {
                    webList.add(dialog.webText.text.toString().trim())
                    commonRecyclerViewBottom?.adapter = AdapterWeb(this@StreamActivity, webList)
                    dialog.dismiss()
                    val gson = Gson()
                    // The whole list is serialized and stored, so the next urls tap reloads it
                    // with the new entry.
                    val json = gson.toJson(webList)
                    myData.setStr(Constant.URL_ARRAY, json)
                } else {
                    snackbar(it, "Not a Valid Url")
                }
            }
            dialog.show()
        }

        webBack?.setOnClickListener {
            // Goes back only when there is history, so tapping on the first page does nothing.
            if (webView.canGoBack()) {
                webView?.goBack()
            }
        }
        closeWeb?.setOnClickListener {
            // Loading about:blank ends the current page before the views hide.
            webView?.loadUrl("about:blank")
            webView?.let { gone(it) }
            closeWeb?.let { gone(it) }
            webBack?.let { gone(it) }
        }

        closeBottomRv?.setOnClickListener {
            bottomRvLay?.let {
                gone(it)
            }
            addWeb?.let {
                gone(it)
            }
        }

        //For Logo
        mLogoRootLayout = findViewById(R.id.rootForLogo)

        mLogoImageView = mLogoRootLayout.findViewById(com.esgolive.R.id.logo)

        // Hides the drag handles only when the logo was last seen inside its layout; otherwise a
        // toast asks the user to move it back first.
        logoTick?.setOnClickListener {
            if(isOutReported){
                toast(this,"Please make sure your logo is aligned in Screen")
            }else {
                logodd?.visibility = View.GONE
                indicatorLogo?.visibility = View.GONE
                logoTick?.visibility = View.GONE
            }
        }

        //Logo Onclick function

        mLogoImageView.setOnClickListener {
            logodd?.visibility = View.VISIBLE
            indicatorLogo?.visibility = View.VISIBLE
            logoTick?.visibility = View.VISIBLE
        }

        // Dragging logodd moves the logo with it, because both get the same layout params.
        logodd?.setOnTouchListener { view, event ->

            val rawX = event.rawX.toInt()
            val rawY = event.rawY.toInt()

            // Runs on every event with the position from before this event's move, so the in or
            // out result trails the finger by one event.
            if (isOut(view)) {
                //Report only once so the device doesn't vibrate all the time
                if (!isOutReported) {
                    isOutReported = true
                    indicatorLogo?.setImageResource(R.drawable.indicator_red)
                    //Vibrate
                    val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else { //deprecated in API 26
                        v.vibrate(500)
                    }
                }
            } else {
                //It is inside the screen
                isOutReported = false
                indicatorLogo?.setImageResource(R.drawable.indicator_green)
            }

            // Masking leaves only the action code and drops the pointer-index bits that
            // multi-touch events carry.
            when (event.action and MotionEvent.ACTION_MASK) {

                MotionEvent.ACTION_DOWN -> {
                    // Remembers where inside the view the finger landed, so the view keeps that
                    // offset under the finger instead of jumping.
                    this._xDelta = rawX - view.left
                    this._yDelta = rawY - view.top
                }

                MotionEvent.ACTION_MOVE -> {


                    val layoutParams = view.layoutParams as RelativeLayout.LayoutParams

                    // The centring rules are removed so that the margins alone place the view;
                    // with the rules still set, the margins would not position it.
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
                    // For example, a DOWN at raw x 300 on a view whose left is 100 gives _xDelta
                    // 200; a move to raw x 450 then sets leftMargin to 250.
                    layoutParams.leftMargin = rawX - _xDelta
                    layoutParams.topMargin = rawY - _yDelta
                    // With a view width of 100, leftMargin 250 and windowwidth 1080, this gives
                    // rightMargin 100 - 250 - 1080 = -1230.
                    layoutParams.rightMargin = view.width - layoutParams.leftMargin - windowwidth
                    layoutParams.bottomMargin = view.height - layoutParams.topMargin - windowheight

                    //Update params for our View
                    view.layoutParams = layoutParams
                    //Same for the image
                    mLogoImageView.layoutParams = layoutParams
                }
            }
            // Returning true consumes the DOWN, so this listener keeps getting the MOVE events
            // that follow.
            true
        }

        //center image

        centerImage?.setOnTouchListener { view, event ->

            val rawX = event.rawX.toInt()
            val rawY = event.rawY.toInt()


            when (event.action and MotionEvent.ACTION_MASK) {

                MotionEvent.ACTION_DOWN -> {
                    this._xDelta = rawX - view.left
                    this._yDelta = rawY - view.top
                }

                MotionEvent.ACTION_MOVE -> {

                    val layoutParams = view.layoutParams as RelativeLayout.LayoutParams

                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
                    layoutParams.leftMargin = rawX - _xDelta
                    layoutParams.topMargin = rawY - _yDelta
                    layoutParams.rightMargin = view.width - layoutParams.leftMargin - centerwidth
                    layoutParams.bottomMargin = view.height - layoutParams.topMargin - centerHeight



                    //Update params for our View
                    view.layoutParams = layoutParams

                }
            }
            true
        }

        //Read the sizes of the drag areas once they are laid out
        mLogoRootLayout.post {
            windowwidth = mLogoRootLayout.width
            windowheight = mLogoRootLayout.height
        }


        rootForImage?.post{
            centerwidth = rootForImage.width
            centerHeight = rootForImage.height
        }

        // Simulated tap that hides the logo handles at start; isOutReported is still false, so no
        // toast appears.
        logoTick?.callOnClick()
    }

    var centerImageHandler = Handler()


    /**
     * mkdir creates only this last folder level under the external storage root.
     */
    private val folder = File(
        Environment.getExternalStorageDirectory().absolutePath ,
        "/EsGoLive"
    )


    /**
     * When not streaming, a dialog asks whether to also record and starts the stream; when
     * streaming, any recording stops first, then the stream stops and the button resets.
     */
    fun handelPlayPuase() {

        if ( ! rtmpCamera1.isStreaming)
        {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select Recording Option")
            builder.setMessage("Select below whether you want to stream live video with recoding or not.\nStream live :-")
            builder.setCancelable(true)
            builder.setPositiveButton("Without Recording", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {

                    try {
                        di.cancel()
                        // Send only stream (Without recording the video)
                        if ( ! rtmpCamera1.isRecording) {
                            // Both encoders must prepare before startStream; && skips prepareVideo
                            // if prepareAudio fails.
                            if (rtmpCamera1.prepareAudio() && rtmpCamera1.prepareVideo()) {
                                try {
                                    startStop.background = ContextCompat.getDrawable(this@StreamActivity,R.drawable.ic_pause)

                                    // Stream to the second url too when one is stored
                                    var shouldStreamLiveOnSingleServer = myData.getStr(Constant.STREAMING_URL2).isNullOrEmpty()
                                    // With one stored URL the stream goes to it alone; with a
                                    // second one stored, both URLs are passed.
                                    if (shouldStreamLiveOnSingleServer) {
                                        rtmpCamera1.startStream(myData.getStr(Constant.STREAMING_URL))
                                    } else {
                                        rtmpCamera1.startStream(myData.getStr(Constant.STREAMING_URL), myData.getStr(Constant.STREAMING_URL2))
                                    }

                                } catch (e: Exception) {
                                    toast(this@StreamActivity, "Exception1 "+ e.message)
                                }
                            } else {
                                Toast.makeText(this@StreamActivity, "Error preparing stream, this device can't do it", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }catch (e:Exception){
                        toast(this@StreamActivity, "Exception 2 "+ e.message)
                    }

                    // Puts showLayout on the GL interface as a view filter; this runs even when
                    // starting failed.
                    with(AndroidViewFilterRender()) {
                        setView(showLayout)
                        rtmpCamera1.glInterface.setFilter(this)
                    }
                    // The spinner stays until an RTMP connection callback hides it.
                    progress?.show()

                }
            })
            builder.setNegativeButton("With Recording", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {

                    try {
                        di.cancel()

                        // && binds tighter than ||, so this reads isRecording || (prepareAudio &&
                        // prepareVideo); a running recording skips the prepare step.
                        if (rtmpCamera1.isRecording || rtmpCamera1.prepareAudio() && rtmpCamera1.prepareVideo()) {
                            try {
                                startStop.background = ContextCompat.getDrawable(this@StreamActivity,R.drawable.ic_pause)

                                // Stream to the second url too when one is stored
                                var shouldStreamLiveOnSingleServer = myData.getStr(Constant.STREAMING_URL2).isNullOrEmpty()

                                if (shouldStreamLiveOnSingleServer) {
                                    rtmpCamera1.startStream(myData.getStr(Constant.STREAMING_URL))
                                } else {
                                    rtmpCamera1.startStream(myData.getStr(Constant.STREAMING_URL), myData.getStr(Constant.STREAMING_URL2))
                                }
                            } catch (e: Exception) {
                                toast(this@StreamActivity, "Exception1 "+ e.message)
                            }
                        } else {
                            Toast.makeText(this@StreamActivity, "Error preparing stream, this device can't do it", Toast.LENGTH_SHORT).show()
                        }

                    }catch (e: Exception){
                        toast(this@StreamActivity, "Exception 2 "+ e.message)
                    }

                    // After the stream attempt, a recording starts, named by the current time in
                    // the form yyyyMMdd_HHmmss.mp4.
                    if ( ! rtmpCamera1.isRecording)
                    {
                        try {
                            if ( ! folder.exists())
                            {
                                folder.mkdir()
                            }
                            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                            currentDateAndTime = sdf.format(Date())
                            // If the stream did not start, the encoders are prepared again and the
                            // recording runs alone; otherwise the recording joins the running
                            // stream.
                            if ( ! rtmpCamera1.isStreaming)
                            {
                                if ((rtmpCamera1.prepareAudio() && rtmpCamera1.prepareVideo())) {
                                    rtmpCamera1.startRecord(folder.absolutePath + "/" + currentDateAndTime + ".mp4")
                                } else {
                                    Toast.makeText(this@StreamActivity, "Error preparing stream, this device can't do it", Toast.LENGTH_SHORT).show()
                                }
                            }
                            else
                            {
                                rtmpCamera1.startRecord(folder.absolutePath + "/" + currentDateAndTime + ".mp4")
                                Toast.makeText(this@StreamActivity,"Recording... ",Toast.LENGTH_SHORT).show()
                            }
                        }
                        catch (e: IOException) {
                            // A failed startRecord is undone with stopRecord, and the message is
                            // shown.
                            rtmpCamera1.stopRecord()
                            Toast.makeText(this@StreamActivity, e.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    with(AndroidViewFilterRender()) {
                        setView(showLayout)
                        rtmpCamera1.glInterface.setFilter(this)
                    }
                    progress?.show()



                }
            })

            builder.create().show()
        }else{
            if (rtmpCamera1.isRecording)
            {
                // The recording stops before the stream, and the toast names the file before the
                // timestamp is cleared.
                rtmpCamera1.stopRecord()
                Toast.makeText(this@StreamActivity,"file " + currentDateAndTime + ".mp4 saved in " + folder.absolutePath,Toast.LENGTH_SHORT).show()
                currentDateAndTime = ""
            }

            startStop.background = ContextCompat.getDrawable(this, R.drawable.golive)
            rtmpCamera1.stopStream()

        }
    }

    /**
     * This is launched from GlobalScope on the main dispatcher, so the microPhone background and
     * isMute are changed on the main thread.
     */
    suspend fun handelMute(){
        if (isMute){
            isMute= false

            setMicMuted(false)
            microPhone?.background = ContextCompat.getDrawable(this,R.drawable.ic_circle_transparent)
        }else{
            isMute= true
            microPhone?.background = ContextCompat.getDrawable(this,R.drawable.ic_circle)
            setMicMuted(true)
        }
    }

    private fun closeAllImages() {
        closeImage?.let {
            gone(it)
        }
        // Resource id 0 removes the drawable, so the last image is not kept while the view is
        // hidden.
        centerImage?.setImageResource(0)
        centerImage?.visibility = View.GONE
    }

    override fun onClick(v: View?) {

    }

    override fun onAuthSuccessRtmp() {
    }

    override fun onConnectionSuccessRtmp() {
        // Views are touched only inside runOnUiThread, so this callback is safe on any thread.
        runOnUiThread {
            progress?.gone()
            parentLayout?.let { snackbar(it, "Connection success") }
        }
    }

    override fun onNewBitrateRtmp(bitrate: Long) {
    }

    override fun onConnectionFailedRtmp(reason: String?) {

        runOnUiThread {
            progress?.gone()
            parentLayout?.let { snackbar(it, "Connection failed.") }

            startStop?.background = ContextCompat.getDrawable(this, R.drawable.golive)
            // Stops the stream and resets the button, so the next tap on startStop opens the start
            // dialog again.
            rtmpCamera1.stopStream()


        }
    }

    override fun onAuthErrorRtmp() {

        runOnUiThread {
            progress?.gone()
            parentLayout?.let { snackbar(it, "Authentication error") }
            startStop?.background = ContextCompat.getDrawable(this, R.drawable.golive)
        }

    }

    override fun onDisconnectRtmp() {

        runOnUiThread {
            try {
                startStop?.background = ContextCompat.getDrawable(this, R.drawable.golive)
                progress?.gone()
                parentLayout?.let { snackbar(it, "Disconnected") }


                // A disconnect also closes any running recording; the try turns a failing
                // stopRecord into a toast.
                if(rtmpCamera1.isRecording)
                {
                    rtmpCamera1.stopRecord()
                }

             }catch (e:Exception){
                toast(this@StreamActivity,e.message.toString())
            }
        }

    }

    override fun onRewarded(p0: RewardItem?) {
        // Shows the image name stored earlier by onreward(false, name); the empty argument is
        // ignored in this mode.
        onreward(true,"")
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

        runOnUiThread {
            // Runs on every surface size change, so the preview restarts at the new size.
            rtmpCamera1.startPreview()
        }

    }


    override fun surfaceCreated(holder: SurfaceHolder?) {


    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {

        // A live stream is stopped before the preview, because both depend on the surface that is
        // going away.
        runOnUiThread{
            progress?.gone()
            if (rtmpCamera1.isStreaming) {
                rtmpCamera1.stopStream()
                startStop?.background = ContextCompat.getDrawable(this, R.drawable.golive)
            }
            rtmpCamera1.stopPreview()
        }

    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false

    }

    override fun onRewardedVideoAdClosed() {
            // Requests a fresh ad after a close, and the two callbacks below do the same after
            // completion and after a load failure; a failure reloads at once, with no delay.
            loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdFailedToLoad(p0: Int) {
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoCompleted() {
            loadRewardedVideoAd()
    }

    /**
     * One flag, two modes: true shows the stored image and ignores image, false only stores image
     * for later.
     */
    fun onreward(isRewardViewCreation: Boolean,image: String){
            if (isRewardViewCreation){
                loadImage(myrewardImage)
            }else{
                myrewardImage = image
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys zoom the camera instead of changing the volume; returning true consumes
            // the key.
            rtmpCamera1.setZoom(500)
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            rtmpCamera1.setZoomout(500)
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    private val FINGERTIP_PRECENTAGE = 0.01f //Tolerance relative to the view size
    /**
     * Out when an edge passes its area by at least 1% of the view's own size; for a 200-wide view,
     * padtH is 2, so left -2 is out and left -1 is in, and right must exceed windowwidth by more
     * than 2. Under 100 px wide, padtH is 0, so a left edge of exactly 0 already counts as out.
     */
    private fun isOut(view: View): Boolean {
        val padtH: Int = (view.width * FINGERTIP_PRECENTAGE).toInt() //Horizontal tolerance
        val padtV: Int = (view.height * FINGERTIP_PRECENTAGE).toInt() //Vertical tolerance
        return (-view.left >= padtH ||  //lets check if the object is out of the screen - on Left side
                view.right - windowwidth > padtH ||  //lets check if the object is out of the screen - on Right Side
                -view.top >= padtV ||  //lets check if the object is out of the screen - on Top
                view.bottom - windowheight > padtV) //lets check if the object is out of the screen - on Bottom
    }


    private fun openCategoryList() {
        // replace swaps out any category fragment already in containerMain.
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerMain,EmojiCatFragment()).commit()
    }
    /**
     * EmojiFragment receives the ids under the keys CatId and Name; title may be null.
     */
    fun openSubCategoryList(id:String,title:String?) {
        val f = EmojiFragment()
        val b = Bundle()
        b.putString("CatId",id)
        b.putString("Name",title)
        f.arguments = b
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerSub,f).commit()
    }


    /**
     * findFragmentById returns null for an empty container and !! then throws; each empty catch
     * turns that case into a no-op, so either container may be empty.
     */
    fun closeAllFragments(){
        try {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.containerSub)!!).commit()
        }catch (e:Exception){}
        try {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.containerMain)!!).commit()
        }catch (e:Exception){}

    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.admob_reward), AdRequest.Builder().build())
    }

    /**
     * Shows the close button and centre image, then loads the name appended to the fixed server
     * path.
     */
    fun loadImage(image:String){
        closeImage?.let {
            visible(it)
        }
        centerImage?.visibility = View.VISIBLE
        Glide.with(this).load("http://203.0.113.10/app/$image").into(centerImage)
    }

    /**
     * Switches the audio mode to in-communication while setting the microphone mute, then restores
     * the previous mode; the mute is set only when it differs from the current state.
     */
    private fun setMicMuted(state: Boolean) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val oldMode: Int = audioManager.getMode()
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        if (audioManager.isMicrophoneMute != state) {
            audioManager.setMicrophoneMute(state)
        }
        audioManager.mode = oldMode
    }

    /**
     * Shows the web panel, clears the cache and reapplies the settings on every call, then loads
     * url.
     */
    fun loadAddress(url:String?){
        webView?.let {
            visible(it)
        }
        closeWeb?.let {
            visible(it)
        }
        webBack?.let {
            visible(it)
        }

        val mywebView = webView

        mywebView?.let {

            mywebView.settings.setAppCacheEnabled(false)
            mywebView.clearCache(true)

            // The blank page and the reload come first; the loadUrl(url) call at the end is what
            // finally shows the page.
            mywebView.loadUrl("about:blank")

            mywebView.getSettings().setJavaScriptEnabled(true)
            mywebView.getSettings().setLoadWithOverviewMode(true)
            mywebView.getSettings().setUseWideViewPort(true)
            mywebView.getSettings().setBuiltInZoomControls(true)
            mywebView.setBackgroundColor(0x00000000)

            mywebView.getSettings().setPluginState(WebSettings.PluginState.ON)
            // shouldOverrideUrlLoading returns false, so tapped links load inside this WebView.
            mywebView.setWebViewClient(HelloWebViewClient())
        }


        mywebView?.reload()


        mywebView?.loadUrl(url)


    }


    private class HelloWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }
    }

    /**
     * Both branches set the same text and colours; showAds decides only whether the view shows.
     * Color.parseColor throws IllegalArgumentException for strings it can't parse: "#FF0000" or
     * "red" work, while "FF0000" without the # does not.
     */
    fun setAdTex(title: String?, textColor: String, backgroundColor: String, showAds: Boolean) {
       if ( showAds)
       {
               Advertisement?.let { visible(it) }
               Advertisement?.text = title
               Advertisement.setTextColor(Color.parseColor(textColor))
               Advertisement.setBackgroundColor(Color.parseColor(backgroundColor))
       }
        else
       {
           Advertisement?.let { gone(it) }
           Advertisement?.text = title
           Advertisement.setTextColor(Color.parseColor(textColor))
           Advertisement.setBackgroundColor(Color.parseColor(backgroundColor))
       }

    }

}
