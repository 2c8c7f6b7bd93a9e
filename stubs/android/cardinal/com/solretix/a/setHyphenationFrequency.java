package com.solretix.a;

import android.content.Context;
import android.widget.Button;

/** Stand-in for the Cardinal Mobile SDK (EMV 3-D Secure; billing, not served): the challenge screen's submit button. */
public class setHyphenationFrequency extends Button {
    public setHyphenationFrequency(Context context) {
        super(context);
    }
}
