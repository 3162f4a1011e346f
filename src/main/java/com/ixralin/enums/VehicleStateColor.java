/*
 * Resolves vehicle marker images in two ways: a fixed table from state code to marker drawable,
 * and a marker tinted from a hex color string. The constants serve only the code lookup, while the
 * hex path works on a layered resource of its own. A private helper stacks two drawables into one
 * bitmap sized from screen density.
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

public enum VehicleStateColor {
    FIRST_STATE(-1, R.drawable.marker_5),
    SECOND_STATE(0, R.drawable.marker_1),
    THIRD_STATE(1, R.drawable.marker_2),
    FOURHT_STATE(2, R.drawable.marker_3),
    FIFTH_STATE(3, R.drawable.marker_4),
    SIXTH_STATE(6, R.drawable.marker_6),
    SEVENTH_STATE(4, R.drawable.marker_gsm_disconnected);

    private int stateCode, markerImage;

    private VehicleStateColor(int vehicleState, int markerDrawable) {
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
     * Returns the first matching constant's drawable. An unknown code, such as 5, throws the
     * unchecked EnumConstantNotPresentException instead of falling back, so callers must handle
     * it.
     */
    public static int getColorDrawableByStateCode(int stateCode) throws EnumConstantNotPresentException {
        VehicleStateColor constants[] = VehicleStateColor.values();
        for (int i = 0; i < constants.length; i++) {
            if (constants[i].getStateCode() == stateCode) {
                return constants[i].getMarkerImage();
            }
        }
        throw new EnumConstantNotPresentException(VehicleStateColor.class, "There is no message state with such stateCode!");
    }


    /**
     * Loads the marker_state layer list, tints only the layer with id state_color_field, and
     * returns the whole list. SRC_ATOP keeps that layer's shape and alpha while replacing its
     * color. Color.parseColor throws IllegalArgumentException for strings it cannot parse, and the
     * cast fails unless the resource is a LayerDrawable.
     */
    public static Drawable getMarkerDrawableByHexColor(Context context, String hexColor){
        Timber.i(hexColor);
        LayerDrawable markerPinIcon =
                (LayerDrawable) context.getResources().getDrawable(R.drawable.marker_state);
        Drawable drawable=markerPinIcon.findDrawableByLayerId(R.id.state_color_field);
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

        // Size follows screen density: at 480 dpi the width is 480 * 0.9 = 432 px and the height
        // 432 * 136 / 153 = 384 px. The compound assignment truncates the float product back to
        // int.
        int defaultSize = context.getResources().getDisplayMetrics().densityDpi;
        defaultSize *= 0.9f;
        int width = defaultSize;
        int height = width * 136 / 153;

        LayerDrawable stackedDrawables = new LayerDrawable(layers);
        // Layer 1, the pin, is inset 10 px from every edge of the state layer.
        stackedDrawables.setLayerInset(1, 10, 10, 10, 10);

        // draw and return stacked bitmap
        Bitmap stackedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas stackedCanvas = new Canvas(stackedBitmap);

        stackedDrawables.setBounds(0, 0, width, height);
        stackedDrawables.draw(stackedCanvas);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), stackedBitmap);
        bitmapDrawable.setBounds(0, 0, width, height);
        return bitmapDrawable;
    }
}
