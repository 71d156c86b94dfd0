/*
 * Shows one product loaded by id and lets a logged-in user order it. onCreate inflates the layout,
 * makes the banner a square of screen width and reads the id from the intent extras. loadData
 * requests the detail, and render fills the banner, texts and an HTML description, keeping the
 * model in detail for later clicks. An order click goes through onOrderClick and order to the
 * order API and, on success, hands the result to the payment screen and closes. btnOrder's enabled
 * state is shared by these paths: it is turned off while an order is pending or when stock is
 * zero, and turned back on through showToast(String), loadData's failure branches and showOrder.
 */
package com.torrivel.mall;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torrivel.base.helper.ImageHelper;
import com.torrivel.base.widget.banner.ConvenientBanner;
import com.torrivel.base.widget.banner.holder.CBViewHolderCreator;
import com.torrivel.base.widget.banner.holder.Holder;
import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.model.ProductDetailModel;
import com.torrivel.mall.data.model.UserModel;
import com.torrivel.mall.order.OrderModel;
import com.torrivel.mall.order.OrderPayActivity;

import retrofit2.Call;
import retrofit2.Response;

public class ProductDetailActivity extends BaseActivity {
    @Bind(R.id.prod_price)
    TextView prodPrice;
    @Bind(R.id.banner)
    ConvenientBanner banner;
    @Bind(R.id.prod_name)
    TextView prodName;
    @Bind(R.id.prod_desc)
    WebView prodDesc;
    @Bind(R.id.master_name)
    TextView masterName;
    @Bind(R.id.avatar_img)
    ImageView avatar_img;
    @Bind(R.id.address_text)
    TextView address_text;
    @Bind(R.id.master_info_wrap)
    RelativeLayout master_info_wrap;
    @Bind(R.id.btn_order)
    TextView btnOrder;

    /**
     * Read once from the extras and sent with both the detail and the order requests.
     */
    private int productId;
    /**
     * Screen width in pixels; the banner and each banner image use it for both sides, so they are
     * square.
     */
    private int mScreenWidth;
    /**
     * Null until render runs; goIntro and banner image clicks read it.
     */
    private ProductDetailModel detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initViewsAndEvents();
    }

    protected void initViewsAndEvents() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        banner.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth,mScreenWidth));
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no id to load, so the screen closes without sending a request.
        if( bundle == null){
            finish();
        }else{
            // Bundle.getInt returns 0 when the key is missing, and that 0 is then sent as the id.
            productId = bundle.getInt(Constants.Keys.ID);
            loadData();
        }
    }

    private void loadData() {
        // render or the null-data branch hides this indicator again.
        showLoading();
        Payload.IdPayload payload = new Payload.IdPayload(Acts.PRODUCT_DETAIL,productId);
        ApiClient.getApis().productDetail(payload)
                .enqueue(new BaseCallback<BaseResp<ProductDetailModel>>() {
                    @Override
                    protected void onResp(Call<BaseResp<ProductDetailModel>> call, Response<BaseResp<ProductDetailModel>> response) {
                        BaseResp<ProductDetailModel> baseResp = response.body();
                        // Retrofit leaves the body null, for example on a non-2xx reply. The
                        // resource-id showToast is not overridden here, so the button is
                        // re-enabled by hand.
                        if (baseResp == null) {
                            showToast(R.string.text_resp_null);
                            btnOrder.setEnabled(true);
                        } else {
                            ProductDetailModel respEntity = baseResp.data;
                            // When data is null, the server's message shows, nothing is rendered and
                            // detail stays null, so goIntro does nothing.
                            if (respEntity != null) {
                                render(respEntity);
                            } else {
                                hideLoading();
                                showToast(baseResp.message);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Call<BaseResp<ProductDetailModel>> call, Throwable t) {
                        showToast(R.string.text_request_fail);
                        btnOrder.setEnabled(true);
                    }
                });
    }

    /**
     * Expects product.pro to be non-null. promaster may be null, in which case the whole master
     * row is hidden.
     */
    public void render(ProductDetailModel product) {
        hideLoading();
        banner.setPages(new CBViewHolderCreator<BannerHolderView>() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView();
                    }
                }, product.proimg)
                //设置两个点图片作为翻页指示器，不设置则没有指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        detail = product;

        prodName.setText(detail.pro.name);
        // For example, a price of 128 shows as "￥128"; %s uses the value's string form whatever
        // its type.
        prodPrice.setText(String.format("￥%s", detail.pro.price));
        if( product.promaster != null ) {
            masterName.setText(product.promaster.name);
            ImageHelper.loadCircleImage(avatar_img, product.promaster.photo);
        }else{
            master_info_wrap.setVisibility(View.GONE);
        }
        address_text.setText(String.format("发货地: %s",detail.pro.shipping_address) );
        // The built HTML is loaded with a UTF-8 MIME type so the Chinese labels and the inline
        // styles render.
        prodDesc.loadData(getProdDesc(product),"text/html; charset=utf-8","UTF-8");

        // Out of stock disables ordering; render never enables the button itself.
        if( detail.pro.availablenum == 0){
            btnOrder.setEnabled(false);
        }
    }

    /**
     * Builds the description page: a rule stretching every img to full width, an optional
     * attribute list, then the description.
     */
    private String getProdDesc(ProductDetailModel detailEntity) {
        StringBuilder sb = new StringBuilder();
        sb.append("<style type=\"text/css\">img {width:100%;} </style>");
        if( detailEntity.proattr != null && detailEntity.proattr.size() >0){
            sb.append("<ul style=\"padding-left: 0;" +
                    "margin-top: 0;" +
                    "margin-bottom: 15px;" +
                    "list-style: none;" +
                    "border:none;" +
                    "overflow: hidden; " +
                    "border-bottom:1px solid #eee; " +
                    "padding-bottom:5px; " +
                    "background-color: #fff !important;\">");
            // Each li is floated and 50% wide, so attributes pair up two per 25px row; three
            // attributes give two rows, the second half filled. The ul is skipped when proattr is
            // null or empty.
            for( ProductDetailModel.ProAttr attr : detailEntity.proattr){
                sb.append("<li style=\"float:left;" +
                        "width: 50%;" +
                        "height:25px;" +
                        "line-height:25px;" +
                        "overflow:hidden\">" +
                        "<span style=\"color:#707070\">").append(attr.attrkey).append(": ").
                        append("</span><span style=\"color:#707070\">").append(attr.attrvalue).append("</span>")
                        .append("</li>");

            }
            sb.append("</ul>");
        }
        // The description is appended as-is, so any HTML inside it renders as markup.
        sb.append("<div style=\"color:#707070;line-height:25px\">").append(detailEntity.pro.description).append("</div>");
        return sb.toString();
    }

    @Override
    protected boolean isBindEvents() {
        // Returns false to the base class hook.
        return false;
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
        btnOrder.setEnabled(true);
    }

    @OnClick(R.id.btn_order)
    void onOrderClick(){
        UserModel user = App.getInst().getUser();
        if (user != null) {
            showLoading();
            // Disabled so a second order cannot start while this one is pending.
            btnOrder.setEnabled(false);
            order();
        } else {
            LoginActivity.start(this);
        }
    }

    private void order(){
        showLoading();
        Payload.OrderPayload payload = new Payload.OrderPayload(productId);
        ApiClient.getApis().order(payload)
                .enqueue(new BaseCallback<BaseResp<OrderModel>>() {
                    @Override
                    protected void onResp(Call<BaseResp<OrderModel>> call, Response<BaseResp<OrderModel>> response) {
                        BaseResp<OrderModel> baseResp = response.body();
                        if (baseResp == null) {
                            showToast(R.string.text_resp_null);
                        } else {
                            // A body that is present but not successful shows the server message,
                            // which re-enables the button through showToast(String).
                            if( !baseResp.isSuccess()){
                                showToast(baseResp.message);
                            }else {
                                OrderModel respEntity = baseResp.data;
                                showOrder(respEntity);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Call<BaseResp<OrderModel>> call, Throwable t) {
                        showToast(R.string.text_request_fail);
                    }
                });
    }

    /**
     * Passes the order as a Serializable under ORDER_INFO, then finishes, so leaving the payment
     * screen does not come back here.
     */
    public void showOrder(OrderModel order) {
        hideLoading();
        btnOrder.setEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.Keys.ORDER_INFO,order);
        go(OrderPayActivity.class,bundle);
        finish();
    }

    /**
     * 跳转到大师简介
     */
    @OnClick(R.id.intro_btn)
    void goIntro(){
        // Before render has run, or when the product has no master, the click does nothing.
        if( detail != null && detail.promaster != null ){
            Bundle bundle = new Bundle();
            bundle.putString(Constants.Keys.DATA, getMasterIntro(detail));
            bundle.putString(Constants.Keys.TITLE,detail.promaster.name);
            go(WebActivity.class,bundle);
        }
    }

    /**
     * HTML for the web page: the master's intro in grey, then a heading and a square-bulleted
     * award list when any awards exist.
     */
    private String getMasterIntro(ProductDetailModel detailEntity){
        StringBuilder stringBuilder = new StringBuilder().append("<div>")
            .append("<p style=\"display: inline; color:#707070\">")
            .append(detailEntity.promaster.intro).append("</div>");
        if( detailEntity.promaster.awards != null && detailEntity.promaster.awards.size()>0){
            stringBuilder.append("<h4 style=\"color: #cca24f;\">获奖经历：</h4><ul " +
                    "style=\"color:#707070;list-style-type: square\">");
            for(String award : detailEntity.promaster.awards){
                stringBuilder.append("<li style=\"line-height:25px;\"><span>").append(award)
                        .append("</span></li>");
            }
            stringBuilder.append("</ul>");
        }
        return stringBuilder.toString();
    }

    @OnClick(R.id.btn_back)
    void back(){
        finish();
    }

    /**
     * A banner page for one image URL. createView builds the view and UpdateUI fills it, so
     * UpdateUI relies on imageView already being set.
     */
    class BannerHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Square at screen width to match the banner, centre-cropped to fill it.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mScreenWidth));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String imgUrl) {
            ImageHelper.loadImage(imageView, imgUrl);
            // The listener is replaced on each UpdateUI. Tapping any page opens the photo viewer
            // with the whole image list from detail, not just this image.
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(Constants.Keys.IMAGE_URL_LIST,detail.proimg);
                    go(CommonPhotoViewActivity.class,bundle);
                }
            });
        }
    }

}
