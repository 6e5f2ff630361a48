package com.veldedex.xiaosan_home;

import android.content.Context;
import android.graphics.Bitmap;

public class Utilities {
    /**
     * Scales a stored icon to the size of R.dimen.icon_size.
     */
    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
        // The result is always square, so an icon that is not square is stretched.
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }
}
