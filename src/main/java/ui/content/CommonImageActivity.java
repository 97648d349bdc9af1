/*
 * Shows one fixed help image from a drawable resource, with a back button that closes the screen.
 */
package ui.content;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zenvenex.lybike.R;

/**
 * 用户帮助
 */

public class CommonImageActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_image_layout);

        //图片
        ImageView imageView = (ImageView) findViewById(R.id.common_image);
        // The image comes from a compiled-in resource; no intent data changes it.
        imageView.setImageResource(R.drawable.common_help);

        //返回键
        findViewById(R.id.backKey_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes without setting a result.
                finish();
            }
        });
    }
}
