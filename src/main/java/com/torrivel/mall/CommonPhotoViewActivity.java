/*
 * Shows a swipeable full-screen image gallery. onCreate reads a list of image URLs and a start
 * index from the launching Intent and hands the URLs to a ConvenientBanner. The banner builds one
 * BannerHolderView per page through the creator, and each holder loads its URL into a zoomable
 * PhotoView with Glide. Tapping a photo closes the activity, and a missing or empty list closes it
 * before any page is built. The page-change callbacks are registered but empty, and isBindEvents
 * returns false.
 */
package com.torrivel.mall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.torrivel.base.widget.banner.ConvenientBanner;
import com.torrivel.base.widget.banner.holder.CBViewHolderCreator;
import com.torrivel.base.widget.banner.holder.Holder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommonPhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.gallery)
    ConvenientBanner gallery;

    private ArrayList<String> imageUrls;
    private int mInitPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_photo_view);
        initViewsAndEvents();
    }

    protected void initViewsAndEvents() {
        Bundle extras = getIntent().getExtras();
        imageUrls = extras.getStringArrayList(Constants.Keys.IMAGE_URL_LIST);
        // Without a POSITION extra the gallery opens on the first image, index 0.
        mInitPosition = extras.getInt(Constants.Keys.POSITION, 0);

        // finish() does not stop this method from running, so the return is what keeps setPages
        // from getting a null or empty list.
        if (imageUrls == null || imageUrls.size() == 0) {
            finish();
            return;
        }

        gallery.setPages(new CBViewHolderCreator<BannerHolderView>() {
            @Override
            public BannerHolderView createHolder() {
                return new BannerHolderView();
            }
        }, imageUrls)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(this);

        // This runs after setPages, so the pages already exist when the banner jumps to
        // mInitPosition.
        gallery.setcurrentitem(mInitPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }

    /**
     * Each page has its own holder. createView must run before UpdateUI, because UpdateUI loads
     * into the imageView that createView creates.
     */
    class BannerHolderView implements Holder<String>, PhotoViewAttacher.OnPhotoTapListener {
        private PhotoView imageView;

        @Override
        public View createView(Context context) {
            imageView = new PhotoView(context);
            // FIT_CENTER scales the whole image to fit inside the page before any zoom.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnPhotoTapListener(this);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int i, String imgUrl) {
            // The Glide request is tied to the activity rather than to the holder's context, so
            // loads follow the activity's lifecycle.
            Glide.with(CommonPhotoViewActivity.this)
                    .load(imgUrl)
                    .into(imageView);
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap anywhere on the photo closes the whole viewer, not just the page.
            finish();
        }
    }
}
