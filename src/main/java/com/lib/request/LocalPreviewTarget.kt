/*
 * Glide target that shows a loaded drawable as a view's background rather than as image content,
 * applying it through view.post; failed and cleared loads leave the view unchanged.
 */
package com.lib.request

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 本地预览图的加载目标
 */
class LocalPreviewTarget(private val view: View) : CustomViewTarget<View, Drawable>(
    view
) {



    companion object {
        const val defaultFlag = 0x00
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.post { view.background = resource }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {

    }
}
