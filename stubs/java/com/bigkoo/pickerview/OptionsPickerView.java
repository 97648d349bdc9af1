// Stand-in for Android-PickerView 3.x com.bigkoo.pickerview.OptionsPickerView: a dialog with up to
// three linked lists in place of the wheels (picking in one list refills the lists after it);
// "确定" hands the picked indexes to the listener (the view argument is null, as with show()).
// The wheels' look (divider and text colours, text size) is accepted and not drawn.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final int[] picked = new int[3];
    private final ListView[] lists = new ListView[3];

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(builder.context);
        for (int i = 0; i < 3; i++) {
            if (i == 0 || (i == 1 ? options2 : options3) != null) {
                final int column = i;
                lists[i] = new ListView(builder.context);
                lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        picked[column] = position;
                        fill(column + 1);
                    }
                });
                wheels.addView(lists[i], new LinearLayout.LayoutParams(0, 600, 1));
            }
        }
        fill(0);
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        builder.listener.onOptionsSelect(picked[0], picked[1], picked[2], null);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }

    /** Fills list {@code from} and the ones after it for the items picked before it, first item picked. */
    private void fill(int from) {
        for (int i = from; i < 3 && lists[i] != null; i++) {
            List<?> items = i == 0 ? options1 : i == 1 ? options2.get(picked[0]) : options3.get(picked[0]).get(picked[1]);
            List<String> texts = new ArrayList<>();
            for (Object item : items) {
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
            lists[i].setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_single_choice, texts));
            lists[i].setItemChecked(0, true);
            picked[i] = 0;
        }
    }
}
