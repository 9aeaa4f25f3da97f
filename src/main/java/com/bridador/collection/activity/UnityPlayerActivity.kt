package com.bridador.collection.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import com.bridador.collection.annotation.UnityCallNative
import com.bridador.collection.bean.MoreItemsBean
import com.bridador.collection.impl.UnityPlayerImpl
import com.unity3d.player.UnityPlayer

/**
 * Hosts a Unity game. Extras: "cate_id" (the game), and from the details screen "title" and
 * "moreItems", which exitGame uses to reopen that screen. The game calls the @UnityCallNative
 * methods; UnityPlayerImpl does the work (ads, replies to the game, leaving the game).
 *
 * Leaving a game does not finish this screen: its task goes to the back and the next game arrives
 * through onNewIntent. MainActivity brings it back without extras while MyApp.isPlayShow is set.
 */
class UnityPlayerActivity : Activity() {

    private lateinit var mUnityPlayer: UnityPlayer
    private lateinit var unityPlayerImpl: UnityPlayerImpl
    private var cateId: String? = null
    private var title: String? = null
    private var moreItems: MutableList<MoreItemsBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        readExtras(intent)
        mUnityPlayer = UnityPlayer(this)
        setContentView(mUnityPlayer)
        mUnityPlayer.requestFocus()
        unityPlayerImpl = UnityPlayerImpl(this)
        unityPlayerImpl.initAd(mUnityPlayer)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Only a new game carries a cate_id. It gets a fresh UnityPlayerImpl, since leaving the
        // last game destroyed that one's ads. Without one, the running game is just shown again.
        if (intent.getStringExtra("cate_id") != null) {
            readExtras(intent)
            unityPlayerImpl = UnityPlayerImpl(this)
            unityPlayerImpl.initAd(mUnityPlayer)
        }
        unityPlayerImpl.onNewIntent(intent)
    }

    @Suppress("UNCHECKED_CAST")
    private fun readExtras(intent: Intent) {
        cateId = intent.getStringExtra("cate_id")
        title = intent.getStringExtra("title")
        moreItems = intent.getSerializableExtra("moreItems") as MutableList<MoreItemsBean>?
    }

    override fun onResume() {
        super.onResume()
        mUnityPlayer.resume()
        unityPlayerImpl.resumeAd()
    }

    override fun onPause() {
        super.onPause()
        mUnityPlayer.pause()
        unityPlayerImpl.pauseAd()
    }

    override fun onDestroy() {
        mUnityPlayer.destroy()
        super.onDestroy()
    }

    /**
     * Back goes to the game, which shows its own quit flow and then calls exitGame.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        unityPlayerImpl.nativeQuit()
    }

    /** The game is ready: it is told its category and the sound switches. */
    @UnityCallNative
    fun startInit(objName: String, funcName: String) {
        unityPlayerImpl.startInit(objName, funcName, cateId ?: "")
    }

    @UnityCallNative
    fun showAd(objName: String, funcName: String, btnType: String, levelInfo: String) {
        unityPlayerImpl.showAd(objName, funcName, btnType, levelInfo)
    }

    /** event: "show" or "hide". */
    @UnityCallNative
    fun bannerAd(event: String) {
        unityPlayerImpl.bannerAd(event)
    }

    @UnityCallNative
    fun firebaseStatistics(event: String) {
        unityPlayerImpl.firebaseStatistics(event)
    }

    /** Back to the details screen the game came from, else to the home screen. */
    @UnityCallNative
    fun exitGame() {
        val list = moreItems
        if (list != null) {
            unityPlayerImpl.exitGame(list, title ?: "")
        } else {
            unityPlayerImpl.exitGame()
        }
    }
}
