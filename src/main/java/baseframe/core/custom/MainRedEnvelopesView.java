/*
 * Inflates main_red_envelopes_layout into this vertical LinearLayout and sends taps on its three
 * areas to one listener. Each area maps to one callback: top to topClick, bottom to bottomClick,
 * and the card button to cardClick. Until a listener is set, taps do nothing, because every
 * handler checks for null first.
 */
package baseframe.core.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvenex.lybike.R;

/**
 * 首页顶部的年卡红包条：上面一行是开卡说明，右边是办卡按钮（main_year_card_text，
 * 首页按是否已有年卡改成“立即续费”/“立即办理”），下面一行是红包攻略。三处点击分别交给监听。
 */
public class MainRedEnvelopesView extends LinearLayout {

    /**
     * There is one listener for all three areas; setting a new one replaces the old one.
     */
    private IOnViewClickListener mOnViewClickListener;

    public MainRedEnvelopesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the ids found below belong to this view's own children.
        LayoutInflater.from(context).inflate(R.layout.main_red_envelopes_layout, this, true);
        findViewById(R.id.main_red_envelopes_top).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.topClick();
                }
            }
        });
        findViewById(R.id.main_red_envelopes_bottom).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.bottomClick();
                }
            }
        });
        // The card button has its own handler, separate from the top row's. Whether a tap on the
        // button also reaches the top row depends on how the layout nests them.
        findViewById(R.id.main_year_card_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.cardClick();
                }
            }
        });
    }

    public void setOnViewClickListener(IOnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public interface IOnViewClickListener {
        void topClick();

        void bottomClick();

        void cardClick();
    }
}
