/*
 * Lets the user search for a place by keyword and save a chosen result as a common address. Each
 * edit of the input box builds a fresh AMap POI query for the first page of up to ten results and
 * runs it asynchronously. onPoiSearched replaces poiItemArrayList with the returned items and
 * rebuilds the list adapter from them. Tapping a row reads the PoiItem at the same position, sends
 * its title, snippet and coordinates with the type extra from the launching intent to the user
 * service, and on success returns RESULT_OK and closes. Row positions line up only because both
 * lists are filled in the same order.
 */
package ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import base.component.GApplication;

import baseframe.core.BaseActivity;
import baseframe.net.interactor.UserServiceImpl;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zenvenex.lybike.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import ui.adapter.CommonAddressAdapter;
import ui.modes.BaseData;
import ui.modes.LocationInfo;

//---------------------------------------------------------------添加常用地址(公司、家、学校)---------------------------------------------------------------------
public class CommonAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, TextWatcher{
    private ImageView commonAddress_backKey_imageView;
    private EditText commonAddress_inputAddress_editText;
    private ImageView commonAddress_search_button;
    private ListView commonAddress_address_listView;

    /**
     * These four fields hold the POI chosen on the last row tap and are sent unchanged to
     * addCommonAddress.
     */
    private String address;
    private String addresstitle;
    private double lon;
    private double lat;

    private ArrayList<LocationInfo> locationInfoArrayList;           //显示地址的动态数组
    private CommonAddressAdapter commonAddressAdapter;

    /**
     * Read from the intent extra "type" on every tap, falling back to 100 when the caller did not
     * set it.
     */
    private int addresstype;

    private PoiSearch.Query query;                  // Poi查询条件类
    private PoiSearch poiSearch;                    //POI搜索


    private String keyWord ;                                //搜索的关键字

    /**
     * Holds the items of the latest successful search; it is replaced, not appended to, so its
     * indexes match the rows now shown.
     */
    private ArrayList<PoiItem> poiItemArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonaddress_layout);
        initView();
        initClick();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    private void initClick() {
        commonAddress_backKey_imageView.setOnClickListener(this);
        commonAddress_search_button.setOnClickListener(this);
        commonAddress_inputAddress_editText.addTextChangedListener(this);
    }

    private void initView() {
        // Both lists exist before any search runs, so the first callback and the first tap never
        // see null.
        locationInfoArrayList = new ArrayList<>();
        poiItemArrayList = new ArrayList<>();

        commonAddress_inputAddress_editText = (EditText) findViewById(R.id.commonAddress_inputAddress_editText);
        commonAddress_search_button = (ImageView) findViewById(R.id.commonAddress_search_button);
        commonAddress_backKey_imageView = (ImageView) findViewById(R.id.commonAddress_backKey_imageView);
        commonAddress_address_listView = (ListView) findViewById(R.id.commonAddress_address_listView);
        commonAddress_address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The loading dialog stays up until the request ends in onNext or onError.
                showLoading("加载中...");
                //上传常用地址信息
                int userid = GApplication.getPersonalInfo().getUserid();
                String token = GApplication.getPersonalInfo().getToken();
                addresstype = getIntent().getIntExtra("type",100);
                // Without this guard, an empty result list would make get(position) throw.
                if(poiItemArrayList.size() > 0){
                    lon = poiItemArrayList.get(position).getLatLonPoint().getLongitude();
                    lat = poiItemArrayList.get(position).getLatLonPoint().getLatitude();
                    addresstitle = poiItemArrayList.get(position).getTitle();
                    address = poiItemArrayList.get(position).getSnippet();
                }
                UserServiceImpl.getInstance().addCommonAddress(userid, token, address, lon, lat, addresstype, addresstitle, new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        // The response can arrive after the screen is gone, so UI work is skipped
                        // once isDestroy is set.
                        if(!isDestroy) {
                            Intent intent = new Intent();
                            // The result carries an empty intent, so the caller only learns that
                            // an address was saved, not which one.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            // finish only schedules the close, so hiding the dialog afterwards
                            // still takes effect.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!isDestroy) {
                            // On failure the screen stays open, and the user can tap another row
                            // to retry.
                            hideLoading();
                            showToastErr(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonAddress_backKey_imageView:
                finish();
                break;
        }

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // 1000 is AMap's success code; a failed search brings no result.
        if (resultCode != 1000) {
            return;
        }
        // This replaces the previous results outright rather than merging with them.
        poiItemArrayList = poiResult.getPois();
        locationInfoArrayList.clear();
        // Only title, snippet and latitude are copied into each LocationInfo; a row tap reads
        // longitude from poiItemArrayList instead.
        for(int index = 0; index < poiItemArrayList.size(); index ++ ){
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setLocationTitle(poiItemArrayList.get(index).getTitle());
            locationInfo.setLocationSnippet(poiItemArrayList.get(index).getSnippet());
            locationInfo.setLocationLatitude(poiItemArrayList.get(index).getLatLonPoint().getLatitude());
            locationInfoArrayList.add(index, locationInfo);
        }
        // A new adapter is created and set for each result set instead of updating the old one.
        commonAddressAdapter = new CommonAddressAdapter(locationInfoArrayList ,this, 2);
        commonAddress_address_listView.setAdapter(commonAddressAdapter);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including one that clears the box, starts a new search with the whole
        // current text.
        keyWord = commonAddress_inputAddress_editText.getText().toString();
        // Only the keyword is set here; the other two arguments are empty strings.
        query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(10);                  //每页最多返回多少条poiitem
        // Only the first page is requested, so at most ten places are ever listed.
        query.setPageNum(1);                    //查询页码
        poiSearch = new PoiSearch(this,query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }
}
