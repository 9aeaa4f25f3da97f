package com.bridador.collection.video

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bridador.collection.R
import com.bridador.collection.activity.SecListActivity
import com.bridador.collection.utils.DoubleClickUtil
import com.bridador.collection.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Starts the activity an intent names, as Android would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Opens a subcategory's list the way home does and waits for its first answer. */
fun openSecList(subcateId: Int): SecListActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), SecListActivity::class.java).putExtra("subcateId", subcateId)
    val a = start<SecListActivity>(intent)
    waitUntil { a.findViewById<View>(R.id.loading).visibility == View.GONE }
    idle()
    return a
}

/** Scrolls to an item and taps it (or its child [id]); [slow]: a tap well apart from the last (DoubleClickUtil). */
fun RecyclerView.tap(pos: Int, id: Int = 0, slow: Boolean = false) {
    scrollToPosition(pos)
    idle()
    val v = findViewHolderForAdapterPosition(pos)!!.itemView
    if (slow) ReflectionHelpers.setStaticField(DoubleClickUtil::class.java, "lastClickTime", 0L)
    (if (id == 0) v else v.findViewById(id)).performClick()
    if (slow) ReflectionHelpers.setStaticField(DoubleClickUtil::class.java, "lastClickTime", 0L)
    idle()
}

