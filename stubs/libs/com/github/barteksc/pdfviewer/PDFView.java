// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer, not on Maven Central). It
// shows the first chosen page of a PDF file, drawn with Android's PdfRenderer, scaled to the view's
// width; paging and zoom are not there.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {
    private Bitmap page;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void show(File file, int pageIndex) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            if (pageIndex < 0 || pageIndex >= renderer.getPageCount()) {
                return;
            }
            try (PdfRenderer.Page pdfPage = renderer.openPage(pageIndex)) {
                int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page = bitmap;
            }
        } catch (IOException | RuntimeException e) {
            page = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            canvas.drawBitmap(page, 0, 0, null);
        }
    }

    /** Options for loading a file. */
    public class Configurator {
        private final File file;
        private int[] pages;
        private int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator pages(int... pageNumbers) {
            pages = pageNumbers;
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** A single page has nothing to swipe to. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /** Shows the default page among the chosen ones, or the first chosen one if it is out of range. */
        public void load() {
            int index = defaultPage;
            if (pages != null && pages.length > 0) {
                index = pages[defaultPage >= 0 && defaultPage < pages.length ? defaultPage : 0];
            }
            show(file, index);
        }
    }
}
