/*
 * Collects a delivery address from the user and sends it to the server, either as a new address or
 * as an edit of one passed in by the caller. onCreate binds the views, wires the listeners, builds
 * the three-level province/city/area lists from a bundled JSON asset, and then reads the intent
 * extras, prefilling the form when an "oldAddress" extra is present. The region picker writes its
 * chosen names into a text view. The save button runs checkInput, which copies the trimmed field
 * text into the user* fields that the add or update request then sends. Both requests close the
 * screen on success and show the error as a toast otherwise.
 */
package ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.core.custom.CustomTitleBar;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.JsonFileReader;
import baseframe.tools.KeybordUtil;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zenvenex.lybike.R;

import java.util.ArrayList;

import org.json.JSONArray;

import ui.modes.DSBaseData;
import ui.modes.JsonBean;
import ui.modes.ReceivingAddress;

public class AddReceivingAddressActivity extends BaseActivity {
    private CustomTitleBar add_receiving_address_title;
    private EditText add_receiving_address_receiving_name;
    private EditText add_receiving_address_receiving_phone;
    private LinearLayout add_receiving_address_receiving_select;
    private TextView add_receiving_address_receiving_level;
    private EditText add_receiving_address_receiving_address;
    private CheckBox add_receiving_address_receiving_set_default_ckb;
    private Button add_receiving_address_save_btn;
    private String title;
    /**
     * Province beans; index i here matches index i in options2Items and options3Items, which the
     * picker needs to resolve a selection.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * City names per province, as [province][city].
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Area names as [province][city][area]; each city has at least one entry, even if it is an
     * empty string.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * These four fields are written only by checkInput and read by the two requests, so they hold
     * current values only right after checkInput returns null.
     */
    private String userName;
    private String userPhone;
    private String userAddress;
    private String userDetailsAddress;
    /**
     * Null when adding a new address; when editing, it supplies the sKey that identifies the
     * record to update.
     */
    private ReceivingAddress.Address receivingAddress;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receiving_address_layout);
        initView();
        setListener();
        initJsonData();
        // Runs after initView because it writes into the bound views.
        getIntentData();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing or empty title leaves the title bar's layout default in place.
        if (title != null && !title.equals("")) {
            add_receiving_address_title.setTitleTxt(title);
        }
        receivingAddress = (ReceivingAddress.Address) intent.getSerializableExtra("oldAddress");
        if (receivingAddress != null) {
            add_receiving_address_receiving_name.setText(receivingAddress.getUserName());
            // Places the cursor after the prefilled name.
            add_receiving_address_receiving_name.setSelection(receivingAddress.getUserName().length());
            add_receiving_address_receiving_phone.setText(receivingAddress.getUserPhone());
            add_receiving_address_receiving_level.setText(receivingAddress.getUserAddress());
            add_receiving_address_receiving_address.setText(receivingAddress.getUserDetailsAddress());
            // Only an isDefault value of "1" checks the box; any other value leaves it unchecked.
            add_receiving_address_receiving_set_default_ckb.setChecked(receivingAddress.getIsDefault().equals("1") ? true : false);
        }
    }

    private void initView() {
        add_receiving_address_title = (CustomTitleBar) findViewById(R.id.add_receiving_address_title);
        add_receiving_address_receiving_name = (EditText) findViewById(R.id.add_receiving_address_receiving_name);
        add_receiving_address_receiving_phone = (EditText) findViewById(R.id.add_receiving_address_receiving_phone);
        add_receiving_address_receiving_select = (LinearLayout) findViewById(R.id.add_receiving_address_receiving_select);
        add_receiving_address_receiving_level = (TextView) findViewById(R.id.add_receiving_address_receiving_level);
        add_receiving_address_receiving_address = (EditText) findViewById(R.id.add_receiving_address_receiving_address);
        add_receiving_address_receiving_set_default_ckb = (CheckBox) findViewById(R.id.add_receiving_address_receiving_set_default_ckb);
        add_receiving_address_save_btn = (Button) findViewById(R.id.add_receiving_address_save_btn);
    }

    private void setListener() {
        add_receiving_address_receiving_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                KeybordUtil.hintKb(activity, context);
                showPickerView();
            }
        });
        add_receiving_address_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this exact title string selects the update request; a null or different
                // title adds a new address, so the caller's title extra decides the mode.
                if (title != null && title.equals("更改收货地址")) {
                    updateUserAddress();
                } else {
                    addNewAddress();
                }
            }
        });
    }

    /**
     * Validates first and shows the returned message if there is one; otherwise it sends the old
     * address's sKey with the four trimmed values.
     */
    private void updateUserAddress() {
        String result = checkInput();
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
        } else {
            // Both callbacks hide this loading indicator; only success finishes the activity, so
            // on failure the user can correct the input and retry.
            showLoading("修改中...");
            UserServiceImpl.getInstance(context).updateUserAddressInfo(receivingAddress.getsKey(), userName, userPhone, userAddress, userDetailsAddress, new ServerResponse<DSBaseData>() {
                @Override
                public void onNext(DSBaseData dsBaseData) {
                    hideLoading();
                    activity.finish();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    showToastErr(e);
                }
            });
        }
    }

    /**
     * Works like updateUserAddress, but it sends no key, so the server creates a new record.
     */
    private void addNewAddress() {
        String result = checkInput();
        if (!TextUtils.isEmpty(result)) {
            showToast(result);
            return;
        }
        showLoading("添加中...");
        UserServiceImpl.getInstance(context).addUserAddressInfo(userName, userPhone, userAddress, userDetailsAddress, new ServerResponse<DSBaseData>() {
            @Override
            public void onNext(DSBaseData dsBaseData) {
                hideLoading();
                activity.finish();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    /**
     * Returns the prompt for the first empty field, checking name, phone, region and detail in
     * that order, or null when all four are non-empty after trimming. For example, a name of "  "
     * trims to "" and yields the name prompt even if the other fields are also empty.
     */
    private String checkInput() {
        userName = add_receiving_address_receiving_name.getText().toString().trim();
        userPhone = add_receiving_address_receiving_phone.getText().toString().trim();
        userAddress = add_receiving_address_receiving_level.getText().toString().trim();
        userDetailsAddress = add_receiving_address_receiving_address.getText().toString().trim();
        return userName.equals("") ? "请输入收货人姓名" : userPhone.equals("") ? "请输入收货人手机号"
                : userAddress.equals("") ? "请选择收货地址" : userDetailsAddress.equals("") ? "请输入收货人详细地址" : null;
    }

    @Override
    public void haveNet() {

    }

    @Override
    public void noNet() {

    }

    private void showPickerView() {
        // The three indexes address the parallel lists directly. For options 0, 1 and 2, the text
        // becomes province 0's name + options2Items[0][1] + options3Items[0][1][2], joined with no
        // separator. A city without areas contributes "", which leaves just province + city.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                add_receiving_address_receiving_level.setText(tx);
            }
        }).setTitleText("请选择省、市、地区").setDividerColor(Color.GRAY).setTextColorCenter(Color.GRAY).setContentTextSize(15).setOutSideCancelable(false).build();

        // Passing all three lists links the wheels, so changing a province reloads its cities and
        // areas.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Called once from onCreate. For each province it appends one list of city names to
     * options2Items and one list of area lists to options3Items, in the same order as
     * options1Items, which keeps the indexes aligned.
     */
    private void initJsonData() {//解析数据

        String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any
     * exception, such as text that is not an array or an element that is not an object
     * (optJSONObject returns null), is printed, and the beans parsed up to that point are
     * returned. This can be an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
