// Stand-in for Material's MaterialButton, whose setInternalBackground the Material library keeps
// package-private: a button that takes its background from its helper. It is compiled over the
// library's class of that name.
package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatButton;

public class MaterialButton extends AppCompatButton {
    /**
     * No AttributeSet constructor, so unlike the library's, it can't inflate from XML.
     */
    public MaterialButton(Context context) {
        super(context);
    }

    public void setInternalBackground(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
