/*
 * Derives colors from a packed ARGB int. It makes a darker shade by scaling the HSV brightness,
 * and a lighter, opaque shade by blending each channel toward white.
 */
package com.next.space.block.common.color;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 获取颜色的暗色，值越小越灰
     *
     * @param color  原始的颜色
     * @param factor factor从0.0f到1.0f
     *               数值越小，颜色越深
     */
    public static int getColorDark(int color, float factor) {
        int darkerColor = 0;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;       // value component
        darkerColor = Color.HSVToColor(hsv);
        return darkerColor;
    }


    /**
     * 透明度变换
     *
     * @param amount 取值范围：0  ~ 1     值越小，颜色越淡
     */
    public static int getAlphaColor(int color, float amount) {

        if (color == Color.TRANSPARENT) {
            return Color.TRANSPARENT;
        }

        // Each channel becomes channel*amount + 255*(1-amount). For amount 0.5, a red of 128 gives
        // 64 + 127.5 = 191.5, which is cast to 191. The input alpha is dropped and the result is
        // always fully opaque.
        float priorAlpha = 255 * (1 - amount);

        int newRed = ((int) ((((color & 0x00FF0000) >> 16) * amount) + priorAlpha) << 16);
        int newGreen = ((int) ((((color & 0x0000FF00) >> 8) * amount) + priorAlpha) << 8);
        int newBlue = ((int) (((color & 0x000000FF) * amount) + priorAlpha));

        return 0xFF000000 + newRed + newGreen + newBlue;
    }
}
