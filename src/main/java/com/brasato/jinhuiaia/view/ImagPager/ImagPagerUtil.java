/*
 * Builds a full-screen picture viewer inside a Dialog: a black FrameLayout holds a ViewPager
 * filling it, plus two white text overlays for the page counter and a caption. The pager's adapter
 * creates one ImageView per page, loaded through GlideUtils, and a page listener keeps the counter
 * in step. Construct it first, optionally call setContentText, then show.
 */
package com.brasato.jinhuiaia.view.ImagPager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasato.jinhuiaia.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: a full-screen dialog paging through the pictures at the given urls, opened at position, with
 * "n/total" at the top and the text of setContentText at the bottom. Tapping a picture closes it.
 */
public class ImagPagerUtil {

    private final Dialog dialog;
    private final TextView contentView;

    public ImagPagerUtil(Activity activity, List<String> urls, int position) {
        // A null list is treated as empty, so getCount and the counter still work.
        final List<String> pictures = urls == null ? new ArrayList<String>() : urls;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView numberView = text(activity, root, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The caption starts visible with no text until setContentText decides its visibility.
        contentView = text(activity, root, Gravity.BOTTOM);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView picture = new ImageView(container.getContext());
                picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtils.getInstance().loadNoImage(picture, pictures.get(index), 1, container.getContext());
                picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity and destroyItem removes it.
                container.addView(picture);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The index is 0-based and shown 1-based: index 2 of 5 pictures reads "3/5".
                numberView.setText((index + 1) + "/" + pictures.size());
            }
        });
        // Clamps position into range: 7 with 5 pictures gives 4, and a negative position gives 0.
        // An empty list gives min(position, -1), which max raises to 0.
        int start = Math.max(0, Math.min(position, pictures.size() - 1));
        pager.setCurrentItem(start, false);
        // The counter is set here because the listener does not fire when the pager is already on
        // start, as with 0. An empty list shows no counter.
        numberView.setText(pictures.isEmpty() ? "" : (start + 1) + "/" + pictures.size());
        dialog.setContentView(root);
    }

    private static TextView text(Activity activity, FrameLayout root, int gravity) {
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        // Converts 16 dp to pixels: at density 2.0 this is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setContentText(String text) {
        contentView.setText(text);
        // Null or empty text hides the caption bar entirely.
        contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }
}
