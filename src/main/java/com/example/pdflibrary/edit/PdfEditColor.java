/*
 * Defines six fixed edit colors, each overriding two abstract methods that supply a hex color
 * string and a display name. getColor parses that string and swaps its alpha byte for one derived
 * from an opacity fraction, giving a packed ARGB int.
 */
package com.example.pdflibrary.edit;

import android.graphics.Color;

public enum PdfEditColor {

    BLUE {
        @Override
        public String getStringColor() {
            return "#3EC1FA";
        }
        @Override
        public String getColorName() {
            return "蓝色";
        }
    },
    GREEN {
        @Override
        public String getStringColor() {
            return "#00E79B";
        }
        @Override
        public String getColorName() {
            return "绿色";
        }
    },
    YELLOW {
        @Override
        public String getStringColor() {
            return "#FAE143";
        }
        @Override
        public String getColorName() {
            return "黄色";
        }
    },
    ORANGE {
        @Override
        public String getStringColor() {
            return "#FFB94E";
        }
        @Override
        public String getColorName() {
            return "橙色";
        }
    },
    PINK {
        @Override
        public String getStringColor() {
            return "#FF5682";
        }
        @Override
        public String getColorName() {
            return "粉红色";
        }
    },
    PINK_LILAC{
        @Override
        public String getStringColor() {
            return "#E76BEC";
        }
        @Override
        public String getColorName() {
            return "粉紫色";
        }
    };

    /**
     * Opacity is scaled by 255, truncated and clamped to 0..255. For example, 0.5 becomes 127.5,
     * then 127 (0x7F), so BLUE yields 0x7F3EC1FA, while 1.5 scales to 382 and clamps to 255.
     */
    public int getColor(float opacity) {
        opacity = opacity * 255;
        // Adding the shifted alpha acts as a bitwise OR, because the mask leaves the top byte
        // zero.
        int redCol = Color.parseColor(getStringColor());
        // parseColor already sets full alpha; keep only RGB before applying the opacity
        return (Math.min(255, Math.max(0, (int) opacity)) << 24) + (redCol & 0x00FFFFFF);
    }

    public abstract String getStringColor();
    public abstract String getColorName();
}
