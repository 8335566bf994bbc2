package ru.renvatra.reload.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Square crop frame laid over the photo of the editor. The photo is shown fit-centre in its
 * ImageView, which starts below the toolbar; the frame's side is the photo's shorter side, so it
 * slides only along the longer one: vertically for a portrait photo, horizontally otherwise.
 * Coordinates in and out are the frame's top-left corner in pixels of the photo itself.
 */
public class FragmentCropView extends View {

    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";

    private ImageView photoView;
    private int toolbarHeight;
    private String currentPhotoMode = LANDSCAPE;

    /** Photo pixels to screen pixels. */
    private float scale;
    /** The photo as drawn, in the parent's coordinates. */
    private float photoLeft;
    private float photoTop;
    private float photoWidth;
    private float photoHeight;
    private int side;

    private int lastBitmapWidth = -1;
    private int lastBitmapHeight = -1;
    private int lastViewWidth = -1;
    private int lastViewHeight = -1;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FragmentCropView(Context context) {
        this(context, null);
    }

    public FragmentCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setColor(Color.BLACK);
        outerPaint.setStrokeWidth(4 * density);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStrokeWidth(2 * density);
    }

    public void initCropView(ImageView photoView, int toolbarHeight) {
        this.photoView = photoView;
        this.toolbarHeight = toolbarHeight;
    }

    /**
     * Fits the frame to the photo as drawn. With useModelPosition the frame goes to x, y;
     * otherwise (a rotated photo) it is centred. Nothing changes while the photo and its view keep
     * their sizes, so the user's moves survive later layout passes.
     */
    public void adjustSizeAndPosition(int bitmapWidth, int bitmapHeight, int x, int y, boolean useModelPosition) {
        if (photoView == null || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        int viewWidth = photoView.getWidth();
        int viewHeight = photoView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (bitmapWidth == lastBitmapWidth && bitmapHeight == lastBitmapHeight
                && viewWidth == lastViewWidth && viewHeight == lastViewHeight) {
            return;
        }
        lastBitmapWidth = bitmapWidth;
        lastBitmapHeight = bitmapHeight;
        lastViewWidth = viewWidth;
        lastViewHeight = viewHeight;

        scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        photoWidth = bitmapWidth * scale;
        photoHeight = bitmapHeight * scale;
        photoLeft = photoView.getLeft() + (viewWidth - photoWidth) / 2f;
        photoTop = toolbarHeight + (viewHeight - photoHeight) / 2f;
        currentPhotoMode = bitmapHeight > bitmapWidth ? PORTRAIT : LANDSCAPE;

        side = (int) Math.min(photoWidth, photoHeight);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams.width != side || layoutParams.height != side) {
            layoutParams.width = side;
            layoutParams.height = side;
            setLayoutParams(layoutParams);
        }

        if (useModelPosition) {
            moveToX(photoLeft + x * scale);
            moveToY(photoTop + y * scale);
        } else {
            moveToX(photoLeft + (photoWidth - side) / 2f);
            moveToY(photoTop + (photoHeight - side) / 2f);
        }
    }

    public String getCurrentPhotoMode() {
        return currentPhotoMode;
    }

    /** Moves the frame, kept inside the photo. */
    public void moveToX(float x) {
        setX(Math.max(photoLeft, Math.min(x, photoLeft + photoWidth - side)));
    }

    /** Moves the frame, kept inside the photo. */
    public void moveToY(float y) {
        setY(Math.max(photoTop, Math.min(y, photoTop + photoHeight - side)));
    }

    /**
     * The frame's top-left corner in pixels of the photo.
     */
    public Point getRealCoordinates() {
        if (scale == 0) {
            return new Point(0, 0);
        }
        int x = Math.round((getX() - photoLeft) / scale);
        int y = Math.round((getY() - photoTop) / scale);
        return new Point(Math.max(0, x), Math.max(0, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = outerPaint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outerPaint);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, innerPaint);
    }
}
