package com.solrinix.library;

public final class R {
    public static final class attr {
        public static final int border_alpha = 2130903096;
        public static final int border_color = 2130903097;
        public static final int border_width = 2130903098;
        public static final int radius = 2130903346;
        public static final int shadow_color = 2130903372;
    }

    public static final class styleable {
        public static final int[] RoundImageView;
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_border_alpha = 1;
        public static final int RoundImageView_border_color = 2;
        public static final int RoundImageView_border_width = 3;
        public static final int RoundImageView_imageType = 4;
        public static final int RoundImageView_radius = 5;
        public static final int RoundImageView_shadow_color = 6;

        static {
            int[] values = new int[7];
            values[0] = 2130903094;
            values[1] = 2130903096;
            values[2] = 2130903097;
            values[3] = 2130903098;
            values[4] = 2130903201;
            values[5] = 2130903346;
            values[6] = 2130903372;
            RoundImageView = values;
        }
    }
}
