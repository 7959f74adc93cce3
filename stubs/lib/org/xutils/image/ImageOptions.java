// Replacement of xUtils3's ImageOptions: how ImageManager sizes, shapes and shows one image.
package org.xutils.image;

import android.widget.ImageView;

public final class ImageOptions {

    static final ImageOptions DEFAULT = new ImageOptions();

    int width;
    int height;
    int radius;
    boolean crop;
    boolean circular;
    ImageView.ScaleType scaleType;
    int loadingDrawableId;
    int failureDrawableId;

    private ImageOptions() {
    }

    public static class Builder {

        private final ImageOptions options = new ImageOptions();

        /** Target size in pixels. */
        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        /** Corner radius in pixels. */
        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        /** true: fill the size exactly, cutting the overflow; false: fit inside it. */
        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        /** The scale type the view gets with the loaded image. */
        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
