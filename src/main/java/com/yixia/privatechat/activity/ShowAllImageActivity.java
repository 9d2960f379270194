/*
 * Shows a list of image items in a swipeable pager that opens at the position passed in the intent
 * and keeps a "current/total" label in step with the page. The list comes from the
 * "extra_image_items" extra and the start page from "selected_image_position". Each page is a new
 * Fresco view loaded from its item's path. The label is set once after the start page is chosen,
 * and again from the page-change listener on every later swipe.
 */
package com.yixia.privatechat.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.bean.ImageItem;
import com.yixia.privatechat.R;

import java.util.ArrayList;

/**
 * 查看聊天中的全部图片: the conversation's pictures side by side, opened at the tapped one. A tap
 * closes it.
 */
public class ShowAllImageActivity extends Activity {

    /**
     * Starts empty, so an intent without the list gives zero pages and the label reads "1/0"
     * instead of failing on null.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_image);
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        if (items != null) {
            images = items;
        }
        // Defaults to the first page when the extra is absent.
        int position = getIntent().getIntExtra("selected_image_position", 0);
        indexView = (TextView) findViewById(R.id.image_index_tv);
        ViewPager pager = (ViewPager) findViewById(R.id.image_viewpager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Selecting page 0, which is already current, fires no onPageSelected, so the label is
        // also set directly on the next line.
        pager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Position is zero-based and the label one-based: position 2 of 5 images reads "3/5".
        indexView.setText((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so plain identity matches a
            // view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view per page with no recycling; destroyItem removes it from the pager when
            // the page goes out of range.
            SimpleDraweeView view = new SimpleDraweeView(ShowAllImageActivity.this);
            // FIT_CENTER keeps the whole image visible at its own aspect ratio.
            view.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
            String url = images.get(position).path;
            // An empty path leaves the page blank rather than parsing an empty URI.
            if (!TextUtils.isEmpty(url)) {
                view.setImageURI(Uri.parse(url));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
