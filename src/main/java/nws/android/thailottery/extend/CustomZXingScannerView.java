package nws.android.thailottery.extend;

import android.content.Context;
import android.graphics.Rect;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * Viewfinder for the scanner view (ZXingScannerView.createViewFinderView): the framing rect, where
 * codes are read and the border is drawn, is the given width x height centred in the view and
 * kept inside it.
 */
public class CustomZXingScannerView extends ViewFinderView {
    private final int mFrameWidth;
    private final int mFrameHeight;

    public CustomZXingScannerView(Context context, int width, int height) {
        super(context);
        mFrameWidth = width;
        mFrameHeight = height;
    }

    @Override
    public Rect getFramingRect() {
        int width = Math.min(mFrameWidth, getWidth());
        int height = Math.min(mFrameHeight, getHeight());
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
