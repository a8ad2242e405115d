package com.brasato.jinhuiaia.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a pager of pictures with an indicator at the bottom, that turns to the next page every delayTime ms
 * (after the last page comes the first) while auto play is on and it is not touched. Configure it with the
 * setters, then call start(). Each image of setImages is handed as is to the ImageLoader, which draws it
 * into the page's ImageView. Banner style 1 shows one dot per page, 2 the page number ("2/5"), 0 nothing.
 */
public class Banner2 extends FrameLayout {

    private static final int NUM_INDICATOR = 2;

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final TextView numberView;
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener onBannerListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private boolean started;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                int next = (viewPager.getCurrentItem() + 1) % pages.size();
                viewPager.setCurrentItem(next, next != 0);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner2(Context context) {
        this(context, null);
    }

    public Banner2(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int margin = dp(10);
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dotsParams.setMargins(margin, margin, margin, margin);
        addView(dots, dotsParams);
        numberView = new TextView(context);
        numberView.setTextColor(0xFFFFFFFF);
        numberView.setTextSize(12);
        numberView.setBackgroundColor(0x66000000);
        numberView.setPadding(margin, margin / 4, margin, margin / 4);
        addView(numberView, new LayoutParams(dotsParams));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setImages(List<?> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    /** BannerConfig.CENTER centres the indicator; any other value puts it at the right. */
    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /** The scale type of the pictures, numbered as android:scaleType (3 fitCenter, 6 centerCrop, ...). */
    public void setScaleType(int scaleType) {
        if (scaleType >= 0 && scaleType < ImageView.ScaleType.values().length) {
            this.scaleType = ImageView.ScaleType.values()[scaleType];
        }
    }

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.onBannerListener = onBannerListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    /** Builds the pages from the images given so far and starts turning them. */
    public void start() {
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView page = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            page.setScaleType(scaleType);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerListener != null) {
                        onBannerListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        started = true;
        startAutoPlay();
    }

    private void buildIndicator() {
        int gravity = Gravity.BOTTOM | (indicatorGravity == BannerConfig.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        ((LayoutParams) dots.getLayoutParams()).gravity = gravity;
        ((LayoutParams) numberView.getLayoutParams()).gravity = gravity;
        dots.removeAllViews();
        boolean showDots = bannerStyle == BannerConfig.CIRCLE_INDICATOR && pages.size() > 1;
        boolean showNumber = bannerStyle == NUM_INDICATOR && !pages.isEmpty();
        dots.setVisibility(showDots ? VISIBLE : GONE);
        numberView.setVisibility(showNumber ? VISIBLE : GONE);
        if (showDots) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                dot.setBackground(circle);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.setMargins(dp(3), 0, dp(3), 0);
                dots.addView(dot, params);
            }
        }
        showIndicator(viewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x88FFFFFF);
        }
        numberView.setText((position + 1) + "/" + pages.size());
    }

    private void startAutoPlay() {
        removeCallbacks(turnPage);
        if (started && autoPlay && pages.size() > 1) {
            postDelayed(turnPage, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
