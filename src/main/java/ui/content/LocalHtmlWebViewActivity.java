/*
 * Shows a page bundled in the app's assets inside a WebView. The webPage extra names the file and
 * webTitle, when present, fills the header. For example, webPage "help" loads help.html from the
 * assets web folder; the back image only finishes the activity.
 */
package ui.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import baseframe.core.BaseActivity;

import com.zenvenex.lybike.R;

public class LocalHtmlWebViewActivity extends BaseActivity {

    private WebView local_html_web_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_html_layout);
        findViewById(R.id.backKey_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        local_html_web_view= (WebView) findViewById(R.id.local_html_web_view);
        String title=getIntent().getStringExtra("webTitle");
        String page=getIntent().getStringExtra("webPage");
        if (title!=null){
            ((TextView)findViewById(R.id.html_title)).setText(title);
        }
        // Without a page name nothing is loaded: a toast reports it and the activity stays open
        // with an empty WebView.
        if (page==null){
            Toast.makeText(context,"参数错误！",Toast.LENGTH_SHORT).show();
            return;
        }
        local_html_web_view.loadUrl("file:///android_asset/web/"+page+".html");
    }
}
