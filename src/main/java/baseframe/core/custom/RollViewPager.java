/*
 * Image carousel. setImageUrls installs a fresh adapter, and a self-reposting Runnable moves one
 * page forward every ROLL_DELAY milliseconds. The adapter reports Integer.MAX_VALUE pages and maps
 * each page to an image by position modulo the list size. Clicks report the image's index, not the
 * page number. Rolling starts only when startRoll is called and stops on detach.
 */
package baseframe.core.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 商品详情的轮播图。页数取得很大，页序号对图片张数取余就是第几张图，所以可以一直往后翻；
 * startRoll 之后每 3 秒翻到下一页，离开窗口时停止。
 */
public class RollViewPager extends ViewPager {

    private static final long ROLL_DELAY = 3000;

    private ArrayList<String> imageUrls = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    private Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step moves one page, and the modulo in instantiateItem turns that page into the
            // next image.
            setCurrentItem(getCurrentItem() + 1);
            // The Runnable reposts itself, which keeps the loop going until removeCallbacks is
            // called.
            postDelayed(this, ROLL_DELAY);
        }
    };

    public RollViewPager(Context context) {
        super(context);
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        // A new adapter rebuilds the pages from the new list; an existing RollAdapter has no way
        // to pick up a changed list.
        setAdapter(new RollAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void startRoll() {
        // Existing posts are removed first, so calling startRoll twice keeps one loop, not two
        // loops that each advance the page.
        removeCallbacks(rollRunnable);
        postDelayed(rollRunnable, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Posts are stopped here; otherwise the Runnable would keep paging a view that is no
        // longer on screen.
        removeCallbacks(rollRunnable);
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class RollAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty list gives no pages, so instantiateItem never runs and never computes a
            // modulo by zero.
            return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For example, with 3 images, page 7 gives 7 % 3 = 1, the second image.
            final int index = position % imageUrls.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imageUrls.get(index)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The index is the image's place in imageUrls, so the same image always
                        // reports the same number, whichever page shows it.
                        mOnItemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
