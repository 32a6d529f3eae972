package com.allator.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.RawRes;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager drawing one wide picture behind its pages, scaled to its height and slid across as
 * the pages turn, so the last page shows the picture's right end.
 */
public class BgSlideViewPager extends ViewPager {

    private Bitmap background;
    private int maxPages = 1;
    private final RectF dst = new RectF();

    public BgSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPages(int maxPages) {
        this.maxPages = maxPages;
    }

    public void setBackgroundAsset(@RawRes int resId) {
        background = BitmapFactory.decodeStream(getResources().openRawResource(resId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null && getWidth() > 0) {
            float width = background.getWidth() * (float) getHeight() / background.getHeight();
            float turned = maxPages > 1 ? getScrollX() / (getWidth() * (maxPages - 1f)) : 0;
            // the canvas is already shifted by the scroll, so the picture is placed at scrollX
            float left = getScrollX() - (width - getWidth()) * Math.min(1f, turned);
            dst.set(left, 0, left + width, getHeight());
            canvas.drawBitmap(background, null, dst, null);
        }
        super.onDraw(canvas);
    }
}
