/*
 * Shows one PDF file as a horizontally swiped, page-flinging viewer, built from the file path and
 * start index in the fragment arguments. onCreateView runs onResumeFragment, getBundle and
 * initView in that order. The side buttons jump one page, and a tap toggles the buttons, the page
 * counter and the host's toolbar. onPageChanged keeps the static mPageIndex and bookmarkIndex
 * current, and these drive the buttons and the saved state. The host must be PDFViewActivity,
 * since several methods cast the activity to it; showPage renders through a separate PdfRenderer,
 * which only openRenderer creates and onDestroyView closes.
 */
package com.github.welledex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.welledex.PDFViewActivity;
import com.github.welledex.R;
import com.github.welledex.callback.ShowPage;

import java.io.File;
import java.io.IOException;

public class FullPDFViewFragment extends Fragment implements ShowPage, View.OnClickListener, OnTapListener, OnPageChangeListener {
    public   static String TAG = FullPDFViewFragment.class.getSimpleName();
    /**
     * Key string for saving the state of current page index.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    /**
     * Each fragment's own viewer; the static page index below is shared across instances, so a
     * newer fragment overwrites the index that older ones see.
     */
    public PDFView pdfviewpager;

    private FragmentActivity mContext;
    private ViewGroup transitionsContainer;
    private ImageButton leftNav, rightNav;
    private TextView textView;
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    private PdfRenderer.Page mCurrentPage;
    /**
     * bookmarkIndex mirrors each page reported to onPageChanged, 0-based, just as mPageIndex does.
     */
    public static int mPageIndex, bookmarkIndex;
    private String filePath;
    private PDFView.Configurator pdfConfig;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_full_pdfview, container, false);

        mContext = getActivity();

        // onResumeFragment casts mContext, so it must come after the line above; getBundle must
        // run before initView, which needs filePath and mPageIndex.
        onResumeFragment();
        getBundle();
        initView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // When a PdfRenderer page is open, its index overwrites the value just stored under the
        // same key.
        outState.putInt(STATE_CURRENT_PAGE_INDEX, mPageIndex);
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }


    private void getBundle() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // The index defaults to 0, but file_path has no default, and initView needs it
                // because new File(null) throws NullPointerException.
                mPageIndex = bundle.getInt("index", 0);
                filePath = bundle.getString("file_path");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View rootView, Bundle savedInstanceState) {
        transitionsContainer = rootView.findViewById(R.id.transitions_container);
        leftNav = rootView.findViewById(R.id.left_nav);
        rightNav = rootView.findViewById(R.id.right_nav);
        textView = rootView.findViewById(R.id.tv_pagecount);
        leftNav.setOnClickListener(this);
        rightNav.setOnClickListener(this);
        pdfviewpager = rootView.findViewById(R.id.pdf_viewer);

        if (null != savedInstanceState) {
            // A saved index takes priority over the one from the arguments.
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }

        pdfConfig = pdfviewpager.fromFile(new File(filePath));
        // The viewer opens at mPageIndex and reports page changes and taps back to this fragment,
        // which drives the counter text and the toggles.
        pdfConfig.enableSwipe(true).swipeHorizontal(true).enableDoubletap(false).defaultPage(mPageIndex)
                .onPageChange(this).onTap(this).enableAnnotationRendering(false).password(null)
                .scrollHandle(null).enableAntialiasing(true).pageFling(true).spacing(10).load();
    }

    private void setUpViewPager() {

    }


    @Override
    public void onDestroyView() {
        // Close all renderers before fragment was detached.
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    private void openRenderer(Context context) throws IOException {

        File file = new File(filePath);
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        }

    }

    /**
     * Closes the page, then the renderer, then the descriptor; each may be null when openRenderer
     * never ran, hence the checks.
     */
    private void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
        }
    }

    @Override
    public Bitmap showPage(int index) {
        // Indices at or past the page count return null, e.g. index 5 in a five-page file.
        if (mPdfRenderer.getPageCount() <= index) {
            return null;
        }
        // Close the current page before opening another one.
        if (null != mCurrentPage) {
            // PdfRenderer permits only one open page at a time, so opening the next page would
            // fail while this one stays open.
            mCurrentPage.close();
        }
        // Use `openPage` to open a specific page in PDF.
        mCurrentPage = mPdfRenderer.openPage(index);

        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

        // Important: the destination bitmap must be ARGB (not RGB).
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        return bitmap;
    }

    @Override
    public void onClick() {
        TransitionManager.beginDelayedTransition(transitionsContainer);
        // isShown is false both when the view is hidden and when an ancestor is, so each toggle
        // flips on what is actually visible.
        leftNav.setVisibility(leftNav.isShown() ? View.GONE : View.VISIBLE);
        rightNav.setVisibility(rightNav.isShown() ? View.GONE : View.VISIBLE);
        textView.setVisibility(textView.isShown() ? View.GONE : View.VISIBLE);
        ((PDFViewActivity) mContext).visibleInvisibleToolBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_nav) {
            // On page 0 the jump stays at 0; going right passes mPageIndex + 1 to jumpTo with no
            // upper check here.
            if (mPageIndex > 0) {
                pdfviewpager.jumpTo(mPageIndex-1, true);
            } else if (mPageIndex == 0) {
                pdfviewpager.jumpTo(mPageIndex, true);
            }
        } else if (id == R.id.right_nav) {
            pdfviewpager.jumpTo(mPageIndex+1, true);
        }
    }


    /**
     * Tells the host to show the bookmark and grid controls and hide the go-to control;
     * PDFFragmentManager calls it again when this fragment returns to the top.
     */
    public void onResumeFragment() {

        ((PDFViewActivity) mContext).isBookMarkShow(true);
        ((PDFViewActivity) mContext).isGridViewShow(true);
        ((PDFViewActivity) mContext).isGoToViewShow(false);

    }

    @Override
    public boolean onTap(MotionEvent e) {
        TransitionManager.beginDelayedTransition(transitionsContainer);
        leftNav.setVisibility(leftNav.isShown() ? View.GONE : View.VISIBLE);
        rightNav.setVisibility(rightNav.isShown() ? View.GONE : View.VISIBLE);
        textView.setVisibility(textView.isShown() ? View.GONE : View.VISIBLE);
        ((PDFViewActivity) mContext).visibleInvisibleToolBar();
        return false;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        mPageIndex = page;
        bookmarkIndex = page;
        // page is 0-based, so page 0 of 12 reads Page 1/12.
        textView.setText("Page " + String.valueOf(page + 1) + "/" + String.valueOf(pageCount));
    }
}
