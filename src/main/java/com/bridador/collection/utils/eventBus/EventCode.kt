/*
 * Shared event constants: integer loading flags, plus string codes of the kind EventT.code holds
 * for home item events.
 */
package com.bridador.collection.utils.eventBus

object EventCode {
    const val LOADING = 0
    const val NOT_LOADING = -1

    const val HOME_ITEM_MORE = "home_item_more"
    const val HOME_ITEM_PLAY_OR = "home_item_play_or"
    const val HOME_ITEM_PLAY_OR_DETAILS = "home_item_play_or_details"
}
