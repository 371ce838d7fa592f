package com.eldatia.shangshufang.app.widget

import android.content.Context
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.scwang.smart.refresh.header.ClassicsHeader

/** The app's pull-to-refresh header: the classic header in the theme's colour. */
class CustomeRefreshHeader(context: Context) : ClassicsHeader(context) {
    init {
        // The colour is read once, at creation; a later theme change needs a new header.
        setAccentColor(Theme.instance().color(R.color.primary))
    }
}
