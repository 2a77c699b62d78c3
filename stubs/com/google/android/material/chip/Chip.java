// Stand-in for Material's Chip (the registry's Material library has no field "a" in it): a chip
// that holds its chip drawable in the field a.
package com.google.android.material.chip;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

public class Chip extends AppCompatCheckBox {
    public a_2 a;

    public Chip(Context context) {
        super(context);
    }
}
