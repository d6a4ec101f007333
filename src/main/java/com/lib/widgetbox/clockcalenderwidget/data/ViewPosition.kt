/*
 * Mutable position and size of a view, with width and height defaulting to 1.
 */
package com.lib.widgetbox.clockcalenderwidget.data

import androidx.annotation.Keep

@Keep
class ViewPosition {
    var x: Float = 0f
    var y: Float = 0f
    var width: Float = 1f
    var height: Float = 1f
    var dim_ratio: String = ""
}
