// Stand-in for ImageSelector com.yancy.imageselector.ImageLoader: the app's way of showing an image.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
