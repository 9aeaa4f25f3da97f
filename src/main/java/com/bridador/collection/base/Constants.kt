/*
 * Collects app-wide constants: preference keys, request paths, bundle extra keys, local asset page
 * addresses and external links. BaseActivity and BaseFragment both read SOUND_EFFECT_SWITCH with
 * default true, so switching effects off in one place affects both. h5_URL is the only mutable
 * member, and this singleton holds it for the whole process.
 */
package com.bridador.collection.base

object Constants {
    /**
     * 首次播放视频
     */
    const val KEY_FIRST_PLAY_VIDEO = "first_play_video_key"
    /**
     * 特效
     */
    const val SOUND_EFFECT_SWITCH = "sound_effect_switch_key"
    /**
     * 背景声音
     */
    const val BGM_AUDIO_SWITCH = "bgm_sound_switch_key"
    /**
     * js版本
     */
    const val JS_VERSION = 100

    /**
     * 关于页面更多应用
     */
    const val SETTING_MORE_APPS = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"

    /**
     * 隐私协议
     */
    const val SETTING_POLICY = "https://actcdn.studio.example/uc/svip/membersAgreement/policy_en.html"

    /**
     * 服务条款
     */
    const val TERMS_OF_USERS = "https://studio.example/acmekids/acmekids_privacy.html"


    /**
     * GDPR跳转链接
     */
    const val gdpr_jump = "https://en.wikipedia.org/wiki/General_Data_Protection_Regulation"

    /**
     * gp-请求首页视频列表-热门推荐栏目列表数据
     */
    const val gp_homelist = ""

    /**
     * gp-点击首页的icon
     */
    const val gp_homeicon = ""

    /**
     * gp-闪屏页
     */
    const val gp_splash = "https://acmekids.example/?utm_source=bbworld-gp-home&utm_medium=app&utm_campaign=bbworld-gp-splash"

    /**
     * gp-视频详情页播放视频
     */
    const val gp_videoplay = ""
    /**
     * 视频自动缓存开关
     */
    const val VIDEO_AUTO_CACHE_KEY = "video_auto_cache_key"
    /**
     * 自动弹出好评控制时间
     */
    const val GOOGLE_AUTO_REVIEW_TIME = "google_auto_review_time_key"

    /**
     * 首次点击一个订阅项
     */
    const val USER_FIRST_OPEN_SUBS = "user_first_open_subs_key"
    /**
     * 点击评分按钮
     */
    const val USER_CLICK_RATE_BTN = "user_click_rate_btn_key"
    /**
     * 用户支付成功
     */
    const val USER_PAY_SUCCESS = "user_pay_success_key"
    /**
     * 安装打开点击
     */
    const val USER_INSTALL_OPEN_APP = "user_install_open_app_key"

    /**
     * 视频来源
     */
    const val VIDEO_SOURCE = "video_source"

    /**
     * http 请求相关
     */
    const val HOME_RECOMMEND = "/v1/feature/recommend"
    /**
     * These request paths, like HOME_RECOMMEND, begin with a slash and carry no host.
     */
    const val VIDEO_LIST_URL = "/v1/bv/video"
    const val HOME_VIDEO = "/v2/feature/bridador_collection_home_v300.json"

    /**
     * bundle传递key
     */
    const val VIDEO_KEY_DATA = "video_key_data"
    /**
     * Extras put under these keys can be read back only through the same constant, so changing a
     * value here changes sender and receiver together.
     */
    const val VIDEO_KEY_INDEX = "video_key_index"
    const val HOME_DATAS = "home_datas"
    const val HOME_DATAS_DETAILS = "home_datas_details"
    const val H5_URL_CTPT = "file:///android_asset/ctpt/index.html"
    const val U3D_H5_URL_SYPD = "file:///android_asset/sypd/index.html"
    const val U3D_H5_URL_SWPD = "file:///android_asset/swpd/index.html"
    const val U3D_H5_URL_GSDLD = "file:///android_asset/gsdld/index.html"
    const val HOME_MORE_DATA = "home_more_data"

    const val FOREGROUND_APP = "foreground_app"
    const val FCM_TOPIC = "fcm_topic_key"
    /**
     * smaato广告-publisherID
     */
    const val SMAATO_PUBLISHER_ID = "YOUR_SMAATO_PUBLISHER_ID"
    /**
     * 退出app选中tab
     */
    const val  EXIT_APP_SELECT_TAB = "exit_app_select_tab_key"

    const val SP_HOME_DATA = "sp_home_data"

    /**
     * Neither a constant nor persisted: any value set at run time lives only in memory, is seen by
     * every reader, and is lost when the process ends.
     */
    var h5_URL = ""

}
