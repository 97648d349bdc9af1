// Stand-in for ImageSelector com.yancy.imageselector.ImageSelectorActivity: a grid of the images on
// the device (MediaStore, newest first), each shown by the app's ImageLoader. A tap returns
// RESULT_OK with the image's path in an ArrayList<String> under "select_result"; back cancels.
// Views are built in code.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";

    static ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(config.steepToolBarColor);
        final ArrayList<String> paths = new ArrayList<>();
        // The image paths are read once, on the main thread while the screen is created, whereas
        // the library loads them in the background through a loader; an image added while this
        // screen is open is not listed.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }

        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextSize(18);
        title.setPadding(30, 30, 30, 30);
        title.setBackgroundColor(config.titleBgColor);
        title.setTextColor(config.titleTextColor);

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                config.loader.displayImage(getContext(), getItem(position), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                result.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(grid);
        setContentView(root);
    }
}
