/*
 * A ViewGroup that creates its own TextView tags and places them left to right, wrapping to a new
 * row when the next tag would pass the right padding. Each tag's state is stored as its view tag
 * and selects which of the three ViewColor sets paints it. Clicks go to the TagFactory, and the
 * state it returns is applied through setStatus, which also demotes any previously clicked tag.
 * onMeasure and onLayout share placeChildren, so the measured height matches where tags are
 * placed.
 */
package baseframe.core.custom.shopTag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 流式排列的标签，一行放不下就换行。每个标签按状态（TagFactory.ClickStatus）用禁用、选中、
 * 未选中三套颜色（ViewColor）。点标签时由 TagFactory 给出它的新状态，同一时间只选中一个。
 */
public class TagContainerLayout extends ViewGroup {

    private final float density;
    private ViewColor banColor;
    private ViewColor defaultColor;
    private ViewColor clickColor;
    private TagFactory<?> tagFactory;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setViewColor(ViewColor banColor, ViewColor defaultColor, ViewColor clickColor) {
        this.banColor = banColor;
        this.defaultColor = defaultColor;
        this.clickColor = clickColor;
    }

    public void setTagFactory(TagFactory<?> tagFactory) {
        this.tagFactory = tagFactory;
    }

    public void addTag(String title, TagFactory.ClickStatus status) {
        // The index is captured when the tag is appended, and the click handler reports that
        // captured value back to the factory.
        final int position = getChildCount();
        TextView tag = new TextView(getContext());
        tag.setText(title);
        tag.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click goes through onColorTagClick, and the state it returns replaces this
                // tag's state.
                setStatus(position, tagFactory.onColorTagClick(position));
            }
        });
        addView(tag);
        // Runs after addView so the loop in setStatus includes the new child.
        setStatus(position, status);
    }

    /**
     * 设置一个标签的状态并重新上色；它被选中时，原来选中的标签改为未选中。
     */
    private void setStatus(int position, TagFactory.ClickStatus status) {
        // Repaints every child on each call. Only CLICK demotes others, so setting BAN or UNCLICK
        // on one tag leaves the rest as they were. For example, with tag 1 CLICK, clicking tag 3
        // makes 1 UNCLICK and 3 CLICK.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tag = (TextView) getChildAt(i);
            if (i == position) {
                tag.setTag(status);
            } else if (status == TagFactory.ClickStatus.CLICK && tag.getTag() == TagFactory.ClickStatus.CLICK) {
                tag.setTag(TagFactory.ClickStatus.UNCLICK);
            }
            ViewColor color = tag.getTag() == TagFactory.ClickStatus.BAN ? banColor
                    : tag.getTag() == TagFactory.ClickStatus.CLICK ? clickColor : defaultColor;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(4 * density);
            background.setColor(color.backgroundColor);
            // The border is one dp wide, truncated to whole pixels, and is drawn only when
            // borderColor is non-zero.
            if (color.borderColor != 0) {
                background.setStroke((int) density, color.borderColor);
            }
            tag.setBackground(background);
            tag.setTextColor(color.textColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Children may measure up to the full width with unconstrained height, so one tag
            // wider than the row is capped at the row width.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Width always takes the spec size; height is the total height of the wrapped rows,
        // resolved against the spec.
        setMeasuredDimension(width, resolveSize(placeChildren(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * 按宽度从左到右、从上到下排标签，layout 为 true 时同时摆放，返回所需高度。
     */
    private int placeChildren(int width, boolean layout) {
        int spacing = (int) (10 * density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A row breaks only if it already holds a tag, so a row's first tag is placed even
            // when it overflows. For example, at width 300, density 1 and 120 px tags, tags start
            // at x 0 and 130, and the third wraps to the next row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height ends at the last row's bottom plus bottom padding; with no children it is just
        // the top and bottom padding.
        return y + lineHeight + getPaddingBottom();
    }

    /**
     * 一套标签颜色：背景、边框（0 为没有边框）、文字。无参构造是禁用标签用的灰色。
     */
    public static class ViewColor {
        /**
         * These defaults hold only with the no-argument constructor; the three-argument form
         * replaces all three values.
         */
        int backgroundColor = 0xFFF0F0F0;
        int borderColor = 0;
        int textColor = 0xFFBBBBBB;

        public ViewColor() {
        }

        public ViewColor(int backgroundColor, int borderColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.borderColor = borderColor;
            this.textColor = textColor;
        }
    }
}
