/*
 * Plays a list of VideoBean items passed in the launching Intent. The player is sized to 16:9 on
 * the landscape screen, below an optional banner strip, with a side playlist, auto-hiding controls
 * and a screen lock. Each switch of video goes through judgeVideoState: items that are not free,
 * while ads are not removed, show a product detail panel instead of playing, and playable items
 * first run a patch or interaction ad whose callbacks call playVideo. playVideo picks a local file
 * or the remote URL and logs analytics. The player callbacks then start playback, drive the seek
 * bar, advance the list on completion and open a retry dialog on failure.
 */
package com.bridador.collection.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridador.collection.R
import com.bridador.collection.adapter.VideoPlayListAdapter
import com.bridador.collection.base.BaseActivity
import com.bridador.collection.bean.VideoBean
import com.bridador.collection.databinding.ActivityVideoPlayerBinding
import com.bridador.collection.manager.DownloadManager
import com.bridador.collection.manager.InteractionLoaderManager
import com.bridador.collection.manager.RemoveAdManager
import com.bridador.collection.utils.CommonUtils
import com.bridador.collection.utils.ConfigUtils
import com.bridador.collection.utils.MediaPlayerUtil
import com.bridador.collection.utils.Utils
import com.bridador.sdk.a.ads.BTAdsSdk
import com.bridador.sdk.a.ads.analytics.AnalyticsUtil
import com.bridador.sdk.a.ads.banner.BannerLoader
import com.bridador.sdk.a.ads.banner.BannerSizeType
import com.bridador.sdk.a.ads.common.AdManager
import com.bridador.sdk.a.ads.common.AdNetworkUtils
import com.bridador.sdk.a.ads.common.NetworkType
import com.bridador.sdk.a.ads.patch.PatchLoader
import com.bridador.sdk.a.videoview.core.IBTVideoView
import com.bridador.sdk.core.appconfig.ConfigManager
import com.bridador.sdk.core.date.DateUtil
import com.bridador.sdk.core.util.CommonUtil
import com.bridador.sdk.core.util.animutil.AnimalUtil
import com.bridador.sdk.core.util.log.Logger
import com.bridador.sdk.core.util.sp.SPreference

/**
 * The activity is its own seek bar listener and video view listener; initListener registers it on
 * both views.
 */
class VideoPlayActivity : BaseActivity<ActivityVideoPlayerBinding>(false), SeekBar.OnSeekBarChangeListener, IBTVideoView.BTVideoViewListener {
    private val TAG = "VideoPlayActivity"
    /**
     * Height of the banner strip in pixels, set in initView. It is also the player's top margin
     * and the height of the layout that loadBannerAd adds; it stays 0 when the banner condition
     * fails.
     */
    private var bannerAdH: Int = 0
    private var bannerLoader: BannerLoader? = null
    private var patchLoader: PatchLoader? = null
    private var patchAdLayout: FrameLayout? = null

    enum class PlayMode {
        REPEAT, LIST
    }

    private var isFullLock = false //是否全屏锁住，锁住状态下点击屏幕只能看到解锁按钮，什么都不能操作
    private lateinit var videoBeanList: MutableList<VideoBean>
    private var source: String? = null
    /**
     * LIST moves to the next item on completion and wraps to 0 after the last; REPEAT leaves
     * videoIndex unchanged, so the same item plays again.
     */
    private var playMode = PlayMode.LIST
    private var videoIndex = 0
    /**
     * Set in onPause and cleared in onResume or when an interaction ad closes. While it is true,
     * onVideoProgressUpdated pauses the player again on every update.
     */
    private var isPause = false
    private var btn_back: ImageView? = null
    private var video_download: ImageView? = null
    private var video_pay: ImageView? = null
    private var video_lock: ImageView? = null
    private var video_title: TextView? = null
    private var video_player_top: LinearLayout? = null
    /**
     * Status from DownloadManager for the current item, read in playVideo. The value 5 selects the
     * local file path and makes onVideoFailed delete that download; -1 is only the value before
     * the first play.
     */
    private var downloadState = -1
    /**
     * Tracks whether the controls count as shown; the parent view's click handler uses it to
     * choose between hiding and showing.
     */
    private var isShowControllerView = true
    private var delayLockViewTimer: CountDownTimer? = null
    private var delayHideControlTimer: CountDownTimer? = null
    /**
     * Read and written through the SPreference delegate under the given key, default true.
     * playVideo sets it to false after sending user_first_play_video, so that event is sent once
     * while the stored value stays false.
     */
    private var isFirstPlayVideo: Boolean by SPreference("first_play_video_key", true)
    private var autoCache: Boolean by SPreference("video_auto_cache_key", true)
    private var mPlayingVideo: VideoBean? = null
    /**
     * Guards showErrorDialog so failures that arrive while the dialog is open do not stack more
     * dialogs.
     */
    private var isShowErrorDialog = false
    /**
     * True while the current item is locked and the product detail panel replaces the controls.
     * showControlView and hideControlView then leave the bottom bar and lock button alone.
     */
    private var isShowProductDetail = false
    /**
     * False from each playVideo call until onVideoPrepared. onPause and onResume use it so they
     * only pause, read the position or start a player that has a prepared source.
     */
    private var isVideoPrepared = false
    /**
     * Holds the value read from the player's currentDuration in onPause; onResume passes it back
     * to seekTo, raising negatives to 0 first.
     */
    private var videoDuration = 0
    private var bannerAdLayout: FrameLayout? = null
    /**
     * True from a patch impression until it closes or fails, so onResume does not start the video
     * underneath a visible patch ad.
     */
    private var patchIsShow: Boolean = false

    private lateinit var videoPlayListAdapter: VideoPlayListAdapter

    /**
     * Main-thread handler, used only to schedule and cancel fullLockRunnable for the
     * hold-to-unlock gesture.
     */
    private val handler = Handler(Looper.getMainLooper())

    enum class AdMixedMode {
        PATCH, INTERACTION
    }

    /**
     * Used only when AdManager.interactionShowMixed is 1. An interaction impression sets it to
     * PATCH and a patch impression sets it back to INTERACTION, so consecutive playable items
     * alternate ad types, starting with an interaction ad.
     */
    private var adMixedMode: AdMixedMode = AdMixedMode.INTERACTION

    private val patchAdListener: PatchLoader.PatchAdListener = object : PatchLoader.PatchAdListener {

        override fun onAdRequest() {}

        override fun onAdLoaded() {}

        // Flipping the mode here makes the next playable item use an interaction ad.
        override fun onAdImpl() {
            adMixedMode = AdMixedMode.INTERACTION
            patchIsShow = true
        }

        override fun onAdClick() {}

        // Close and failure do the same cleanup: release the loader, remove its layout from the
        // root view, then call playVideo. This is how playback continues after a patch ad.
        override fun onAdClickClose() {
            patchIsShow = false
            patchLoader?.destroy()
            patchLoader = null
            binding.videoRootview.removeView(patchAdLayout)
            playVideo()
        }

        override fun onAdFailed(msg: String?) {
            Logger.i(TAG,"onAdFailed:patch:${msg}")
            patchIsShow = false
            patchLoader?.destroy()
            patchLoader = null
            binding.videoRootview.removeView(patchAdLayout)
            playVideo()
        }
    }

    /**
     * Runs only after the unlock button has been held for 2000 ms. It leaves the lock, restores
     * the lock button, stops the timer that would hide the unlock button, and brings the controls
     * back.
     */
    private val fullLockRunnable = Runnable {
        isFullLock = false
        video_lock?.visibility = View.VISIBLE
        binding.videoUnlock.visibility = View.GONE
        delayLockViewTimer?.cancel()
        showControlView()
    }

    /**
     * Sizes the player for the landscape screen. Example: on a 2340x1080 screen with a banner at 3
     * px per dp, bannerAdH = max(2340/15 = 156, 150) = 156, which is under the 165 cap. The height
     * becomes 1080-156 = 924 and scaledW = 924*16/9 = 1642, so the video is 1642x924.
     */
    override fun initView() {
        video_download = findViewById(R.id.video_download)
        video_pay = findViewById(R.id.video_pay)
        btn_back = findViewById(R.id.btn_back)
        video_lock = findViewById(R.id.video_lock)
        video_player_top = findViewById(R.id.video_player_top)
        video_title = findViewById(R.id.video_title)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.videoList.layoutManager = LinearLayoutManager(this)
        val screenSize = CommonUtil.getScreenSize(this)
        // The larger screen side is treated as the width and the smaller as the height, whatever
        // the current orientation reports.
        var tmpW = screenSize[0].coerceAtLeast(screenSize[1])
        var tmpH = screenSize[0].coerceAtMost(screenSize[1])
        if (!RemoveAdManager.getInstance().removeAd()
            && AdManager.getInstance().showBanner()
        ) {
            val adJson = AdNetworkUtils.getAdJSONObject(applicationContext, "banner")
            // The banner strip is reserved only when the banner config exists and lists the
            // required network type. Otherwise bannerAdH stays 0 and the player takes the full
            // height.
            if (adJson != null && AdNetworkUtils.getNetworkList(adJson, listOf(NetworkType.NetworkGoogle)) != null) {
                // The banner is one fifteenth of the width, at least 50 dp and at most 55 dp.
                bannerAdH = Math.max(tmpW / 15, CommonUtil.dp2px(this, 50f))
                val bannerH = CommonUtil.dp2px(this, 55f)
                if (bannerAdH > bannerH) {
                    bannerAdH = bannerH
                }
                val lp = binding.videoPlayerView.layoutParams as RelativeLayout.LayoutParams
                // The top margin moves the player below the banner strip.
                lp.topMargin = bannerAdH
                binding.videoPlayerView.layoutParams = lp
            }
        }
        tmpH -= bannerAdH
        val scaledW = (tmpH * 16f / 9).toInt()
        // The height sets the size unless 16:9 at that height is wider than the screen. Example:
        // 1280x1024 gives scaledW 1820 > 1280, so the height becomes 1280*9/16 = 720 at full
        // width.
        if (scaledW > tmpW) {
            tmpH = (tmpW * 9 / 16)
        } else {
            tmpW = scaledW
        }
        binding.videoview.setVideoSize(tmpW, tmpH)
    }

    /**
     * A missing list extra closes the screen before any field that depends on it is set. No video
     * is started here directly: showInterAction(2) starts the ad flow, and its listener callbacks
     * call playVideo.
     */
    override fun initData() {
        if (intent == null || intent.getSerializableExtra("video_key_data") == null) {
            finish()
            return
        }
        // The cast is unchecked; the extra must hold a mutable list of VideoBean. The index extra
        // defaults to 0.
        videoBeanList = intent.getSerializableExtra("video_key_data") as MutableList<VideoBean>

        videoIndex = intent.getIntExtra("video_key_index", 0)
        source = intent.getStringExtra("video_source")

        videoPlayListAdapter = VideoPlayListAdapter(videoBeanList, videoIndex)
        binding.videoList.scrollToPosition(videoIndex)
        binding.videoList.adapter = videoPlayListAdapter

        initListener()
        setInterActionLoaderListener()
        loadBannerAd()
        showInterAction(2)

        // The result of the ping and several VPN and network checks are sent as one PlayNetwork
        // analytics event.
        CommonUtils.ping(ConfigUtils.getPingUrl(this)) {
            val bundle = Bundle()
            bundle.putString("vpn1", CommonUtils.isVpnConnected(this))
            bundle.putString("vpn2", CommonUtils.isDeviceInVPN())
            bundle.putString("vpn3", CommonUtils.isVpnHasTransport(this))
            bundle.putString("pingStatus", it)
            bundle.putString("pingUrl", ConfigUtils.getPingUrl(this))
            bundle.putString("netStatus", CommonUtils.isNetHasCapability(this))
            bundle.putString("netInfo", CommonUtils.getNetInfo(this))
            bundle.putString("networkType", CommonUtils.getNetworkType(this))
            bundle.putString("subtypeName", CommonUtils.getSubtypeName(this))
            AnalyticsUtil.getInstance().googleEvent("PlayNetwork", bundle)
        }
    }

    /**
     * The old banner is destroyed first so repeated calls do not stack layouts or loaders. The new
     * layout uses the bannerAdH height from initView.
     */
    private fun loadBannerAd() {
        if (!RemoveAdManager.getInstance().removeAd()
            && AdManager.getInstance().showBanner()
        ) {
            destroyBanner()
            bannerAdLayout = FrameLayout(this)
            binding.videoRootview.addView(bannerAdLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerAdH))
            bannerLoader = BTAdsSdk.createBannerLoader(this, bannerAdLayout, null)
            bannerLoader?.loadAd(BannerSizeType.SizeTypeFULLW)
        }
    }

    /**
     * Without ads it reports a failure through the same listener, so the close-and-play path runs
     * at once. Otherwise a full-screen layout hosts the patch, and the video is paused until the
     * patch closes or fails.
     */
    private fun showPatchAd() {
        if (RemoveAdManager.getInstance().removeAd() || !AdManager.getInstance().showBanner()) {
            patchAdListener.onAdFailed("ad safe or user pay")
            return
        }
        val patchLayout = FrameLayout(this)
        patchAdLayout = patchLayout
        binding.videoRootview.addView(patchLayout, FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT))
        patchLoader = BTAdsSdk.createPatchLoader(this, patchLayout, patchAdListener)
        patchLoader?.loadAd()
        binding.videoview.pause()
    }

    private fun destroyBanner() {
        bannerLoader?.destroy()
        bannerLoader = null
        binding.videoRootview?.removeView(bannerAdLayout)
    }

    /**
     * Maps interaction ad events to playback. An impression switches the mixed mode to PATCH; a
     * close clears isPause, restarts the banner and plays; a show failure plays. Other events are
     * ignored.
     */
    private fun setInterActionLoaderListener() {
        InteractionLoaderManager.getInstance().setLoaderListener {
            when (it) {
                InteractionLoaderManager.AdLoaderListener.onAdImpl -> {
                    adMixedMode = AdMixedMode.PATCH
                }
                InteractionLoaderManager.AdLoaderListener.onAdClickClose -> {
                    isPause = false
                    bannerLoader?.let {
                        it.restart()
                    }
                    playVideo()
                }
                InteractionLoaderManager.AdLoaderListener.onAdShowFailed -> {
                    playVideo()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Type 2 always loads through loadIgnoreInterval. Other types follow the InteractionLoadMode
     * config: "1" loads in real time, "2" uses loadAd, and any other value uses only the cache.
     * With ads off, or no loader yet, it reports a show failure instead; for a missing loader the
     * manager is initialised and the listener set again first.
     */
    private fun showInterAction(type: Int = 1) {
        if (RemoveAdManager.getInstance().removeAd() || !AdManager.getInstance().showBanner()) {
            InteractionLoaderManager.getInstance().interactionAdListener.onAdShowFailed("ad safe")
            return
        }
        if (InteractionLoaderManager.getInstance().interactionLoader == null) {
            InteractionLoaderManager.getInstance().init(this)
            setInterActionLoaderListener()
            InteractionLoaderManager.getInstance().interactionAdListener.onAdShowFailed("interactionLoader is null")
            return
        }
        val interactionMode = ConfigManager.getInstance(this).getConfigParams("InteractionLoadMode")
        if (type == 2) {
            InteractionLoaderManager.getInstance().loadIgnoreInterval()
        } else if (interactionMode == "1") {
            InteractionLoaderManager.getInstance().loadAdRealTime()
        } else if (interactionMode == "2") {
            InteractionLoaderManager.getInstance().loadAd()
        } else {
            InteractionLoaderManager.getInstance().loadAdOnlyCache()
        }
    }

    private fun initListener() {
        btn_back?.setOnClickListener {
            playClickVoice()
            onBackPressed()
        }
        binding.videoview.setListener(this)
        binding.videoSeekbar.setOnSeekBarChangeListener(this)
        //切换视频列表顺播和循播
        binding.videoRepeat.setOnClickListener {
            if (playMode == PlayMode.LIST) {
                playMode = PlayMode.REPEAT
                binding.videoRepeat.setBackgroundResource(R.mipmap.video_play_repeat)
            } else {
                playMode = PlayMode.LIST
                binding.videoRepeat.setBackgroundResource(R.mipmap.video_play_list)
            }
        }

        // Taps on the player follow a set order. While locked, a tap only shows the unlock button
        // for 3 s. Otherwise it hides the controls if they count as shown, and shows them if not.
        binding.videoParentView.setOnClickListener {
            if (isFullLock) {
                setLockViewHide()
                binding.videoUnlock.visibility = View.VISIBLE
                return@setOnClickListener
            }
            if (isShowControllerView) {
                hideControlView()
                return@setOnClickListener
            }
            showControlView()
        }
        binding.videoPause.setOnClickListener {
            if (binding.videoview.isPlaying) {
                binding.videoPause.setBackgroundResource(R.mipmap.video_play)
                binding.videoview.pause()
            } else {
                binding.videoPause.setBackgroundResource(R.mipmap.video_pause)
                binding.videoview.start()
            }
        }
        // Locking hides every control and shows the unlock button for 3 s. Further taps reach only
        // the lock branch of the parent click handler.
        video_lock?.setOnClickListener {
            video_lock?.setVisibility(View.GONE)
                isFullLock = true
                setLockViewHide()
                hideControlView()
                isShowControllerView = true
        }
        video_pay?.setOnClickListener {
            goSubscribe()
        }
        binding.buy.setOnClickListener {
            goSubscribe()
        }
        //按住解锁按钮两秒后解锁
        binding.videoUnlock.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The unlock needs a 2 s hold. Lifting the finger earlier removes the pending
                // runnable, and returning true keeps the touch events coming to this listener.
                handler.postDelayed(fullLockRunnable, 2000L)
            } else if (event.action == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(fullLockRunnable)
            }
            return@setOnTouchListener true
        }
        // A tap on the current item does nothing. An index past the end wraps to 0 before the item
        // is judged.
        videoPlayListAdapter.setOnItemClickListener { _, _, position ->
            if (videoIndex == position) return@setOnItemClickListener
            videoIndex = position
            if (videoBeanList.isNotEmpty()) {
                if (videoIndex >= videoBeanList.size)
                    videoIndex = 0
                judgeVideoState(videoIndex)
            }
        }
    }

    /**
     * Decides whether the item at position may play. When ads are removed or the item's free is 1,
     * the controls are restored and an ad is started; playback then comes from the ad callbacks.
     * Otherwise the player is paused and the product detail panel replaces the title, lock,
     * progress and bottom bar.
     */
    private fun judgeVideoState(position: Int) {
        // A failure while highlighting or scrolling the list is recorded as a CustomCrash event
        // and does not stop the decision below.
        try {
            videoPlayListAdapter.setChecked(position)
            binding.videoList.scrollToPosition(position)
        }catch (e:Exception){
            AnalyticsUtil.getInstance().googleEvent("CustomCrash",null)
        }
        if (RemoveAdManager.getInstance().removeAd() || videoBeanList[position].free == 1) {
            isShowProductDetail = false
            binding.videoProductDetail.visibility = View.GONE
            video_title?.setVisibility(View.VISIBLE)
            video_lock?.setVisibility(View.VISIBLE)
            binding.bottom.setVisibility(View.VISIBLE)
            video_player_top?.setBackgroundResource(R.drawable.shape_play_top_bg)
            video_pay?.setVisibility(if (RemoveAdManager.getInstance().removeAd()) View.GONE else View.VISIBLE)
            // With mixed mode 1, patch and interaction ads alternate through adMixedMode.
            // Otherwise every switch uses showInterAction with its default type 1, which follows
            // the configured load mode.
            if (AdManager.getInstance().interactionShowMixed == 1) {
                if (adMixedMode == AdMixedMode.PATCH) {
                    showPatchAd()
                } else {
                    showInterAction(2)
                }
            } else {
                showInterAction()
            }

            return
        }
        isShowProductDetail = true
        binding.videoview?.pause()
        binding.videoProductDetail.visibility = View.VISIBLE
        video_pay?.visibility = View.GONE
        video_title?.visibility = View.GONE
        video_lock?.visibility = View.GONE
        binding.llProgress.visibility = View.GONE
        binding.bottom.visibility = View.GONE
        video_player_top?.background = null
    }

    //询问网络切换到播放逻辑
    private fun playVideo() {
        // Everything that must be ready at once runs synchronously: the loading indicator, the
        // controls, the title, the download status, mPlayingVideo and the reset of
        // isVideoPrepared. The player source is set only when the pingTime callback runs. Any
        // exception is printed and swallowed.
        try {
            if (videoBeanList.isEmpty()) {
                return
            }
            binding.llProgress.visibility = View.VISIBLE
            showControlView()
            val bean = videoBeanList[videoIndex]
            video_title?.text = bean.title
            downloadState = DownloadManager.getInstance().getVideoDownloadStatus(bean)
            CommonUtils.pingTime(this, ConfigUtils.getPingUrl(this)) {
                val bundle = Bundle()
                // Status 5 plays the file path that DownloadManager gives for the bean. Any other
                // status streams bean.url and, when autoCache is on, also queues the item with
                // DownloadManager. The cache_video field records c0 or c1 for the two cases.
                if (downloadState == 5) {
                    binding.videoview.setVideoPath(DownloadManager.getInstance().getFilePathForUrl(bean))
                    bundle.putString("cache_video", "c0")
                } else {
                    bundle.putString("cache_video", "c1")
                    if (autoCache) {
                        DownloadManager.getInstance().addSongVideo(bean, null)
                    }
                    binding.videoview.setVideoPath(bean.url)
                }
                val netType =  CommonUtils.getNetworkTypeInt(this)
                bundle.putString("bvid", "vid" + bean.vid)
                bundle.putString("netType", "t$netType")
                bundle.putString("subcateId", "sub" + bean.subcateid)
                bundle.putString("language", Utils.getCountry(this))
                bundle.putString("source", source)
                bundle.putString("pingStatus", it)
                bundle.putString("pingUrl", ConfigUtils.getPingUrl(this))
                AnalyticsUtil.getInstance().googleEvent("VideoPlay", bundle)

            }
            mPlayingVideo = bean
            binding.videoPause.setBackgroundResource(R.mipmap.video_pause)
            isVideoPrepared = false
            if (isFirstPlayVideo) {
                isFirstPlayVideo = false
                AnalyticsUtil.getInstance().googleEvent("user_first_play_video", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun goSubscribe() {
        if (soundEffectSwitch) {
            MediaPlayerUtil.getInstance.play(this, "audio/click_qipao.mp3")
        }
        val intent = Intent(this@VideoPlayActivity, SubscribeActivity::class.java)
        val bundle = Bundle()
        bundle.putString("source", "s3")
        AnalyticsUtil.getInstance().googleEvent("GotoSubscribe", bundle)
        startActivity(intent)
    }

    //点击锁屏后延时三秒隐藏锁
    private fun setLockViewHide() {
        // Each call restarts a 3 s timer that hides the unlock button again. The previous timer is
        // cancelled, so repeated taps extend the time instead of overlapping.
        binding.videoUnlock.visibility = View.VISIBLE
        delayLockViewTimer?.cancel()
        delayLockViewTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                binding.videoUnlock.visibility = View.GONE
            }
        }.start()
    }

    private fun showControlView() {
        // Only acts while unlocked and when the top bar is not already visible, so repeated calls
        // do not replay the animations or restart the hide timer. The bottom bar and lock button
        // come back only if the product detail panel is not showing.
        if (!isFullLock && video_player_top != null && video_player_top?.visibility != View.VISIBLE) {
            isShowControllerView = true
            if (!isShowProductDetail) {
                video_player_top?.setBackgroundResource(R.drawable.shape_play_top_bg)
                AnimalUtil.showViewWithAnimal(this, binding.bottom, R.anim.option_entry_from_bottom)
                AnimalUtil.showViewWithAnimal(this, video_lock, R.anim.option_entry_from_left)
            } else {
                video_player_top?.background = null
            }
            AnimalUtil.showViewWithAnimal(this, video_player_top, R.anim.option_entry_from_top)
            AnimalUtil.showViewWithAnimal(this, binding.videoList, R.anim.option_entry_from_right)
            delayHideControlView()
        }
    }

    /**
     * Cancelling the earlier timer first means the controls hide 5 s after the latest show or
     * prepare, not after the first one.
     */
    private fun delayHideControlView() {
        delayHideControlTimer?.cancel()
        delayHideControlTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                hideControlView()
            }

        }.start()
    }

    private fun hideControlView() {
        isShowControllerView = false
        if (!isShowProductDetail) {
            AnimalUtil.hideViewWithAnimal(this, binding.bottom, R.anim.option_leave_from_bottom)
            AnimalUtil.hideViewWithAnimal(this, video_lock, R.anim.option_leave_from_left)
        }
        AnimalUtil.hideViewWithAnimal(this, video_player_top, R.anim.option_leave_from_top)
        AnimalUtil.hideViewWithAnimal(this, binding.videoList, R.anim.option_leave_from_right)
    }

    /**
     * The positive button leaves through onBackPressed. The negative button clears the flag and
     * retries playVideo on the same item.
     */
    private fun showErrorDialog() {
        // Only one error dialog is shown at a time. "Try again" or cancelling it clears the flag.
        if (isDestroyed || isFinishing || isShowErrorDialog) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.video_play_error)
        builder.setMessage(R.string.video_play_error_suggest)
        builder.setPositiveButton(
            R.string.video_play_exit
        ) { _, _ -> onBackPressed() }
        builder.setNegativeButton(
            R.string.video_play_try_again
        ) { _, _ ->
            isShowErrorDialog = false
            playVideo()
        }
        builder.setOnCancelListener { isShowErrorDialog = false }
        builder.show()
        isShowErrorDialog = true
    }

    /**
     * Runs again after returning from other screens. If ads are now removed, the pay button,
     * detail panel and banner go away and the list is rebound. A locked item whose video had
     * already been prepared starts playing. Otherwise, after a pause, the saved position is
     * restored, the video starts only if it is prepared and no patch ad is visible, and the banner
     * restarts.
     */
    override fun onResume() {
        super.onResume()
        if (RemoveAdManager.getInstance().removeAd()) {
            video_pay?.visibility = View.GONE
            binding.videoProductDetail.visibility = View.GONE
            videoPlayListAdapter.notifyDataSetChanged()
            destroyBanner()
        }
        if (isShowProductDetail) {
            if (isVideoPrepared) {
                isPause = false
                video_title?.setVisibility(View.VISIBLE)
                isShowProductDetail = false
                binding.videoview?.start()
            }
        } else if (isPause) {
            if (videoDuration < 0) {
                videoDuration = 0
            }
            binding.videoview.seekTo(videoDuration)
            binding.videoPause.setBackgroundResource(R.mipmap.video_pause)
            if (isVideoPrepared && !patchIsShow) {
                binding.videoview?.start()
            }
            isPause = false
            bannerLoader?.restart()
        }
    }

    /**
     * The position is read only from a prepared player. isPause is set either way, so progress
     * updates that still arrive keep the player paused.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
        if (isVideoPrepared) {
            binding.videoview?.pause()
            videoDuration = binding.videoview.currentDuration
        }
        bannerLoader?.pause()
    }

    override fun onDestroy() {
        // The player and the ad loaders are destroyed before super.onDestroy.
        binding.videoview?.destroy()
        destroyBanner()
        patchLoader?.destroy()
        super.onDestroy()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    /**
     * Seek bar progress is a percentage of the duration. Example: duration 200000 and progress 25
     * give a seek target of 50000.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = seekBar.progress
        if (binding.videoview != null) {
            val seekTarget = binding.videoview.duration.times(progress) / 100
            binding.videoview.seekTo(seekTarget)
        }
    }

    /**
     * Playback starts as soon as the source is ready. The loading indicator is hidden, and the 5 s
     * hide timer for the controls restarts.
     */
    override fun onVideoPrepared() {
        isVideoPrepared = true
        binding.videoview.start()
        binding.llProgress.visibility = View.GONE
        delayHideControlView()
    }

    /**
     * Example: position 30000 ms of 120000 ms gives progress 25 and the text for 30 s of 120 s.
     * Progress is clamped to 1..100, so the bar never shows 0. A duration of 0 gives Infinity,
     * which is clamped to 100, or NaN for position 0, which toInt turns into 0.
     */
    override fun onVideoProgressUpdated(positionMs: Long, durationMs: Long) {
        var progress = 100f * positionMs / durationMs
        val time = DateUtil.formatTime(positionMs / 1000, 2) + "/" + DateUtil.formatTime(durationMs / 1000, 2)
        binding.videoDuration.text = time
        if (progress < 1) {
            progress = 1f
        }
        if (progress > 100) {
            progress = 100f
        }
        binding.videoSeekbar?.progress = progress.toInt()
        if (isPause) {
            binding.videoview.pause()
        }
    }

    override fun onVideoStart() {
    }

    override fun onVideoPaused() {
    }

    /**
     * In LIST mode the index moves forward and wraps. Example: with 3 items, index 2 becomes 3,
     * which is past the last index 2, so it resets to 0. In REPEAT mode the index stays the same.
     * The VideoEnd event then describes the item about to be judged, not the one that just ended.
     */
    override fun onVideoCompletion() {
        if (playMode == PlayMode.LIST) {
            if (++videoIndex > videoBeanList.size - 1 || videoIndex < 0) {
                videoIndex = 0
            }
        }
        binding.llProgress.visibility = View.VISIBLE
        val bundle = Bundle()
        bundle.putString("bvid", "vid" + videoBeanList[videoIndex].vid)
        bundle.putString("subcateId", "sub" + videoBeanList[videoIndex].subcateid)
        bundle.putString("language", Utils.getCountry(this))
        AnalyticsUtil.getInstance().googleEvent("VideoEnd", bundle)
        judgeVideoState(videoIndex)
    }

    /**
     * If the failed item was played from its local file (status 5), that download is deleted. A
     * retry from the dialog then calls playVideo, which reads the download status again before
     * choosing a source.
     */
    override fun onVideoFailed(msg: String?): Boolean {
        Logger.i(TAG,"onVideoFailed:${msg}")
        if (mPlayingVideo != null && downloadState == 5) {
            DownloadManager.getInstance().deleteDownloadVideo(mPlayingVideo!!)
        }
        if (!this.isDestroyed() || !this.isPause)  {
            AnalyticsUtil.getInstance().googleEvent("PlayError", null)
            showErrorDialog()
        }
        return true
    }
}
