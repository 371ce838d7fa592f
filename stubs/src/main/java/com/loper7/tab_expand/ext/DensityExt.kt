// Replacement of tab_expand's toPx extension, written for this project: dp to pixels with the screen density.
package com.loper7.tab_expand.ext

import android.content.res.Resources

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
