/*
 * Hosts the viewer. It reads the PDFConfig extra, styles the toolbar from it, and places a
 * FullPDFViewFragment showing the configured file and page through PDFFragmentManager. Checking the
 * grid checkbox swaps in a PDFPageGridFragment and passes it the current page as a 1-based "set"
 * value; unchecking it brings back the full view at that page. Back pops toward the full view while
 * more than one fragment is stacked, otherwise it finishes the activity. Fragments call back into
 * the public toolbar and visibility methods, and page and bookmark state is read from static fields
 * of FullPDFViewFragment rather than passed in.
 */
package com.github.welledex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.welledex.config.PDFConfig;
import com.github.welledex.fragment.FullPDFViewFragment;
import com.github.welledex.fragment.PDFFragmentManager;
import com.github.welledex.fragment.PDFPageGridFragment;

public class PDFViewActivity extends AppCompatActivity{

    private PDFConfig config;
    public RelativeLayout toolbar;
    private ImageButton btn_back, ib_bookmark, ib_go_to;
    private CheckBox grid_selector;
    private PDFFragmentManager mFragmentManager;
    /**
     * Created on every start, recreation included, and reused by the grid toggle, which adds its
     * "set" entry next to "file_path" and "index".
     */
    private Bundle bundle;

    /**
     * Assigned only when the grid checkbox changes; the go-to button calls into it.
     */
    private PDFPageGridFragment pdfPageGridFragment;
    private String bookmarkMSG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Read with the same key PDFView.ActivityBuilder.start() writes.
        config = intent.getParcelableExtra(PDFConfig.EXTRA_CONFIG);
        setContentView(R.layout.activity_pdf);
        toolbar = findViewById(R.id.rv_toolbar);
        TextView tool_text = findViewById(R.id.toolbar_text);
        grid_selector = findViewById(R.id.cb_grid_on_off);
        btn_back = findViewById(R.id.btn_back);
        ib_bookmark = findViewById(R.id.ib_book_mark);
        ib_go_to = findViewById(R.id.ib_go_to);

        initWidgetListener();

        // Any failure in this block, such as a colour string Color.parseColor rejects, skips the
        // remaining lines, so the title and bookmark message also stay unset.
        try {
            int toolbarColor = Color.parseColor(config.getToolbarColor());
            int toolbarTextColor = Color.parseColor(config.getToolbarTextColor());

            toolbar.setBackgroundColor(toolbarColor);
            tool_text.setTextColor(toolbarTextColor);
            tool_text.setText(config.getToolbarText());
            bookmarkMSG = config.getBookMarkToastText();
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* ---------  FRAGMENTS  ---------- */
        mFragmentManager = new PDFFragmentManager(this);
        // Only a start without saved state adds the initial fragment, so recreation does not stack
        // a second copy.
        doFragmentTransaction(savedInstanceState);
    }

    private void initWidgetListener() {
       grid_selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Checking the box shows the grid; unchecking it shows the full view at the page
               // last shown.
               pdfPageGridFragment = new PDFPageGridFragment();
               // remove all fragments
               mFragmentManager.clearAllFragments(PDFViewActivity.this);
               // update new fragment instance
               bundle.putInt("set", (FullPDFViewFragment.mPageIndex+1));
               bundle.putInt("index", FullPDFViewFragment.mPageIndex);
               if (isChecked) {
                   mFragmentManager.updateContentWithData(pdfPageGridFragment, PDFPageGridFragment.TAG, bundle);
               } else {
                   mFragmentManager.updateContentWithData(new FullPDFViewFragment(), FullPDFViewFragment.TAG, bundle);
               }

           }
       });

       btn_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });


        ib_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the page index the full-view fragment last recorded and hands it to the
                // listener registered through PDFView.with(), if one is set: after the process is
                // restored, with() has not run.
                if (PDFView.callback != null) {
                    PDFView.callback.onClick(FullPDFViewFragment.bookmarkIndex);
                }

                LayoutInflater inflater = getLayoutInflater();
                // A custom layout lets the toast show bookmarkMSG with the library's own styling
                // instead of a plain text toast.
                View layout = inflater.inflate(R.layout.custom_toast_view,
                        findViewById(R.id.toast_layout_root));

                TextView text = layout.findViewById(R.id.text);
                text.setText(bookmarkMSG);

                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });

        ib_go_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfPageGridFragment.showGoToDialog();
            }
        });
    }

    private void doFragmentTransaction(Bundle savedInstanceState) {
        // create bundle
        bundle = new Bundle();
        // The file path and configured landing page are what the first full-page fragment
        // opens with.
        bundle.putString("file_path", config.getFilepath());
        bundle.putInt("index", config.getPage());

        if (savedInstanceState == null) {
            // remove all fragments
            mFragmentManager.clearAllFragments(PDFViewActivity.this);
            // update new fragment instance
            mFragmentManager.updateContentWithData(new FullPDFViewFragment(), FullPDFViewFragment.TAG, bundle);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {

        try {
            int aCount = mFragmentManager.getBackstackCount();
            // More than one entry means the user is in the grid or on a page opened from it, so
            // backPress gets the current 1-based page instead of the activity closing.
            if (aCount > 1) {
                mFragmentManager.backPress(FullPDFViewFragment.mPageIndex+1);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void visibleInvisibleToolBar() {
        // Visibility is changed before each animation starts, so isShown reports the new state on
        // the next call and the toggle alternates.
        if (toolbar.isShown()) {
            toolbar.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(PDFViewActivity.this, R.anim.slide_out_up);
            toolbar.startAnimation(animation);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(PDFViewActivity.this, R.anim.slide_in_down);
            toolbar.startAnimation(animation);

        }
    }

    public void isBookMarkShow(boolean bookMarkShow) {

        // Bookmark and go-to buttons are shown or hidden together here, while isGoToViewShow
        // controls the go-to button alone.
        if (bookMarkShow) {
            ib_bookmark.setVisibility(View.VISIBLE);
            ib_go_to.setVisibility(View.VISIBLE);
        } else {
            ib_bookmark.setVisibility(View.GONE);
            ib_go_to.setVisibility(View.GONE);
        }
    }

    public void isGoToViewShow(boolean showGoToView) {
        if (showGoToView) {
            ib_go_to.setVisibility(View.VISIBLE);
        } else {
            ib_go_to.setVisibility(View.GONE);
        }
    }

    public void isGridViewShow(boolean showGridView) {
        if (showGridView) {
            grid_selector.setVisibility(View.VISIBLE);
        } else {
            grid_selector.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by PDFView.ActivityBuilder to pass a page index on to the PDFView listener.
     */
    public interface OnBookmarkSelectedListener {
        void bookmarkSelected(int index);
    }
}
