/*
 * Draws a source bitmap scaled from srcRect into imageDisplayRect, overlays a freehand doodle
 * layer kept in an offscreen bitmap the size of the view, and in AI mode overlays outlines and
 * circles whose image coordinates are mapped into view coordinates by the native GetDoodlePosition
 * call. zoomImageRect and offsetImageRect rewrite imageDisplayRect from baseImageRect, and that
 * rectangle, together with originalRect, feeds both the bitmap drawing and the coordinate mapping.
 * Touch drawing expects startDoodle, then moveDoodle, then endDoodle, and each step appends
 * clamped view points to touchPoints. setViewSize must give a positive size before the doodle
 * layer is first created, because createBitmap rejects a zero width or height.
 */
package com.elviro.annetconsultation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.image.AISliceMode;
import com.elviro.annetconsultation.bean.image.NodePoint;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class DicomView extends View {
    /**
     * Native bridge: drawShapes and drawBound pass it coordinate arrays and read the mapped values
     * back from the same arrays.
     */
    private final DcmtkJni dcmtkJni = new DcmtkJni();
    /**
     * Offscreen layer that keeps every doodle stroke. initDoodleCanvas creates it lazily and
     * release frees it.
     */
    private Bitmap doodleBitmap;
    private Canvas doodleCanvas;
    private Paint doodlePaint;
    /**
     * Last clamped touch point of the stroke in progress; endDoodle and release set it back to -1.
     */
    private float lastX = -1f, lastY = -1f;
    /**
     * True from initDoodleCanvas until release; the touch and drawDoodle methods check it to
     * create the layer on first use.
     */
    private boolean canvasReady = false;
    /**
     * onDraw shows the doodle layer when either this flag or showDoodle is set. The touch methods
     * set this one to true, and drawDoodle sets it to false so that showDoodle alone decides.
     */
    private boolean doodleActive = false;
    private boolean showDoodle = false;
    private Path currentPath;
    /**
     * Gates drawBounds and drawShapes in onDraw; setAiModeData and setShapeDescs turn it on.
     */
    private boolean aiMode = false;
    /**
     * Clamped view coordinates of every manual stroke point. It is null until the doodle canvas
     * exists and again after release.
     */
    public List<PointF> touchPoints;
    /**
     * Outline lists that setAiModeData replaces as a whole and drawBounds strokes; bounds are
     * drawn before rois.
     */
    private final List<AISliceMode.Bound> bounds = new ArrayList<>();
    private final List<AISliceMode.Bound> rois = new ArrayList<>();
    /**
     * Set to currentImageNo each time a circle or outline is actually drawn. clearOnImageChange
     * compares the two numbers to tell whether the overlays belong to another image.
     */
    private int lastImageNo = 0;
    private int currentImageNo;
    /**
     * onDraw only checks that both are positive before drawing anything.
     */
    public int imageWidth = 0, imageHeight = 0;
    /**
     * 图像原始矩形
     * 图像真正显示矩形位置
     * 控件显示范围矩形
     */
    public Rect srcRect = new Rect();
    /**
     * originalRect is the image-side rectangle handed to the native mapping. savedOriginalRect
     * receives the visible crop in zoom case 2, and clippedRect receives the visible part of the
     * display rectangle.
     */
    public RectF originalRect = new RectF(), savedOriginalRect = new RectF(), imageDisplayRect = new RectF(), clippedRect = new RectF();
    /**
     * savedDisplayRect is the snapshot zoomImageRect restores from or re-centres on. viewBounds
     * starts at 0,0 and is sized by setViewSize.
     */
    private final RectF savedDisplayRect = new RectF(), viewBounds = new RectF();
    /**
     * zoomImageRect and offsetImageRect both work from this rectangle and never change it, so zoom
     * factors and offsets are absolute rather than cumulative.
     */
    public RectF baseImageRect = new RectF();
    public Bitmap sourceBitmap = null;
    private Paint strokePaint;
    private Paint textPaint;
    /**
     * Circle descriptors in image coordinates, drawn by drawShapes.
     */
    ArrayList<PACSSmallPicBean.ShapeDesc> shapeDescs = new ArrayList<>();

    /**
     * Both paint setups run here because they need the view's resources for their colours.
     */
    public DicomView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initDoodlePaint();
        initPaints();
    }

    /**
     * Keeps x inside both the displayed image and the view. Example: with left = 40, x = 10 gives
     * 40; with left = -30, x = -50 gives 0; with right past the view width, a larger x gives the
     * view width.
     */
    private float clampX(float x) {
        if (x < imageDisplayRect.left) {
            x = (imageDisplayRect.left < 0) ? 0 : imageDisplayRect.left;
        }
        if (x > imageDisplayRect.right) {
            x = (imageDisplayRect.right > viewBounds.width()) ? viewBounds.width() : imageDisplayRect.right;
        }
        return x;
    }

    /**
     * Clamps y the same way, using top, bottom and the view height.
     */
    private float clampY(float y) {
        if (y < imageDisplayRect.top) {
            y = (imageDisplayRect.top < 0) ? 0 : imageDisplayRect.top;
        }
        if (y > imageDisplayRect.bottom) {
            y = (imageDisplayRect.bottom > viewBounds.height()) ? viewBounds.height() : imageDisplayRect.bottom;
        }
        return y;
    }

    /**
     * Doodle strokes are opaque red and 6 px wide.
     */
    private void initDoodlePaint() {
        doodlePaint = new Paint(Paint.DITHER_FLAG);
        doodlePaint.setStyle(Paint.Style.STROKE);
        doodlePaint.setStrokeWidth(6f);
        doodlePaint.setColor(0xffff0000);
        doodlePaint.setAntiAlias(true);
    }

    /**
     * The CLEAR transfer mode makes drawPaint erase every pixel of the canvas to transparent; a
     * null canvas is ignored.
     */
    private void clearCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * For each descriptor, maps the centre and an edge point through the native call using the
     * current display and image rectangles. It draws a blue circle only when the call returns
     * true.
     */
    private void drawShapes(Canvas canvas) {
        if (shapeDescs == null || shapeDescs.size() < 1) {
            return;
        }
        for (PACSSmallPicBean.ShapeDesc shapeDesc : shapeDescs) {
            int xpos = shapeDesc.getxPos();
            int ypos = shapeDesc.getyPos();
            int Radii = shapeDesc.getRadii();

            // Both rectangles are packed as left, top, right, bottom: first the view-side one,
            // then the image-side one.
            float[] xyParam = new float[4];
            xyParam[0] = imageDisplayRect.left;
            xyParam[1] = imageDisplayRect.top;
            xyParam[2] = imageDisplayRect.right;
            xyParam[3] = imageDisplayRect.bottom;
            float[] originalXyParam = new float[4];
            originalXyParam[0] = originalRect.left;
            originalXyParam[1] = originalRect.top;
            originalXyParam[2] = originalRect.right;
            originalXyParam[3] = originalRect.bottom;
            // A second point sits one radius to the right on the same row. The array is read back
            // after the call, and the drawn radius is the mapped X distance between the two
            // points. Example: mapped 100 and 160 give radius 60.
            float[] fCoordinates = new float[4];
            fCoordinates[0] = xpos;
            fCoordinates[1] = ypos;
            fCoordinates[2] = xpos + Radii;
            fCoordinates[3] = ypos;
            Boolean positioned = dcmtkJni.GetDoodlePosition((int) (viewBounds.width()), (int) (viewBounds.height()), xyParam, originalXyParam, false, fCoordinates);
            float radius = fCoordinates[2] - fCoordinates[0];
            if (positioned) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setColor(getResources().getColor(R.color.blue));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(2f);
                canvas.drawCircle(fCoordinates[0], fCoordinates[1], radius, paint);
                // Marks the current image as drawn, so that clearOnImageChange keeps these
                // overlays.
                lastImageNo = currentImageNo;
            }
        }
    }

    /**
     * 绘制轮廓
     *
     * @param canvas
     * @param xyParamsX
     * @param bound
     * @param tag
     */
    private void drawBound(Canvas canvas, float[] xyParamsX, float[] xyParamsY, AISliceMode.Bound bound, String tag) {
        // Flattens the node points into x,y pairs, maps them in place through the native call, and
        // strokes them as a closed polygon. If the bound has a description, it labels the polygon
        // with "N" plus that text.
        if (bound == null) {
            return;
        }
        List<Float> points = new ArrayList<>();
        List<NodePoint> pointList = bound.getPointList();
        if (pointList != null && pointList.size() > 0) {
            for (NodePoint nodePoint : pointList) {
                points.add(nodePoint.getNodeX());
                points.add(nodePoint.getNodeY());
            }
            // The array holds 2n floats for n nodes, in the order x0, y0, x1, y1 and so on.
            float[] fCoordinatesX = new float[points.size()];
            int s = points.size();
            for (int i = 0; i < points.size(); i++) {
                fCoordinatesX[i] = points.get(i);
            }

            // The array is read back whatever the call returns.
            dcmtkJni.GetDoodlePosition((int) (viewBounds.width()), (int) (viewBounds.height()), xyParamsX, xyParamsY, false, fCoordinatesX);

            List<NodePoint> nodePoints = new ArrayList<>();
            // Steps by two so that each node is rebuilt from its mapped x,y pair.
            for (int i = 0; i < s; i += 2) {
                nodePoints.add(new NodePoint(fCoordinatesX[i], fCoordinatesX[i + 1]));
            }

            Path path = new Path();
            // pointList was checked to be non-empty, so a first point exists.
            NodePoint firstPoint = nodePoints.get(0);
            path.moveTo(firstPoint.getNodeX(), firstPoint.getNodeY());
            for (int i = 1; i < nodePoints.size(); i++) {
                path.lineTo(nodePoints.get(i).getNodeX(), nodePoints.get(i).getNodeY());
            }
            // Joining back to the first point closes the outline.
            path.lineTo(firstPoint.getNodeX(), firstPoint.getNodeY());
            canvas.drawPath(path, strokePaint);
            LogUtils.logInfoMessage("绘制新版AI涂鸦 lastImageNo = " + lastImageNo + "\tcurrentImageNo = " + currentImageNo);
            lastImageNo = currentImageNo;

            String name = bound.getDescription();
            if (!AppUtils.isEmpty(name)) {
                // The label anchor starts at the first point and takes the largest X and the
                // smallest Y, which may come from different points. Example: (10,50) and (30,20)
                // give (30,20), the top-right corner of the outline's box.
                NodePoint pointTop = new NodePoint(nodePoints.get(0).getNodeX(), nodePoints.get(0).getNodeY());
                for (int i = 0; i < nodePoints.size(); i++) {
                    NodePoint nodePoint = nodePoints.get(i);
                    if (pointTop.getNodeX() < nodePoint.getNodeX()) {
                        pointTop.setNodeX(nodePoint.getNodeX());
                    }
                    if (pointTop.getNodeY() > nodePoint.getNodeY()) {
                        pointTop.setNodeY(nodePoint.getNodeY());
                    }
                }
                // drawText uses y as the text baseline, so the label sits just above the anchor.
                canvas.drawText("N" + name, pointTop.getNodeX(), pointTop.getNodeY(), textPaint);
            }
        }
    }

    /**
     * 绘制轮廓
     *
     * @param canvas
     */
    private void drawBounds(Canvas canvas) {
        // Nothing is outlined unless the whole displayed image lies inside the view. Once the
        // image is zoomed or panned past any edge, bounds and ROIs disappear.
        if (this.imageDisplayRect.left < viewBounds.left ||
                this.imageDisplayRect.top < viewBounds.top ||
                this.imageDisplayRect.right > viewBounds.right ||
                this.imageDisplayRect.bottom > viewBounds.bottom) {

            return;
        }
        float[] xyParamsX = new float[]{ // 控件矩形
                this.imageDisplayRect.left,
                this.imageDisplayRect.top,
                this.imageDisplayRect.right,
                this.imageDisplayRect.bottom};

        float[] xyParamsY = new float[4]; // 图像矩形
        xyParamsY[0] = originalRect.left;
        xyParamsY[1] = originalRect.top;
        xyParamsY[2] = originalRect.right;
        xyParamsY[3] = originalRect.bottom;
        /**绘制新版AI异常点轮廓*/
        for (AISliceMode.Bound bound : bounds) {
            // Bounds and ROIs share strokePaint, so both are drawn in dark red.
            drawBound(canvas, xyParamsX, xyParamsY, bound, "boundsPoint");
        }

        /**绘制新版AI异常点感兴趣区*/
        for (AISliceMode.Bound roi : rois) {
            drawBound(canvas, xyParamsX, xyParamsY, roi, "roisPoint");
        }

    }

    /**
     * strokePaint outlines the AI contours at 4 px; textPaint fills their labels. Both are dark
     * red at 14 dp.
     */
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(getResources().getColor(R.color.red_dark));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(4f);
        strokePaint.setTextSize(DialogUtils.dpToPx(14.0f));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(getResources().getColor(R.color.red_dark));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(1f);
        textPaint.setTextSize(DialogUtils.dpToPx(14.0f));
    }

    /**
     * Draws a stroke given as flat x,y pairs onto the doodle layer; an empty or odd-length array
     * is logged and ignored. These coordinates are used as given and, unlike the touch methods,
     * are not clamped or added to touchPoints.
     */
    public void drawDoodle(float[] fCoordinates, boolean isAddNewPoint) {
        if (fCoordinates.length <= 0 || fCoordinates.length % 2 != 0) {
            Log.e("DICOM", "DrawDoodle fCoordinates.length:" + fCoordinates.length);
            return;
        }
        if (!canvasReady) {
            initDoodleCanvas();
        }
        // From here on, the layer's visibility depends only on showDoodle.
        doodleActive = false;
        Path path = new Path();
        float pointX = fCoordinates[0];
        float pointY = fCoordinates[1];
        path.moveTo(pointX, pointY);
        doodleCanvas.drawPath(path, doodlePaint);
        doodleCanvas.drawPoint(pointX, pointY, doodlePaint);
        // One pair draws a dot and two pairs a straight line. Longer inputs are smoothed with
        // quadratic segments to midpoints; example: 6 values run the loop with i = 2 and i = 4.
        if (fCoordinates.length == 2) {
            pointX = fCoordinates[0];
            pointY = fCoordinates[1];
        } else if (fCoordinates.length == 4) {
            pointX = fCoordinates[2];
            pointY = fCoordinates[3];
        } else {
            for (int i = 2; i < fCoordinates.length; i += 2) {
                float nextX = fCoordinates[i];
                float nextY = fCoordinates[i + 1];
                float midX = (pointX + nextX) / 2;
                float midY = (pointY + nextY) / 2;
                path.quadTo(pointX, pointY, midX, midY);
                doodleCanvas.drawPath(path, doodlePaint);
                pointX = nextX;
                pointY = nextY;
            }
        }
        // The final segment reaches the last point. With 4 values this is the straight line
        // between the two pairs; with 2 it has zero length, and the earlier drawPoint leaves a
        // dot.
        path.lineTo(pointX, pointY);
        doodleCanvas.drawPath(path, doodlePaint);
        // When isAddNewPoint is false, the stroke is drawn into the bitmap but stays hidden until
        // setDoodleVisible(true) and a redraw.
        showDoodle = isAddNewPoint;
        if (showDoodle) {
            invalidate();
        }
    }

    /**
     * Writes the overlap into dst and leaves both inputs unchanged. It returns false and leaves
     * dst untouched when either rectangle is empty or they only touch or are apart. Example:
     * (0,0,100,100) and (50,50,200,200) give (50,50,100,100).
     */
    public boolean intersectRect(RectF src1, RectF src2, RectF dst) {
        if (src1.isEmpty() || src2.isEmpty() || src1.right <= src2.left || src1.left >= src2.right || src1.bottom <= src2.top || src1.top >= src2.bottom) {

            return false;
        }
        dst.left = Math.max(src1.left, src2.left);
        dst.right = Math.min(src1.right, src2.right);
        dst.top = Math.max(src1.top, src2.top);
        dst.bottom = Math.min(src1.bottom, src2.bottom);
        return true;
    }

    /**
     * Example: with a base left of 100, an offX of 20 gives a left of 120 no matter how often it
     * is called.
     */
    public void offsetImageRect(float offX, float offY) {
        imageDisplayRect.left = baseImageRect.left + offX;
        imageDisplayRect.right = baseImageRect.right + offX;
        imageDisplayRect.top = baseImageRect.top + offY;
        imageDisplayRect.bottom = baseImageRect.bottom + offY;
    }

    /**
     * Takes effect only on the next redraw, because no invalidate is made here.
     */
    public void setDoodleVisible(boolean isShowDoodle) {
        showDoodle = isShowDoodle;
    }

    /**
     * This size later fixes the doodle bitmap's dimensions, so it must be set before the first
     * doodle.
     */
    public void setViewSize(int w, int h) {
        this.viewBounds.set(0, 0, w, h);
    }

    /**
     * ARGB_4444 keeps an alpha channel, so untouched pixels stay transparent over the image.
     * Creating the layer also starts a new touchPoints list.
     */
    public void initDoodleCanvas() {
        if (!canvasReady) {
            doodleCanvas = new Canvas();
            doodleCanvas.drawColor(Color.TRANSPARENT);
            doodleCanvas.save();
            doodleBitmap = Bitmap.createBitmap((int) (viewBounds.width()), (int) (viewBounds.height()), Bitmap.Config.ARGB_4444);
            doodleCanvas.setBitmap(doodleBitmap);
            canvasReady = true;
            touchPoints = new ArrayList<>();
        }
    }

    /**
     * Scales the corners of baseImageRect about center to form the new display rectangle. It
     * returns -1 for a non-positive factor or degenerate rectangles, 1 when a tiny result is
     * enlarged to a minimum, 2 when a scale beyond 20 is limited, and 0 otherwise.
     */
    public int zoomImageRect(float factor, PointF center) {
        // Snapshots taken here serve the -1 restore and the re-centring below.
        savedDisplayRect.set(imageDisplayRect);
        savedOriginalRect.set(originalRect);
        PointF newPoint = new PointF();
        newPoint.x = baseImageRect.left;
        newPoint.y = baseImageRect.top;
        // scalePoint reports failure only for a factor of 0 or less. imageDisplayRect has not been
        // touched yet, so nothing needs restoring.
        if (scalePoint(factor, center, newPoint)) {
            return -1;
        }
        imageDisplayRect.left = newPoint.x;
        imageDisplayRect.top = newPoint.y;
        newPoint.x = baseImageRect.right;
        newPoint.y = baseImageRect.bottom;
        if (scalePoint(factor, center, newPoint)) {
            imageDisplayRect.set(savedDisplayRect);
            return -1;
        }
        imageDisplayRect.right = newPoint.x;
        imageDisplayRect.bottom = newPoint.y;

        float imgWidth, imgHeight, viewWidth, viewHeight;
        imgWidth = originalRect.width();
        imgHeight = originalRect.height();
        viewWidth = imageDisplayRect.width();
        viewHeight = imageDisplayRect.height();

        if (imgWidth <= 0 || imgHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            // Falls back to the unzoomed rectangle when either size is empty.
            imageDisplayRect.set(baseImageRect);
            return -1;
        }

        // The scale is the ratio of the display diagonal to the image diagonal. Example: a 300x400
        // image (diagonal 500) shown at 600x800 (diagonal 1000) gives 2.0.
        double OriginalDiagonal = Math.sqrt(imgWidth * imgWidth + imgHeight * imgHeight);
        double DisplayDiagonal = Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);

        int nMinCorner = 10;
        float fMinRatio = DcmtkJni.fMinRatio;

        double scaledRate = DisplayDiagonal / OriginalDiagonal;

        int ret = 0;
        // Case 1 is a display side under 20 px while the scale is at or below fMinRatio; case 2 is
        // a scale above 20.
        if ((scaledRate > 20) || ((viewWidth < 20 || viewHeight < 20) && scaledRate <= fMinRatio)) {
            float imgRatio = viewWidth / viewHeight;
            float newDisplayHalfSize = nMinCorner;

            ret = 1;
            if (scaledRate > 20) {
                // Case 2 makes the display's shorter side 20 times the matching image side.
                // Example: a 512-wide image in a portrait display gives a half width of 5120.
                newDisplayHalfSize = ((viewWidth < viewHeight) ? imgWidth : imgHeight) * 20 / 2;
                ret = 2;
            }
            // The limited rectangle is centred on the display centre from before the zoom, not on
            // the pinch centre.
            float imgCenterX = savedDisplayRect.left + savedDisplayRect.width() / 2;
            float imgCenterY = savedDisplayRect.top + savedDisplayRect.height() / 2;
            // The shorter display side gets the half size and the longer side is scaled by the
            // aspect ratio. Example: for 200x400 (ratio 0.5) and half size 10, the result is
            // 20x40.
            if (viewWidth < viewHeight) {
                imageDisplayRect.left = imgCenterX - newDisplayHalfSize;
                imageDisplayRect.top = imgCenterY - newDisplayHalfSize / imgRatio;
                imageDisplayRect.right = imgCenterX + newDisplayHalfSize;
                imageDisplayRect.bottom = imgCenterY + newDisplayHalfSize / imgRatio;
            } else {
                imageDisplayRect.left = imgCenterX - newDisplayHalfSize * imgRatio;
                imageDisplayRect.top = imgCenterY - newDisplayHalfSize;
                imageDisplayRect.right = imgCenterX + newDisplayHalfSize * imgRatio;
                imageDisplayRect.bottom = imgCenterY + newDisplayHalfSize;
            }
            // clippedRect keeps this whole rectangle unless case 2 replaces it with the visible
            // part.
            clippedRect.set(imageDisplayRect);

            // Case 2 turns the visible part of the display back into image units in
            // savedOriginalRect. Example: with wRatio 20, a clip at 0 and a display left of -200
            // move the crop left by 10 image units.
            if (2 == ret) {
                viewWidth = imageDisplayRect.width();
                viewHeight = imageDisplayRect.height();
                float wRatio = viewWidth / imgWidth;
                float hRatio = viewHeight / imgHeight;

                // If there is no overlap, the return value goes unchecked and clippedRect keeps
                // the rectangle set above.
                intersectRect(imageDisplayRect, viewBounds, clippedRect);
                viewWidth = clippedRect.width();
                viewHeight = clippedRect.height();

                float cropLeft = savedOriginalRect.left;
                float cropTop = savedOriginalRect.top;
                cropLeft = cropLeft + (clippedRect.left - imageDisplayRect.left) / wRatio;
                cropTop = cropTop + (clippedRect.top - imageDisplayRect.top) / hRatio;
                savedOriginalRect.left = cropLeft;
                savedOriginalRect.top = cropTop;

                // Both axes are divided by the same ratio, chosen by the clipped rectangle's
                // orientation.
                if (viewWidth < viewHeight) {
                    savedOriginalRect.right = cropLeft + viewWidth / wRatio;
                    savedOriginalRect.bottom = cropTop + viewHeight / wRatio;
                } else {
                    savedOriginalRect.right = cropLeft + viewWidth / hRatio;
                    savedOriginalRect.bottom = cropTop + viewHeight / hRatio;
                }
            }
        }
        invalidate();
        return ret;
    }

    /**
     * Moves changePoint in place by rate relative to midPoint, and returns true only when rate is
     * 0 or less. Example: point (100,0), mid (50,0) and rate 2 give (150,0).
     */
    public boolean scalePoint(float rate, PointF midPoint, PointF changePoint) {
        if (rate == 1) {
            return false;
        }
        if (rate <= 0) {
            return true;
        }
        changePoint.x = (changePoint.x - midPoint.x) * rate + midPoint.x;
        changePoint.y = (changePoint.y - midPoint.y) * rate + midPoint.y;
        return false;
    }

    /**
     * Erases the doodle layer and empties touchPoints, shapeDescs, bounds and rois. aiMode and the
     * doodle bitmap stay as they are.
     */
    public void clearAll() {
        if (doodleCanvas != null) {
            clearCanvas(doodleCanvas);
        }
        if (touchPoints != null) {
            LogUtils.logInfoMessage("清空手动涂鸦记录点");
            touchPoints.clear();
        }
        if (shapeDescs != null && shapeDescs.size() > 0) {
            LogUtils.logInfoMessage("清空腾讯AI异常点 lastImageNo = " + lastImageNo + "\tcurrentImageNo = " + currentImageNo);
            shapeDescs.clear();
        }
        if (bounds != null && bounds.size() > 0) {
            LogUtils.logInfoMessage("清空新版AI异常点 boundsPoint");
            bounds.clear();
        }
        if (rois != null && rois.size() > 0) {
            LogUtils.logInfoMessage("清空新版AI异常点 roisPoint");
            rois.clear();
        }
        invalidate();
    }

    /**
     * clearAll does not update lastImageNo, so each call keeps clearing until an overlay is drawn
     * for the current image.
     */
    public void clearOnImageChange() {
        if (lastImageNo == currentImageNo) {
            return;
        }
        clearAll();
    }

    /**
     * Replaces both outline lists with the slice's lists and turns AI mode on. It redraws only
     * when at least one outline was added.
     */
    public void setAiModeData(AISliceMode aiSliceMode) {
        aiMode = true;
        bounds.clear();
        rois.clear();

        // These locals shadow the fields, so the fields are reached through this.
        List<AISliceMode.Bound> bounds = aiSliceMode.getBounds();
        if (bounds != null && bounds.size() > 0) {
            this.bounds.addAll(bounds);
        }

        List<AISliceMode.Bound> rois = aiSliceMode.getRois();
        if (rois != null && rois.size() > 0) {
            this.rois.addAll(rois);
        }

        if (this.bounds.size() > 0 || this.rois.size() > 0) {
            LogUtils.logInfoMessage("添加数据完成，准备绘制新版AI涂鸦 lastImageNo = " + lastImageNo + "\tcurrentImageNo = " + currentImageNo);
            invalidate();
        }
    }

    /**
     * Draws nothing beyond the superclass until the image size is positive and a bitmap is set.
     * After that the layers are drawn in order, each over the last: black fill, image, doodle
     * layer, outlines, circles.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageWidth > 0 && imageHeight > 0 && sourceBitmap != null) {
            clearCanvas(canvas);
            canvas.drawColor(Color.BLACK);
            // Turns on anti-aliasing and bitmap filtering for the scaled image draw.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(sourceBitmap, srcRect, imageDisplayRect, null);
            if (canvasReady && doodleBitmap != null && (doodleActive || showDoodle)) {
                // The doodle bitmap matches the view size and is drawn 1:1, so doodles stay in
                // view coordinates and do not follow zoom or offset.
                Rect rect = new Rect((int) viewBounds.left, (int) viewBounds.top, (int) (viewBounds.right), (int) (viewBounds.bottom));
                canvas.drawBitmap(doodleBitmap, rect, viewBounds, null);
            }
            if (aiMode) {
                drawBounds(canvas);
                drawShapes(canvas);
            }
        }
    }

    /**
     * Copies the descriptors into this view's own list, so later changes to the caller's list do
     * not reach the drawing.
     */
    public void setShapeDescs(ArrayList<PACSSmallPicBean.ShapeDesc> shapeDescs) {
        aiMode = true;
        this.shapeDescs.clear();
        if (shapeDescs != null && shapeDescs.size() > 0) {
            this.shapeDescs.addAll(shapeDescs);
        }
        invalidate();
    }

    /**
     * Redraws only when the mode actually changes.
     */
    public void setAIMode(boolean AIMode) {
        if (this.aiMode != AIMode) {
            this.aiMode = AIMode;
            invalidate();
        }
    }

    /**
     * Triggers no redraw; pair it with clearOnImageChange to drop overlays drawn for the previous
     * image.
     */
    public void setCurrentImageNo(int currentImageNo) {
        this.currentImageNo = currentImageNo;
    }

    /**
     * Starts a stroke at the clamped point, draws a dot there and records the point, creating the
     * doodle layer first if needed.
     */
    public void startDoodle(float x, float y) {
        if (!canvasReady) {
            initDoodleCanvas();
        }
        doodleActive = true;
        currentPath = new Path();
        lastX = clampX(x);
        lastY = clampY(y);
        currentPath.moveTo(lastX, lastY);
        doodleCanvas.drawPath(currentPath, doodlePaint);
        doodleCanvas.drawPoint(lastX, lastY, doodlePaint);
        invalidate();
        PointF point = new PointF(lastX, lastY);
        touchPoints.add(point);
    }

    /**
     * Without a stroke in progress, this starts one. A repeated point is skipped, so no duplicates
     * are recorded. Each segment curves through the last point and ends at the midpoint; example:
     * last (0,0) and new (10,20) end the curve at (5,10).
     */
    public void moveDoodle(float x, float y) {
        doodleActive = true;
        if (currentPath == null) {
            startDoodle(x, y);
            return;
        }
        x = clampX(x);
        y = clampY(y);
        if (lastX == x && lastY == y) {
            return;
        }
        float midX = (lastX + x) / 2;
        float midY = (lastY + y) / 2;
        currentPath.quadTo(lastX, lastY, midX, midY);
        doodleCanvas.drawPath(currentPath, doodlePaint);
        invalidate();
        lastX = x;
        lastY = y;
        PointF point = new PointF(x, y);
        touchPoints.add(point);
    }

    /**
     * The drawn curve stops at the midpoint between the last point and the release point, while
     * the release point itself is recorded. doodleActive stays true, so the layer keeps showing
     * after the stroke.
     */
    public void endDoodle(float x, float y) {
        if (currentPath != null) {
            x = clampX(x);
            y = clampY(y);
            float midX = (lastX + x) / 2;
            float midY = (lastY + y) / 2;
            currentPath.quadTo(lastX, lastY, midX, midY);
            doodleCanvas.drawPath(currentPath, doodlePaint);
            invalidate();
            PointF point = new PointF(x, y);
            touchPoints.add(point);
        }
        lastX = lastY = -1;
        currentPath = null;
        doodleActive = true;
    }

    /**
     * Once the bitmap is cleared, onDraw skips all drawing until a new sourceBitmap is set.
     */
    public void recycleImage() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
            System.gc();
        }
    }

    /**
     * Only acts once the layer exists. The next startDoodle or drawDoodle creates a fresh layer
     * and a new touchPoints list.
     */
    public void release() {
        if (canvasReady) {
            clearCanvas(doodleCanvas);
            doodleBitmap.recycle();
            doodleBitmap = null;
            doodleCanvas = null;
            currentPath = null;
            canvasReady = false;
            doodleActive = false;
            lastX = lastY = -1f;

            touchPoints.clear();
            touchPoints = null;
        }
    }
}
