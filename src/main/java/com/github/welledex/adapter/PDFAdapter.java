/*
 * Gives each page of the PDF its own zoomable image in a pager, rendering the bitmap on demand
 * through ShowPage.showPage(position). The page count is fixed when the adapter is built. A shared
 * scale keeps every live page at the same zoom: when any page finishes zooming, the value is
 * clamped to at least 1 and applied to every other created page, and new pages open at it.
 * imageViews tracks the pages currently created so the zoom can reach them.
 */
package com.github.welledex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.welledex.R;
import com.github.welledex.ZoomImage;
import com.github.welledex.callback.ShowPage;

import java.util.ArrayList;

public class PDFAdapter extends PagerAdapter {
    private Context context;
    private ShowPage listener;
    private int page_count;
    /**
     * Last zoom level applied, never below 1; pages created later start at this scale.
     */
    private float mScale = 1f;

    /**
     * Page images currently created by the pager, each tagged with its position.
     */
    private ArrayList<ZoomImage> imageViews;

    /**
     * paging adapter (swipe full view single page )
     * @param context - full view fragment context
     * @param listener - listen all actions
     * @param page_count - pdf page count
     */
    public PDFAdapter(Context context, ShowPage listener, int page_count) {
        this.context = context;
        this.listener = listener;
        this.page_count = page_count;
        imageViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return page_count;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = layoutInflater.inflate(R.layout.each_page, container,false);
        final ZoomImage imageView = view.findViewById(R.id.image);

        // Zoom is centred on the view's midpoint; for x 0 and width 1080 the focus x is 0 + 1080 /
        // 2 = 540.
        imageView.setZoom(mScale, imageView.getX()+(imageView.getWidth()/2.0f), imageView.getY()+(imageView.getHeight()/2.0f));
        imageView.setImageBitmap(listener.showPage(position));
        imageView.setTag(position);
        imageViews.add(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });

        imageView.setOnZoomFinishedListener(new ZoomImage.OnZoomFinishedListener() {
            @Override
            public void onZoomFinished(float currentZoom) {
                // A zoom-out to 0.8 is stored as 1.0, so other pages are never set below scale 1.
                mScale = (currentZoom < 1.0)? 1.0f : currentZoom;
                for (int pos = 0; pos < imageViews.size(); pos++) {
                    // The page that was just zoomed is skipped because it already holds
                    // currentZoom.
                    if (imageViews.get(pos).getTag() != imageView.getTag()) {
                        imageViews.get(pos).setZoom(mScale, (imageViews.get(pos).getX()+(imageViews.get(pos).getWidth()/2.0f)), (imageViews.get(pos).getY()+(imageViews.get(pos).getHeight()/2.0f)));
                    }
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
        // the list holds the page's ZoomImage, not the page layout itself
        imageViews.remove(((View) object).findViewById(R.id.image));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself, so the pager's key object and its
        // view are the same instance.
        return view == object;
    }
}
