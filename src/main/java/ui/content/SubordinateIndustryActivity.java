/*
 * Lists a fixed set of industry names from string resources as tappable rows and marks the user's
 * current trade, read from GApplication's personal info. setSubordinateList builds or reuses one
 * row per name and tags each row with its name. Tapping a row moves the mark there and sends that
 * name to the server as the new trade. On success the screen closes with RESULT_OK; on error it
 * stays open and shows the error.
 */
package ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import ui.modes.BaseData;

public class SubordinateIndustryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backKeyImageView;
    private LinearLayout subordinateIndustry_list;

    /**
     * Row views at the same index as their names in subordinateIndustrys; kept across calls so
     * that existing rows are reused instead of inflated again.
     */
    private List<View> subordinates = new ArrayList<>();

    private String curSubordinateIndustrys;
    private String[] subordinateIndustrys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinateindustry_layout);
        // Needs personal info to be set in GApplication; the trade string is later compared by
        // equals against the names shown on screen.
        curSubordinateIndustrys = GApplication.getPersonalInfo().getTrade();
        initView();
        initClick();
        setSubordinateList();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void setSubordinateList() {

        // Thirteen names, and their order here sets both the row order and the index that
        // getCurSubordinateIndustrysPosition returns.
        subordinateIndustrys = new String[]{getString(R.string.industry_computer), getString(R.string.industry_production),
                getString(R.string.industry_Medical_care), getString(R.string.industry_financial),
                getString(R.string.industry_Media), getString(R.string.industry_entertainment),
                getString(R.string.industry_lawyer), getString(R.string.industry_education),
                getString(R.string.industry_Civil_servants), getString(R.string.industry_Model),
                getString(R.string.industry_Flight_attendant), getString(R.string.industry_student),
                getString(R.string.industry_other)};

        View temp;
        for (int i = 0; i < subordinateIndustrys.length; i++) {
            String subordinate = subordinateIndustrys[i];
            // Only newly inflated rows get the click listener and join subordinates, so a reused
            // row keeps the listener it already has.
            if (i < subordinates.size()) {
                temp = subordinates.get(i);
            } else {
                temp = LayoutInflater.from(this).inflate(R.layout.subordinate_industry_listview_item, subordinateIndustry_list, false);
                temp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the mark on every row, shows it on the tapped row, and sends the
                        // row's tag, which is the displayed name, as the trade.
                        for (int i = 0; i < subordinates.size(); i++) {
                            subordinates.get(i).findViewById(R.id.subordinateIndustry_item_imageView).setVisibility(View.INVISIBLE);
                        }
                        v.findViewById(R.id.subordinateIndustry_item_imageView).setVisibility(View.VISIBLE);
                        updateIndustry((String) v.getTag());
                    }
                });
                subordinates.add(temp);
            }
            temp.setTag(subordinate);
            TextView subordinateIndustry_item_textView = (TextView) temp.findViewById(R.id.subordinateIndustry_item_textView);
            ImageView subordinateIndustry_item_imageView = (ImageView) temp.findViewById(R.id.subordinateIndustry_item_imageView);
            subordinateIndustry_item_textView.setText(subordinate);
            if (i == getCurSubordinateIndustrysPosition(subordinateIndustrys, curSubordinateIndustrys)) {
                subordinateIndustry_item_imageView.setVisibility(View.VISIBLE);
            }
            // A reused row already has a parent, so this check stops it from being added to the
            // list a second time.
            if (temp.getParent() == null) {
                subordinateIndustry_list.addView(temp);
            }
        }
        // Removes any rows past the number of names from their parent; subordinates itself keeps
        // those views.
        if (subordinates.size() > subordinateIndustrys.length) {
            for (int m = subordinateIndustrys.length; m < subordinates.size(); m++) {
                Util.removeFromParent(subordinates.get(m));
            }
        }

    }

    private void initClick() {
        backKeyImageView.setOnClickListener(this);
    }

    private void initView() {
        backKeyImageView = (ImageView) findViewById(R.id.subordinateIndustry_backKey_imageView);
        subordinateIndustry_list = (LinearLayout) findViewById(R.id.subordinateIndustry_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subordinateIndustry_backKey_imageView:
                finish();
                break;
        }
    }

    private void updateIndustry(String trade) {
        int userid = GApplication.getPersonalInfo().getUserid();
        String token = GApplication.getUserLoginInfo().getToken();
        // Passes the trade as the fifth argument and empty strings in the four other text fields,
        // together with the logged-in user's id and token.
        UserServiceImpl.getInstance().updatePersonInfo(userid, "", "", "", trade, "", token, new Observer<BaseData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseData baseData) {
                if (!isDestroy) {
                    // The result is set before finish so that the calling screen receives
                    // RESULT_OK after the trade is saved.
                    setResult(RESULT_OK);
                    SubordinateIndustryActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isDestroy) {
                    Util.toastErr(SubordinateIndustryActivity.this, e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns the index of the last name equal to s, or 0 when no name matches or s is null, so
     * the first row is marked then; a trade equal to the student name gives 11.
     */
    private int getCurSubordinateIndustrysPosition(String[] ss, String s) {
        int position = 0;
        for (int i = 0; i < ss.length; i++) {
            if (ss[i].equals(s)) {
                position = i;
            }
        }
        return position;
    }

}
