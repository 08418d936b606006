package com.next.space.image;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int civ_border_color = 0x7f04013a;
        public static int civ_border_overlay = 0x7f04013b;
        public static int civ_border_width = 0x7f04013c;
        public static int civ_circle_background_color = 0x7f04013d;
        public static int cpv_innerBackgroundColor = 0x7f0401cc;
        public static int cpv_innerPadding = 0x7f0401cd;
        public static int cpv_innerProgressColor = 0x7f0401ce;
        public static int cpv_outerColor = 0x7f0401cf;
        public static int cpv_outerSize = 0x7f0401d0;
        public static int cpv_progressNormalColor = 0x7f0401d1;
        public static int cpv_progressNormalSize = 0x7f0401d2;
        public static int cpv_progressReachColor = 0x7f0401d3;
        public static int cpv_progressReachSize = 0x7f0401d4;
        public static int cpv_progressStartArc = 0x7f0401d5;
        public static int cpv_progressStyle = 0x7f0401d6;
        public static int cpv_progressTextColor = 0x7f0401d7;
        public static int cpv_progressTextOffset = 0x7f0401d8;
        public static int cpv_progressTextPrefix = 0x7f0401d9;
        public static int cpv_progressTextSize = 0x7f0401da;
        public static int cpv_progressTextSkewX = 0x7f0401db;
        public static int cpv_progressTextSuffix = 0x7f0401dc;
        public static int cpv_progressTextVisible = 0x7f0401dd;
        public static int cpv_radius = 0x7f0401de;
        public static int cpv_reachCapRound = 0x7f0401df;

        private attr() {
        }
    }

    public static final class id {
        public static int FillInner = 0x7f0b000d;
        public static int FillInnerArc = 0x7f0b000e;
        public static int Normal = 0x7f0b001b;

        private id() {
        }
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a CircleImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CircleImageView_civ_border_color com.next.space.image:civ_border_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_civ_border_overlay com.next.space.image:civ_border_overlay}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_civ_border_width com.next.space.image:civ_border_width}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_civ_circle_background_color com.next.space.image:civ_circle_background_color}</code></td><td></td></tr>
         * </table>
         *
         * @see #CircleImageView_civ_border_color
         * @see #CircleImageView_civ_border_overlay
         * @see #CircleImageView_civ_border_width
         * @see #CircleImageView_civ_circle_background_color
         */
        public static int[] CircleImageView = {
                0x7f04013a, 0x7f04013b, 0x7f04013c, 0x7f04013d
        };
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#civ_border_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name com.next.space.image:civ_border_color
         */
        public static int CircleImageView_civ_border_color = 0;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#civ_border_overlay}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name com.next.space.image:civ_border_overlay
         */
        public static int CircleImageView_civ_border_overlay = 1;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#civ_border_width}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name com.next.space.image:civ_border_width
         */
        public static int CircleImageView_civ_border_width = 2;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#civ_circle_background_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name com.next.space.image:civ_circle_background_color
         */
        public static int CircleImageView_civ_circle_background_color = 3;
        /**
         * Attributes that can be used with a CircleProgressView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_innerBackgroundColor com.next.space.image:cpv_innerBackgroundColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_innerPadding com.next.space.image:cpv_innerPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_innerProgressColor com.next.space.image:cpv_innerProgressColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_outerColor com.next.space.image:cpv_outerColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_outerSize com.next.space.image:cpv_outerSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressNormalColor com.next.space.image:cpv_progressNormalColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressNormalSize com.next.space.image:cpv_progressNormalSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressReachColor com.next.space.image:cpv_progressReachColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressReachSize com.next.space.image:cpv_progressReachSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressStartArc com.next.space.image:cpv_progressStartArc}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressStyle com.next.space.image:cpv_progressStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextColor com.next.space.image:cpv_progressTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextOffset com.next.space.image:cpv_progressTextOffset}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextPrefix com.next.space.image:cpv_progressTextPrefix}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextSize com.next.space.image:cpv_progressTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextSkewX com.next.space.image:cpv_progressTextSkewX}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextSuffix com.next.space.image:cpv_progressTextSuffix}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_progressTextVisible com.next.space.image:cpv_progressTextVisible}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_radius com.next.space.image:cpv_radius}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleProgressView_cpv_reachCapRound com.next.space.image:cpv_reachCapRound}</code></td><td></td></tr>
         * </table>
         *
         * @see #CircleProgressView_cpv_innerBackgroundColor
         * @see #CircleProgressView_cpv_innerPadding
         * @see #CircleProgressView_cpv_innerProgressColor
         * @see #CircleProgressView_cpv_outerColor
         * @see #CircleProgressView_cpv_outerSize
         * @see #CircleProgressView_cpv_progressNormalColor
         * @see #CircleProgressView_cpv_progressNormalSize
         * @see #CircleProgressView_cpv_progressReachColor
         * @see #CircleProgressView_cpv_progressReachSize
         * @see #CircleProgressView_cpv_progressStartArc
         * @see #CircleProgressView_cpv_progressStyle
         * @see #CircleProgressView_cpv_progressTextColor
         * @see #CircleProgressView_cpv_progressTextOffset
         * @see #CircleProgressView_cpv_progressTextPrefix
         * @see #CircleProgressView_cpv_progressTextSize
         * @see #CircleProgressView_cpv_progressTextSkewX
         * @see #CircleProgressView_cpv_progressTextSuffix
         * @see #CircleProgressView_cpv_progressTextVisible
         * @see #CircleProgressView_cpv_radius
         * @see #CircleProgressView_cpv_reachCapRound
         */
        public static int[] CircleProgressView = {
                0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf,
                0x7f0401d0, 0x7f0401d1, 0x7f0401d2, 0x7f0401d3,
                0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7,
                0x7f0401d8, 0x7f0401d9, 0x7f0401da, 0x7f0401db,
                0x7f0401dc, 0x7f0401dd, 0x7f0401de, 0x7f0401df
        };
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_innerBackgroundColor}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_innerBackgroundColor
         */
        public static int CircleProgressView_cpv_innerBackgroundColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_innerPadding}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_innerPadding
         */
        public static int CircleProgressView_cpv_innerPadding = 1;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_innerProgressColor}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_innerProgressColor
         */
        public static int CircleProgressView_cpv_innerProgressColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_outerColor}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_outerColor
         */
        public static int CircleProgressView_cpv_outerColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_outerSize}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_outerSize
         */
        public static int CircleProgressView_cpv_outerSize = 4;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressNormalColor}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressNormalColor
         */
        public static int CircleProgressView_cpv_progressNormalColor = 5;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressNormalSize}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressNormalSize
         */
        public static int CircleProgressView_cpv_progressNormalSize = 6;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressReachColor}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressReachColor
         */
        public static int CircleProgressView_cpv_progressReachColor = 7;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressReachSize}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressReachSize
         */
        public static int CircleProgressView_cpv_progressReachSize = 8;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressStartArc}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressStartArc
         */
        public static int CircleProgressView_cpv_progressStartArc = 9;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressStyle}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressStyle
         */
        public static int CircleProgressView_cpv_progressStyle = 10;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextColor}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextColor
         */
        public static int CircleProgressView_cpv_progressTextColor = 11;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextOffset}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextOffset
         */
        public static int CircleProgressView_cpv_progressTextOffset = 12;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextPrefix}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextPrefix
         */
        public static int CircleProgressView_cpv_progressTextPrefix = 13;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextSize}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextSize
         */
        public static int CircleProgressView_cpv_progressTextSize = 14;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextSkewX}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextSkewX
         */
        public static int CircleProgressView_cpv_progressTextSkewX = 15;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextSuffix}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextSuffix
         */
        public static int CircleProgressView_cpv_progressTextSuffix = 16;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_progressTextVisible}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_progressTextVisible
         */
        public static int CircleProgressView_cpv_progressTextVisible = 17;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_radius}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_radius
         */
        public static int CircleProgressView_cpv_radius = 18;
        /**
         * <p>This symbol is the offset where the {@link com.next.space.image.R.attr#cpv_reachCapRound}
         * attribute's value can be found in the {@link #CircleProgressView} array.
         *
         * @attr name com.next.space.image:cpv_reachCapRound
         */
        public static int CircleProgressView_cpv_reachCapRound = 19;

        private styleable() {
        }
    }
}
