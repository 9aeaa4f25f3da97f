/*
 * Integer codes 1 to 4 name list layouts, and error is -1, outside that range.
 */
package com.bridador.collection.bean

class CmptLocalType {
    companion object {
        const val LIST_BIG_HOR = 1
        const val LIST_BIG_VER = 2
        const val LIST_SMALL_HOR = 3
        const val LIST_SQUARE = 4
        const val error = -1
    }
}
