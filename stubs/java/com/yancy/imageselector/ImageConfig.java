// Stand-in for ImageSelector com.yancy.imageselector.ImageConfig. The picker here always returns
// one image as chosen: multi-select, cropping and the camera tile are not offered, so
// singleSelect(), crop(), showCamera() and filePath() have nothing to change.
package com.yancy.imageselector;

public class ImageConfig {
    final ImageLoader loader;
    final int steepToolBarColor;
    final int titleBgColor;
    final int titleTextColor;

    private ImageConfig(Builder builder) {
        loader = builder.loader;
        steepToolBarColor = builder.steepToolBarColor;
        titleBgColor = builder.titleBgColor;
        titleTextColor = builder.titleTextColor;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int steepToolBarColor = 0xFF3F51B5;
        private int titleBgColor = 0xFF3F51B5;
        private int titleTextColor = 0xFFFFFFFF;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        /**
         * The color is dropped: this picker has no submit button, since a tap returns at once,
         * while the library's Builder keeps it for that button's text.
         */
        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder singleSelect() {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder filePath(String path) {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
