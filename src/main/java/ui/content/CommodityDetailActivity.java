/*
 * Shows one product fetched by its key: a title, a banner of its image with page dots, a fixed row
 * of service labels and an HTML description in a web view. Pressing buy loads the product's specs
 * and shows them as tags in a picker dialog. The pick, a spec index and a quantity, is sent to the
 * server to build an order, which then opens the order confirmation screen. When that screen
 * returns success, this activity routes to a group-purchase list or to all orders, depending on a
 * flag handed back, and closes itself. A share button fetches a link for the product and offers
 * two share targets through the Umeng share library.
 */
package ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import baseframe.core.BaseActivity;
import baseframe.core.custom.RollViewPager;
import baseframe.core.custom.shopTag.ShopTagDiglog;
import baseframe.core.custom.shopTag.TagContainerLayout;
import baseframe.net.interactor.ServerResponse;
import baseframe.net.interactor.UserServiceImpl;
import baseframe.tools.Util;

import com.zenvenex.lybike.R;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ui.modes.OrderInfo;
import ui.modes.ProductDetailInfo;
import ui.modes.ProductInfoBean;
import ui.modes.ProductShareLink;
import ui.modes.TagBean;

/**
 * Implements the dialog's confirm callback so the spec picker can hand its selection back to
 * onConfirmClick.
 */
public class CommodityDetailActivity extends BaseActivity implements ShopTagDiglog.Builder.IOnConfirmClick {


    private RelativeLayout commodity_detail_backKey_imageView;

    private LinearLayout commodity_detail_viewpager_ll;
    private LinearLayout commodity_detail_dots_ll;
    private TextView commodity_detail_title;
    private TextView commodity_detail_price;
    private LinearLayout commodity_detail_guarantee_ll;
    private WebView commodity_detail_details_webview;
    private Button commodity_detail_now_buy;

    /**
     * Banner URLs. setView fills this with exactly one image, so the dot and page arithmetic below
     * runs on a size of one.
     */
    private ArrayList<String> imgList;
    private List<ImageView> pointList = new ArrayList<>();
    /**
     * Index of the dot currently drawn as focused, so onPageSelected can reset it before focusing
     * the new one.
     */
    private int lastPosition = 0;
    /**
     * Replaced on each spec load; the position given to onConfirmClick indexes this list.
     */
    private List<TagBean> tagBeans = new ArrayList<>();
    private String goodsName = "";
    private String goodsPrice = "0";

    private String productKey;
    private boolean isFromHome;

    private RelativeLayout commodity_detail_share_friend_layout;
    private UMWeb web;
    /**
     * Product image URL saved by setView and copied into every spec tag in initTags.
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail_layout);
        // initView must run first because getIntentData writes the price into a view.
        // getIntentData must run before getProductInfo, which sends the product key it reads.
        initView();
        getIntentData();
        getProductInfo();
    }

    private void getProductInfo() {
        showLoading("加载中...");
        UserServiceImpl.getInstance(context).getProductInfo(productKey, new ServerResponse<ProductInfoBean>() {
            @Override
            public void onNext(ProductInfoBean productInfo) {
                hideLoading();
                // The page is filled only once this response arrives; until then the price from
                // the intent is the only product data shown.
                setView(productInfo.getProductInfo());
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    private void getProductDetailInfoList() {
        showLoading("规格加载中");
        UserServiceImpl.getInstance(context).getProductDetailInfoList(productKey, "", new ServerResponse<ProductDetailInfo>() {
            @Override
            public void onNext(ProductDetailInfo productInfo) {
                L.d("", productInfo.getTotal());
                hideLoading();
                // Each successful load rebuilds the tag list and opens a new picker dialog.
                initTags(productInfo.getProductDetailInfo());
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });
    }

    private void setView(ProductInfoBean.ProductInfo productInfo) {
        goodsName = productInfo.getProductName();
        commodity_detail_title.setText(goodsName);
        imgList = new ArrayList<>();
        imgUrl = productInfo.getProductImg();
        imgList.add(imgUrl);
        setViewPager();
        setDetails(productInfo.getProductMemo());
    }

    /**
     * Wrapped around the server's HTML. The viewport meta fits the page to the device width and
     * blocks zooming, and the style stretches images inside paragraphs to full width.
     */
    private final String HTML_HEADER = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0," +
            "maximum-scale=1.0, user-scalable=no\"/><style type=\"text/css\">p img{width: 100%;}</style></head><body>";

    private final String HTML_FOOTER = "</body><html/>";

    private void setDetails(String htmlStr) {
        commodity_detail_details_webview.getSettings().setJavaScriptEnabled(true);
        // Base64, so the page's own % and # and its non-ASCII text are not read as URL escapes.
        commodity_detail_details_webview.loadData(Base64.encodeToString((HTML_HEADER + htmlStr + HTML_FOOTER)
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
    }

    private void getIntentData() {
        productKey = getIntent().getStringExtra("ProductKey");
        // Raw price string from the caller. It is shown as is, later replaced on screen by the
        // first spec's price, and still used unchanged in the share title.
        goodsPrice = getIntent().getStringExtra("price");
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        commodity_detail_price.setText(goodsPrice);
    }


    private void initView() {
        commodity_detail_backKey_imageView = (RelativeLayout) findViewById(R.id.commodity_detail_backKey_imageView);
        commodity_detail_viewpager_ll = (LinearLayout) findViewById(R.id.commodity_detail_viewpager_ll);
        commodity_detail_dots_ll = (LinearLayout) findViewById(R.id.commodity_detail_dots_ll);
        commodity_detail_title = (TextView) findViewById(R.id.commodity_detail_title);
        commodity_detail_price = (TextView) findViewById(R.id.commodity_detail_price);
        commodity_detail_guarantee_ll = (LinearLayout) findViewById(R.id.commodity_detail_guarantee_ll);
        commodity_detail_share_friend_layout = (RelativeLayout) findViewById(R.id.commodity_detail_share_friend_layout);
        commodity_detail_details_webview = (WebView) findViewById(R.id.commodity_detail_details_webview);
        commodity_detail_now_buy = (Button) findViewById(R.id.commodity_detail_now_buy);

        initClick();

        setGuarantee();
    }

    /**
     * 选项标签
     */
    private void initTags(ArrayList<ProductDetailInfo.Info> tags) {
        // A fresh list on every load, so specs from an earlier load never mix with new ones.
        tagBeans = new ArrayList<>();
        for (int i=0;i<tags.size();i++){
            ProductDetailInfo.Info info = tags.get(i);
            // Price and inventory arrive as strings; a value that does not parse throws
            // NumberFormatException here.
            tagBeans.add(new TagBean(info.getTitle(), Float.parseFloat(info.getPrice()), Integer.parseInt(info.getInventory()),info.getProductDetailKey(),imgUrl));
        }
        // With no specs the user gets a toast and no dialog, and the shown price is left
        // unchanged.
        if (tagBeans.size() == 0) {
            showToast("暂无可选规格");
            return;
        }
        // The pattern has no required integer digit, so 12.5 shows as "12.50" and 0.5 shows as
        // ".50".
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        commodity_detail_price.setText(decimalFormat.format(tagBeans.get(0).getPrice()));
        showSelectTagDialog();
    }

    /**
     * 设置下滑可见的图文详情
     */
    private void setDetailsImage(ArrayList<String> detailImages) {
        for (int i = 0; i < detailImages.size(); i++) {
            ImageView iv = new ImageView(context);
            Util.loadImageBanner(detailImages.get(i), context, iv, R.mipmap.zttt, R.mipmap.zttt);
        }
    }

    /**
     * 设置类似三包服务
     */
    private void setGuarantee() {
        ArrayList<String> g = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        g.add("全国包邮");
        g.add("7天退换");
        g.add("假一赔十");

        for (int i = 0; i < g.size(); i++) {
            View temp;
            // views starts empty on each call, so every label gets a freshly inflated item.
            if (i < views.size()) {
                //取出以显示的视图来修改它
                temp = views.get(i);
            } else {
                //重新将item中的view膨胀出来给他改成自己想要的样子
                temp = LayoutInflater.from(context).inflate(R.layout.guarantee_item, commodity_detail_guarantee_ll, false);
                //保存到集合里头，以便下次复用
                views.add(temp);
            }
            // Expects guarantee_item's root to be a LinearLayout with the label as its second
            // child; a different layout shape would fail the cast or set the wrong view.
            TextView tv = (TextView) ((LinearLayout) temp).getChildAt(1);
            tv.setText(g.get(i));
            //把view添加到容器中去
            commodity_detail_guarantee_ll.addView(temp);
        }

        if (g.size() > views.size()) {
            for (int m = views.size(); m < views.size(); m++) {
                Util.removeFromParent(views.get(m));
            }
        }

    }

    private void initClick() {
        commodity_detail_backKey_imageView.setOnClickListener(new MyClickListener());
        commodity_detail_now_buy.setOnClickListener(new MyClickListener());
        commodity_detail_share_friend_layout.setOnClickListener(new MyClickListener());
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.commodity_detail_backKey_imageView:
                    activity.finish();
                    break;
                case R.id.commodity_detail_now_buy:
                    getProductDetailInfoList();
                    break;
                case R.id.commodity_detail_share_friend_layout:
                     goodsDetailsLink();
                    break;
            }
        }
    }


    private void setViewPager() {
        RollViewPager rollViewPager = new RollViewPager(context);
        commodity_detail_viewpager_ll.addView(rollViewPager);
        rollViewPager.setImageUrls(imgList);
        //轮播图小点
        addPoints();
        rollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int viewPosition) {
                // Maps the pager position to an image index. With three images, page 52 selects
                // image 1; with the single image used here, every page maps to 0.
                int position = viewPosition % imgList.size();
                pointList.get(lastPosition).setImageResource(R.drawable.dot_normal);
                pointList.get(position).setImageResource(R.drawable.dot_focus);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rollViewPager.setOnItemClickListener(new RollViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        int currentPosition = 50;
        // Starts on the largest multiple of the image count not above 50, so the first page shown
        // is image 0: 48 for three images, 50 for one.
        rollViewPager.setCurrentItem(currentPosition - currentPosition % imgList.size());
        //自动滚动播放
        rollViewPager.startRoll();
    }

    private void addPoints() {
        // Clearing both the list and the container keeps dot indexes and view indexes in step if
        // this runs again.
        pointList.clear();
        commodity_detail_dots_ll.removeAllViews();
        for (int x = 0; x < imgList.size(); x++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.dot_normal);
            // Each dot is 15 by 15 pixels with a 26-pixel gap on its left; these are raw pixels,
            // not density-scaled.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 26;
            commodity_detail_dots_ll.addView(imageView, params);
            pointList.add(imageView);
        }
    }

    private void showSelectTagDialog() {
        // Passing this activity as the listener routes the dialog's confirm back to
        // onConfirmClick.
        ShopTagDiglog.Builder builder = new ShopTagDiglog.Builder(context, this);
        builder.setBanViewColor(new TagContainerLayout.ViewColor())
                .setDefaultViewColor(new TagContainerLayout.ViewColor(
                        ContextCompat.getColor(context, R.color.white)
                        , ContextCompat.getColor(context, R.color.biking_cutLine)
                        , ContextCompat.getColor(context, R.color.textColor)))
                .setClickViewColor(new TagContainerLayout.ViewColor(
                        ContextCompat.getColor(context, R.color.color_line), 0
                        , ContextCompat.getColor(context, R.color.clickTextColor)))
                .setTagBean(tagBeans)
                .create("请选择 颜色 规格").show();
    }

    @Override
    public void noNet() {

    }

    @Override
    public void haveNet() {

    }

    @Override
    public void onConfirmClick(int position, int selectNum) {
        updateGoodsNum(position, selectNum);
    }

    private void updateGoodsNum(int position, int selectNum) {
        showLoading("加载中...");
        // The selected spec's id and the quantity, sent as a string, build the order on the
        // server.
        UserServiceImpl.getInstance(context).updateGoodsNum(productKey, tagBeans.get(position).getGoodsSpecId(), String.valueOf(selectNum), "", new ServerResponse<OrderInfo>() {
            @Override
            public void onNext(OrderInfo orderInfo) {
                hideLoading();
                Intent intent = new Intent(activity, ConfirmOrderActivity.class);
                intent.putExtra("orderInfo", orderInfo.getOrderInfo());
                intent.putExtra("isFromHome", isFromHome);
                // Request code 66 is matched in onActivityResult to decide where to go after the
                // order screen.
                startActivityForResult(intent, 66);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToastErr(e);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == RESULT_OK && data != null) {
            // Reads the flag returned by the order screen, which shadows the field of the same
            // name.
            boolean isFromHome = data.getBooleanExtra("isFromHome", false);
            if (isFromHome) {
                //首页跳过来进入分组购物
                Intent intent = new Intent(activity, GroupPurchaseActivity.class);
                intent.putExtra("isFromHome", isFromHome);
                startActivity(intent);
            } else {
                //我的订单
                Intent intent = new Intent(activity, OrderAllActivity.class);
                startActivity(intent);
            }
            // Closes the detail screen on either route, so back navigation skips it.
            activity.finish();

        }
    }

    private void goodsDetailsLink() {
        UserServiceImpl.getInstance(context).goodsDetailsLink(productKey, new ServerResponse<ProductShareLink>() {
            @Override
            public void onNext(ProductShareLink shareLink) {
                showShareDialog(shareLink.getLinkURL());
            }

            // Failures are ignored here, so no share dialog appears and no message is shown.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 选择微信分享
     */
    private void showShareDialog(final String shareUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.itinerarydetails_share_dialog, null);
        //分享窗口的相关控件
        ImageView itinerarydetailsDialog_cannel_imageView = (ImageView) view.findViewById(R.id.itinerarydetailsDialog_cannel_imageView);
        LinearLayout itinerarydetailsDialog_shareWX_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_shareWX_linearLayout);
        LinearLayout itinerarydetailsDialog_sharePengYouQuan_linearLayout = (LinearLayout) view.findViewById(R.id.itinerarydetailsDialog_sharePengYouQuan_linearLayout);

        builder.setView(view);
        final AlertDialog aDialog = builder.create();
        aDialog.show();
        itinerarydetailsDialog_cannel_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });
        itinerarydetailsDialog_shareWX_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
                // Positions 0 and 1 pick the first two entries of share_medias.
                share(0, shareUrl);
            }
        });
        itinerarydetailsDialog_sharePengYouQuan_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
                share(1, shareUrl);
            }
        });
    }

    private void share(int position, String shareUrl) {
        web = new UMWeb(shareUrl);
        // The title joins the intent's price and the product name; a price of "99" gives
        // "99元【全国包邮】" followed by the name.
        web.setTitle(goodsPrice + "元【全国包邮】"+ goodsName);
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));
        web.setDescription("【拍前须知】请购买前联系客服");
        new ShareAction(activity).withMedia(web)
                .setPlatform(share_medias[position])
                .setCallback(shareListener).share();
    }

    /**
     * Indexed by the position passed to share; the dialog only ever passes 0 or 1.
     */
    private SHARE_MEDIA[] share_medias = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.SINA,
    };

    private ArrayList<SnsPlatform> platforms = new ArrayList<>();

    /**
     * Every callback is empty, so a share's start, success, failure or cancellation gives the user
     * no feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
