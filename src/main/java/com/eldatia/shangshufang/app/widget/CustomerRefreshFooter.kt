package com.eldatia.shangshufang.app.widget

import android.content.Context
import com.eldatia.shangshufang.app.R
import com.eldatia.shangshufang.app.utils.theme.Theme
import com.scwang.smart.refresh.footer.ClassicsFooter

/** The app's load-more footer: the classic footer in the theme's colour. */
class CustomerRefreshFooter(context: Context) : ClassicsFooter(context) {
    init {
        // The colour is read once, at creation; a later theme change needs a new footer.
        setAccentColor(Theme.instance().color(R.color.primary))
    }
}
