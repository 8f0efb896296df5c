/*
 * Checks the builder that callers use to open the viewer: where the file comes from, the page
 * shown first, and the toolbar styling. Each test writes a PDF with a known page count and calls
 * start() on the caller activity. It then builds the viewer from the Intent that call sent and
 * reads the page label or the toolbar.
 */
package com.github.welledex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * Jobs 1 to 4: a caller opens a PDF through PDFView.with(activity, listener)…start().
 */
@RunWith(RobolectricTestRunner.class)
public class PDFViewTest {

    /**
     * Reads the label in the form Page n/total.
     */
    private static String pageCount(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pagecount)).getText().toString();
    }

    @Test
    public void fromFilepathOpensTheFileAtItsFirstPage() throws Exception {
        Activity caller = Viewer.caller();
        File pdf = Viewer.writePdf(new File(caller.getCacheDir(), "report.pdf"), 4);

        // A null bookmark listener is accepted.
        PDFView.with(caller, null).fromFilepath(pdf.getAbsolutePath()).start();

        assertEquals("Page 1/4", pageCount(Viewer.open(caller)));
    }

    @Test
    public void fromFileOpensByNameFromTheFilesDir() throws Exception {
        Activity caller = Viewer.caller();
        // Written to the caller's files directory, where fromFile finds it by the bare name.
        Viewer.writePdf(new File(caller.getFilesDir(), "doc.pdf"), 3);

        PDFView.with(caller, null).fromFile(caller, "doc.pdf").start();

        assertEquals("Page 1/3", pageCount(Viewer.open(caller)));
    }

    @Test
    public void landingPageOpensAtThatPage() throws Exception {
        Activity caller = Viewer.caller();
        File pdf = Viewer.writePdf(new File(caller.getCacheDir(), "report.pdf"), 5);

        // The landing page is 0-based: index 2 is shown as page 3 of 5.
        PDFView.with(caller, null).fromFilepath(pdf.getAbsolutePath()).landingPage(2).start();

        assertEquals("Page 3/5", pageCount(Viewer.open(caller)));
    }

    @Test
    public void toolbarTakesTheColoursAndTitle() throws Exception {
        Activity caller = Viewer.caller();
        File pdf = Viewer.writePdf(new File(caller.getCacheDir(), "report.pdf"), 2);

        PDFView.with(caller, null).fromFilepath(pdf.getAbsolutePath())
                .toolBarColor("#3F51B5").toolBarTextColor("#FFEB3B").toolBarTitle("Report").start();
        PDFViewActivity activity = Viewer.open(caller);

        TextView title = activity.findViewById(R.id.toolbar_text);
        // The toolbar background is expected to be a ColorDrawable holding the parsed colour.
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFEB3B"), title.getCurrentTextColor());
        assertEquals("Report", title.getText().toString());
    }

    @Test
    public void aColourThatDoesNotParseLeavesTheToolbarUnstyled() throws Exception {
        Activity caller = Viewer.caller();
        File pdf = Viewer.writePdf(new File(caller.getCacheDir(), "report.pdf"), 2);

        PDFView.with(caller, null).fromFilepath(pdf.getAbsolutePath())
                .toolBarColor("blueish").toolBarTextColor("#FFEB3B").toolBarTitle("Report").start();
        PDFViewActivity activity = Viewer.open(caller);

        // The toolbar keeps the colour from the app's toolbar colour resource.
        assertEquals(activity.getResources().getColor(R.color.toolbar),
                ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals("", ((TextView) activity.findViewById(R.id.toolbar_text)).getText().toString());
        // The file still opens at its first page despite the bad colour.
        assertEquals("Page 1/2", pageCount(activity));
    }
}
