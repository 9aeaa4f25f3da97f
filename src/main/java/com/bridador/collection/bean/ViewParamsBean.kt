/*
 * Display settings for one item: URLs, video lists kept as strings, game details and count
 * options, all nullable.
 */
package com.bridador.collection.bean

class ViewParamsBean {
    var newIconUrl: String? = null
    var coverUrl: String? = null
    var newVideos: String? = null
    var verVideos: String? = null
    var horVideos: String? = null
    var gameId: Int? = 0
    var free: Int? = 0
    var gameUrl: String? = null
    var showContentTypeIcon: Int? = 0
    var targetType: Int? = 0
    var showCount: Int? = 0
    var countDesc: String? = null
}
