/*
 * Chooses directional vehicle marker drawables: each constant pairs a state code with an
 * arrow-bearing marker resource, and the static lookup returns the match. A second path tints a
 * layered marker from a hex color string without using the constants. A private helper flattens
 * two drawables into one density-sized bitmap.
 */
package com.ixralin.enums;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.ixralin.R;

import timber.log.Timber;

public enum VehicleStateColorWithDirection {
    FIRST_STATE(-1, R.drawable.marker_5_arrow),
    SECOND_STATE(0, R.drawable.marker_1_arrow),
    THIRD_STATE(1, R.drawable.marker_2_arrow),
    FOURHT_STATE(2, R.drawable.marker_3_arrow),
    FIFTH_STATE(3, R.drawable.marker_4_arrow),
    SIXTH_STATE(6, R.drawable.marker_6_arrow),
    SEVENTH_STATE(4, R.drawable.marker_gsm_disconnected_with_arrow); //disconnected vehicle


    private int stateCode, markerImage;

    private VehicleStateColorWithDirection(int vehicleState, int markerDrawable) {
        stateCode = vehicleState;
        markerImage = markerDrawable;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getMarkerImage() {
        return markerImage;
    }

    /**
     * Unlike the exception-throwing lookup in VehicleStateColor, an unknown code returns the first
     * constant's drawable; code 5, held by no constant, gives the marker of code -1.
     */
    public static int getColorDrawableByStateCode(int stateCode) {
        VehicleStateColorWithDirection constants[] = VehicleStateColorWithDirection.values();
        for (int i = 0; i < constants.length; i++) {
            if (constants[i].getStateCode() == stateCode) {
                return constants[i].getMarkerImage();
            }
        }
        return constants[0].getMarkerImage();
    }

    /**
     * The filter lands only on the state_color_field layer, but the whole layer list is returned,
     * so the other layers keep their own colors. A hex string that Color.parseColor rejects throws
     * IllegalArgumentException.
     */
    public static Drawable getMarkerDrawableByHexColor(Context context, String hexColor) {
        Timber.i(hexColor);
        LayerDrawable markerPinIcon =
                (LayerDrawable) context.getResources().getDrawable(R.drawable.marker_state);
        Drawable drawable = markerPinIcon.findDrawableByLayerId(R.id.state_color_field);
        drawable.setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_ATOP);
        return markerPinIcon;
    }


    private static Drawable getPersonMapItemDrawable(Context context,
                                                     Drawable stateDrawable,
                                                     Drawable pinDrawable) {
        Drawable[] layers = new Drawable[2];

        // state drawable
        layers[0] = stateDrawable;

        // pin drawable
        layers[1] = pinDrawable;

        // At 320 dpi, 320 * 0.9f = 288.0 is truncated to a width of 288, and the height is 288 *
        // 136 / 153 = 256 px by integer division.
        int defaultSize = context.getResources().getDisplayMetrics().densityDpi;
        defaultSize *= 0.9f;
        int width = defaultSize;
        int height = width * 136 / 153;

        LayerDrawable stackedDrawables = new LayerDrawable(layers);
        // Layer 1 is the pin, drawn 10 px inside each edge of the state layer beneath it.
        stackedDrawables.setLayerInset(1, 10, 10, 10, 10);

        // draw and return stacked bitmap
        Bitmap stackedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas stackedCanvas = new Canvas(stackedBitmap);

        stackedDrawables.setBounds(0, 0, width, height);
        stackedDrawables.draw(stackedCanvas);

        // The layers are drawn into the bitmap once here, so later changes to either source
        // drawable do not reach the returned BitmapDrawable.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), stackedBitmap);
        bitmapDrawable.setBounds(0, 0, width, height);
        return bitmapDrawable;
    }
}
