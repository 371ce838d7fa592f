// Replacement of LoadSir's Transport, written for this project: lets a caller change a state page's view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
