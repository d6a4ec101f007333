/*
 * Mutable holder for one view's position, background, text and styling settings, with a default
 * for each unset field.
 */
package com.lib.widgetbox.clockcalenderwidget.data

import androidx.annotation.Keep

@Keep
class ViewInfo {
    var position: ViewPosition? = null
    var view_id: String = ""
    var view_type: String = ""
    var bg: String = ""
    var bg_url: String = ""
    var bg_tint: String = ""
    var text_color: String = "#FFFFFF"
    var text_size: Float = 3.0f
    var text: String = ""
    var text_font: String = ""
    var role_color: String = ""
    var gravity: String = "center"
}
