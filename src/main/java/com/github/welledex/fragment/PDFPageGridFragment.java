package com.github.welledex.fragment;

import android.content.DialogInterface;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.welledex.PDFViewActivity;
import com.github.welledex.R;
import com.github.welledex.adapter.PDFGridAdapter;
import com.github.welledex.config.Pagination;
import com.github.welledex.model.BitmapModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the PDF's pages as thumbnails, nine at a time, with controls to step between the groups
 * of nine and a dialog that opens a page by its number.
 */
public class PDFPageGridFragment extends Fragment implements Pagination.OnPagination, View.OnClickListener {
    public static String TAG = PDFPageGridFragment.class.getSimpleName();

    private FragmentActivity mContext;
    private ProgressBar progressBar;
    private PDFGridAdapter gridAdapter;
    private Pagination pagination;
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    private PdfRenderer.Page mCurrentPage;
    private String filePath;
    /**
     * 1-based page the grid opens with, and the 0-based group of nine now shown.
     */
    private int set, mCurrentSet;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pdf_page_grid, container, false);

        mContext = getActivity();
        getBundle();
        initView(rootView);
        try {
            openRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pagination = new Pagination(mPdfRenderer.getPageCount(), this);
        onResumeFragment(set);
        return rootView;
    }

    private void getBundle() {
        if (getArguments() != null) {
            set = getArguments().getInt("set", 1);
            filePath = getArguments().getString("file_path");
        }
    }

    private void initView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_grid);
        progressBar = rootView.findViewById(R.id.progress_bar);
        rootView.findViewById(R.id.previous).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        gridAdapter = new PDFGridAdapter(mContext, new ArrayList<BitmapModel>(), filePath);
        recyclerView.setAdapter(gridAdapter);
    }

    private void openRenderer() throws IOException {
        mFileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
        mPdfRenderer = new PdfRenderer(mFileDescriptor);
    }

    @Override
    public void onDestroyView() {
        try {
            // The page first, then the renderer, then the descriptor, as each depends on the next.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            if (null != mPdfRenderer) {
                mPdfRenderer.close();
            }
            if (null != mFileDescriptor) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Shows the group of nine that holds the 1-based page currentItem, with the grid's toolbar.
     */
    public void onResumeFragment(int currentItem) {
        ((PDFViewActivity) mContext).isBookMarkShow(false);
        ((PDFViewActivity) mContext).isGoToViewShow(true);
        ((PDFViewActivity) mContext).isGridViewShow(true);
        showSet((currentItem - 1) / Pagination.ITEM_PER_PAGE);
    }

    private void showSet(int pageSet) {
        mCurrentSet = pageSet;
        pagination.new BitmapAsync(pageSet, mPdfRenderer).execute();
    }

    /**
     * Steps back one group of nine; false at the first group, so the caller handles Back.
     */
    public boolean backpress() {
        if (mCurrentSet > 0) {
            showSet(mCurrentSet - 1);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.previous) {
            backpress();
        } else if (id == R.id.next && mCurrentSet < pagination.getTotalPages()) {
            showSet(mCurrentSet + 1);
        }
    }

    public void showGoToDialog() {
        final EditText input = new EditText(mContext);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.go_to_page)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        int pageCount = mPdfRenderer.getPageCount();
                        int page;
                        try {
                            page = Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                            // An empty field, or more digits than a page number has.
                            page = 0;
                        }
                        if (page < 1 || page > pageCount) {
                            Toast.makeText(mContext, "Enter a page from 1 to " + pageCount, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", page - 1);
                        bundle.putString("file_path", filePath);
                        new PDFFragmentManager(mContext).updateContentWithData(new FullPDFViewFragment(), FullPDFViewFragment.TAG, bundle);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(PdfRenderer.Page page, ArrayList<BitmapModel> bitmaps) {
        // Pagination leaves the last page it rendered open; it is closed with the renderer.
        mCurrentPage = page;
        gridAdapter.updatedData(bitmaps);
    }

    @Override
    public void onFailure(Exception e) {
        // Called on the main thread instead of onSuccess. Pagination has closed the page last
        // handed over, so it is no longer this fragment's to close.
        mCurrentPage = null;
        Log.e(TAG, "Page thumbnails failed", e);
    }
}
