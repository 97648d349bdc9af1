/*
 * Builds a bottom-anchored dialog for picking one entry from a TagBean list plus a quantity.
 * create inflates the layout, fills a TagContainerLayout with one tag per bean, and gives it a
 * TagFactory. The factory's click handler keeps the chosen index in selectPosition, refreshes
 * price, stock and image, and caps the SelectNumView at that stock. The confirm button reads
 * selectPosition and the quantity. The setters must be called before create, and tagBeans must be
 * non-empty because create reads element 0.
 */
package baseframe.core.custom.shopTag;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvenex.lybike.R;

import java.util.List;

import baseframe.core.custom.SelectNumView;
import ui.modes.TagBean;

/**
 * 从底部弹出的选规格对话框。规格来自 TagBean 列表，库存为 0 的不能选；选中后显示它的价格、
 * 库存和图片，数量最多为库存。确定时先关闭，再把选中规格的序号和数量交给回调。
 */
public class ShopTagDiglog extends Dialog {

    public ShopTagDiglog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private IOnConfirmClick onConfirmClick;
        private TagContainerLayout.ViewColor banViewColor;
        private TagContainerLayout.ViewColor defaultViewColor;
        private TagContainerLayout.ViewColor clickViewColor;
        private List<TagBean> tagBeans;
        /**
         * -1 means nothing is chosen. This is a Builder field captured by the anonymous classes,
         * so dialogs created from the same Builder share it.
         */
        private int selectPosition = -1;

        public Builder(Context context, IOnConfirmClick onConfirmClick) {
            this.context = context;
            this.onConfirmClick = onConfirmClick;
        }

        public Builder setBanViewColor(TagContainerLayout.ViewColor banViewColor) {
            this.banViewColor = banViewColor;
            return this;
        }

        public Builder setDefaultViewColor(TagContainerLayout.ViewColor defaultViewColor) {
            this.defaultViewColor = defaultViewColor;
            return this;
        }

        public Builder setClickViewColor(TagContainerLayout.ViewColor clickViewColor) {
            this.clickViewColor = clickViewColor;
            return this;
        }

        public Builder setTagBean(List<TagBean> tagBeans) {
            this.tagBeans = tagBeans;
            return this;
        }

        public ShopTagDiglog create(final String title) {
            final ShopTagDiglog dialog = new ShopTagDiglog(context, R.style.DialogStyle);
            final View layout = LayoutInflater.from(context).inflate(R.layout.shop_tag_dialog_layout, null);
            final SelectNumView selectNumView = (SelectNumView) layout.findViewById(R.id.shop_tag_dialog_num);
            ((TextView) layout.findViewById(R.id.shop_tag_dialog_title)).setText(title);
            final TagFactory<TagBean> tagFactory = new TagFactory<TagBean>() {
                @Override
                public TagBean getClickObject() {
                    // Returns the bean at the current index, or null while nothing is chosen.
                    return selectPosition < 0 ? null : tagBeans.get(selectPosition);
                }

                @Override
                public ClickStatus onColorTagClick(int position) {
                    // Out-of-stock beans stay BAN and leave the current choice untouched. For
                    // example, clicking a bean with inventory 0 while index 2 is chosen keeps 2.
                    if (tagBeans.get(position).getInventory() <= 0) {
                        return ClickStatus.BAN;
                    }
                    // 再点一次已选中的规格就取消选择
                    if (selectPosition == position) {
                        selectPosition = -1;
                        return ClickStatus.UNCLICK;
                    }
                    // Choosing another tag moves the index, resets the quantity to 1 and sets its
                    // maximum to that bean's inventory. For example, 7 in stock sets the maximum
                    // to 7.
                    selectPosition = position;
                    showTag(layout, getClickObject());
                    selectNumView.setMaxNum(getClickObject().getInventory());
                    selectNumView.setSelectNum(1);
                    return ClickStatus.CLICK;
                }

                @Override
                public ClickStatus onSizeTagClick(int position) {
                    // 颜色和规格在同一列标签里
                    return onColorTagClick(position);
                }
            };
            // Colors are set before any addTag because each added tag is colored at once from
            // these ViewColor sets, so all three must be non-null by then.
            TagContainerLayout tagLayout = (TagContainerLayout) layout.findViewById(R.id.shop_tag_dialog_tags);
            tagLayout.setViewColor(banViewColor, defaultViewColor, clickViewColor);
            tagLayout.setTagFactory(tagFactory);
            // Tags are added in list order, so a tag's position equals its index in tagBeans. The
            // factory and the confirm callback both rely on this.
            for (TagBean tagBean : tagBeans) {
                tagLayout.addTag(tagBean.getTitle(), tagBean.getInventory() <= 0
                        ? TagFactory.ClickStatus.BAN : TagFactory.ClickStatus.UNCLICK);
            }
            // 还没选时先显示第一个规格的图片和价格
            showTag(layout, tagBeans.get(0));
            layout.findViewById(R.id.shop_tag_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a choice the dialog stays open, and the title text is used as the
                    // toast message.
                    if (selectPosition < 0) {
                        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Dismiss runs before the callback, so the callback already sees a closed
                    // dialog.
                    dialog.dismiss();
                    onConfirmClick.onConfirmClick(selectPosition, selectNumView.getSelectNum());
                }
            });
            // Gravity, animation and width are applied to the dialog's own window; the full-width
            // layout is set after setContentView.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.draw_dialog);
            dialog.setContentView(layout);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private void showTag(View layout, TagBean tagBean) {
            ((TextView) layout.findViewById(R.id.shop_tag_dialog_price)).setText(String.format("￥%.2f", tagBean.getPrice()));
            ((TextView) layout.findViewById(R.id.shop_tag_dialog_inventory)).setText("库存" + tagBean.getInventory() + "件");
            Glide.with(context).load(tagBean.getImgUrl()).into((ImageView) layout.findViewById(R.id.shop_tag_dialog_img));
        }

        /**
         * position is the index into the list given to setTagBean.
         */
        public interface IOnConfirmClick {
            void onConfirmClick(int position, int selectNum);
        }
    }
}
