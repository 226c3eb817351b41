/*
 * Draws a bitmap scaled to fit the screen, lays an adjustable crop box over it, and reports that
 * box back in bitmap pixel coordinates. The constructor derives margins and handle sizes from the
 * shorter screen side, scales the bitmap to fit the width and the height left after the toolbar
 * and menu, and starts the box over the whole image. A touch grabs a corner, a side handle (free
 * mode only) or the inside of the box. moveHandle, moveCrop and applyAspectRatio edit the four
 * corner points, then updateHandles re-derives the side midpoints and their rectangles. setMode
 * picks an aspect ratio for modes 1 to 10, which both resets the box and ties corner drags to that
 * ratio.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import kirakira.sparkle.effects.glitter.overlay.photo.R;

public class CropView extends View {

    final float cornerScale = 2f;
    Bitmap bitmap;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stay zero when no bitmap is available, so onMeasure then sizes the view to the margin alone.
     */
    int bitmapWidth, bitmapHeight;
    /**
     * Screen pixels per bitmap pixel; the get*Pos methods divide by it to map screen offsets back
     * to the bitmap.
     */
    float displayScale = 1.0f;
    Matrix bitmapMatrix;
    Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint borderPaint;
    Paint clearPaint;
    int width, height;
    float handleWidth, handleHeight;
    float cornerRadius;
    // bounding box
    PointF topLeft, bottomLeft, topRight, bottomRight;
    PointF startTopLeft;
    /**
     * Screen edges of the displayed image; corner moves and box drags are held between
     * imageLeft/imageTop and these values.
     */
    int rightBound, bottomBound;
    // gets set to the touched object
    // ie. one of the corner/side handles or null if no handle was touched.
    PointF activeHandle;
    // side handles
    PointF leftMid, rightMid, topMid, bottomMid;
    RectF topHandle, bottomHandle, leftHandle, rightHandle;
    /**
     * Screen offset of the image's top-left, equal to halfMargin once the constructor has run.
     */
    int imageLeft, imageTop;
    /**
     * The defaults here are replaced in the constructor by values derived from the screen size.
     */
    int margin = 50;
    int halfMargin = 25;
    /**
     * 0 is free cropping with side handles; 1 to 10 fix the box to an aspect ratio.
     */
    int mode = 0;
    int rotation = 0;
    /**
     * Width divided by height, applied whenever mode is not 0.
     */
    float aspectRatio = 1.0f;
    float scaledWidth, scaledHeight;
    /**
     * Last touch point while dragging the box; it is advanced on each move, so each moveCrop gets
     * only the step since the previous event.
     */
    float downX, downY;
    boolean dragging = false;
    Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also sets the touch hit area, since a hit counts when the squared distance is below 2·r², a
     * radius of about 1.41·r around each handle centre.
     */
    float handleRadius = 25f;
    /**
     * Smallest width and height the box may shrink to when a corner moves.
     */
    float minCropSize = 70f;
    /**
     * Multiplies every reported edge, so positions refer to the image before it was sampled down
     * for display.
     */
    public int scaleFactor = 1;
    boolean moved;

    public CropView(Context context, String imagePath, int deviceWidth, int deviceHeight,
                    Bitmap image, int sampleSize) {
        super(context);

        imageLeft = halfMargin;
        imageTop = imageLeft;

        gridPaint.setStrokeWidth(3f);
        gridPaint.setColor(Color.WHITE);

        borderPaint = new Paint(gridPaint);
        borderPaint.setStrokeWidth(4f);

        handlePaint.setColor(Color.WHITE);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT erases the destination wherever it draws, which is used to punch the crop box
        // out of the dark overlay.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // All sizes scale with the shorter screen side, e.g. 1080 x 1920 gives minimumSide 1080,
        // margin 72, halfMargin 36, handleRadius 36, minCropSize 180, handleHeight 27, handleWidth
        // 36 and cornerRadius 21.6.
        float minimumSide = Math.min(deviceWidth, deviceHeight);

        margin = (int) (minimumSide / 15f);
        // An odd margin drops by one, e.g. 75 becomes 74, so halfMargin splits it exactly and the
        // image sits centred in the measured view.
        if (margin % 2 == 1) {
            margin--;
        }

        halfMargin = margin / 2;
        imageLeft = halfMargin;
        imageTop = halfMargin;

        handleRadius = halfMargin;
        minCropSize = minimumSide / 6f;
        handleHeight = minimumSide / 40f;
        handleWidth = minimumSide / 30f;
        cornerRadius = minimumSide / 50f;

        width = deviceWidth;
        height = deviceHeight;


        // A null image makes the view decode from imagePath itself; the one-element arrays carry
        // back the sample scale and rotation the decoder reports.
        if (image == null) {
            // Load the bitmap
            int scale[] = new int[1];
            int rotateDegree[] = new int[1];
            int targetSize = BitmapUtils.getTargetSize(context);
            bitmap = BitmapUtils.decodeBitmap(imagePath, targetSize, scale, rotateDegree);
            scaleFactor = scale[0];
            rotation = rotateDegree[0];
        } else {
            bitmap = image;
            scaleFactor = sampleSize;
        }


        // Vertical room for the image loses 1.2 times the crop button size and the toolbar height.
        float toolbarHeight = context.getResources().getDimension(R.dimen.crop_button_size) * 1.2f;
        float menuHeight = context.getResources().getDimension(R.dimen.toolbar_height);

        // The corner points, side handles and bounds are only created when a bitmap is available;
        // without them the view draws no crop and takes no touch.
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // The smaller fit ratio wins so the whole bitmap fits both ways. For example a 2000 x
            // 1500 bitmap on 1080 x 1920 with margin 72 and 300 px of bars gives 1008/2000 = 0.504
            // against 1548/1500 ≈ 1.032, so the image shows at 1008 x 756. A small bitmap can get
            // a scale above 1.
            displayScale = Math.min(
                    (deviceWidth - margin) / (float) bitmapWidth,
                    (deviceHeight - margin - toolbarHeight - menuHeight) / (float) bitmapHeight
            );

            // Scale first, then translate, so the image's top-left lands at (halfMargin,
            // halfMargin), matching imageLeft and imageTop.
            bitmapMatrix = new Matrix();
            bitmapMatrix.postScale(displayScale, displayScale);
            bitmapMatrix.postTranslate(halfMargin, halfMargin);

            scaledWidth = Math.round(bitmapWidth * displayScale);
            scaledHeight = Math.round(bitmapHeight * displayScale);

            // The box starts covering the whole displayed image.
            startTopLeft = new PointF(imageLeft, imageTop);
            topLeft = new PointF(imageLeft, imageTop);
            bottomLeft = new PointF(imageLeft, imageTop + scaledHeight);
            topRight = new PointF(imageLeft + scaledWidth, imageTop);
            bottomRight = new PointF(imageLeft + scaledWidth, imageTop + scaledHeight);
            rightBound = (int) (scaledWidth + imageLeft);
            bottomBound = (int) (scaledHeight + imageTop);

            // mid-handles
            leftMid = new PointF(imageLeft, imageTop + (scaledHeight / 2f));
            rightMid = new PointF(rightBound, imageTop + (scaledHeight / 2f));
            topMid = new PointF(imageLeft + (scaledWidth / 2f), imageTop);
            // The handle rectangles below are centred on these midpoints: top and bottom bars are
            // 2·handleWidth wide and 2·handleHeight tall, left and right bars the reverse.
            bottomMid = new PointF(imageLeft + (scaledWidth / 2f), bottomBound);

            // top-middle
            topHandle = new RectF(topMid.x - handleWidth,
                    topMid.y - handleHeight,
                    topMid.x + handleWidth,
                    topMid.y + handleHeight);

            // bottom-middle
            bottomHandle = new RectF(bottomMid.x - handleWidth,
                    bottomMid.y - handleHeight,
                    bottomMid.x + handleWidth,
                    bottomMid.y + handleHeight);

            // left-middle
            leftHandle = new RectF(leftMid.x - handleHeight,
                    leftMid.y - handleWidth,
                    leftMid.x + handleHeight,
                    leftMid.y + handleWidth);

            // right-middle
            rightHandle = new RectF(rightMid.x - handleHeight,
                    rightMid.y - handleWidth,
                    rightMid.x + handleHeight,
                    rightMid.y + handleWidth);
        }
    }

    /**
     * Resets the box to the largest rectangle of aspectRatio that fits the displayed image,
     * centred along the axis with room to spare. For example, 1008 x 756 at 16:9 gives 1.333 <
     * 1.778, so it keeps the full width and uses height round(1008 / 1.778) = 567, offset by delta
     * (756 − 567) / 2 = 94.5 from the top.
     */
    private void applyAspectRatio() {
        // Without a bitmap no corners exist, so there is nothing to reshape.
        if (topLeft == null) {
            return;
        }
        topLeft.x = halfMargin;
        topLeft.y = halfMargin;
        bottomLeft.x = halfMargin;
        topRight.y = halfMargin;

        // With ratio 1 and the same 1008 x 756 image, 1.333 > 1, so the box becomes 756 wide and
        // sits delta 126 in from each side.
        if ((scaledWidth / scaledHeight) > aspectRatio) {
            // Image wider than the ratio: full height, reduced width
            int reducedWidth = Math.round(scaledHeight * aspectRatio);
            float delta = (scaledWidth - reducedWidth) / 2f;
            bottomLeft.x = imageLeft + delta;
            topLeft.x = imageLeft + delta;
            bottomLeft.y = bottomBound;
            bottomRight.y = bottomBound;
            topRight.x = topLeft.x + aspectRatio * scaledHeight;
            bottomRight.x = topLeft.x + aspectRatio * scaledHeight;
        } else {
            int reducedHeight = Math.round(scaledWidth / aspectRatio);
            float delta = (scaledHeight - reducedHeight) / 2f;
            topLeft.y = imageTop + delta;
            topRight.y = imageTop + delta;
            bottomLeft.y = topRight.y + scaledWidth / aspectRatio;
            bottomRight.y = topRight.y + scaledWidth / aspectRatio;
            bottomRight.x = rightBound;
            topRight.x = rightBound;
        }
        // Corners changed, so the side midpoints and their rectangles must follow before the next
        // draw or hit test.
        updateHandles();
    }

    /**
     * Tests top-left, bottom-left, top-right, then bottom-right, and returns the first corner
     * within the hit radius, so where hit areas overlap the earlier corner wins. It returns the
     * corner object itself, which moveHandle recognises by identity.
     */
    PointF findCornerAt(float x, float y) {
        if ((x - topLeft.x) * (x - topLeft.x) + (y - topLeft.y) * (y - topLeft.y) < handleRadius * handleRadius * 2f) {
            return topLeft;
        }
        if ((x - bottomLeft.x) * (x - bottomLeft.x) + (y - bottomLeft.y) * (y - bottomLeft.y) < handleRadius * handleRadius * 2f) {
            return bottomLeft;
        }
        if ((x - topRight.x) * (x - topRight.x) + (y - topRight.y) * (y - topRight.y) < handleRadius * handleRadius * 2f) {
            return topRight;
        }
        if ((x - bottomRight.x) * (x - bottomRight.x) + (y - bottomRight.y) * (y - bottomRight.y) < handleRadius * handleRadius * 2f) {
            return bottomRight;
        }
        return null;
    }

    /**
     * Re-derives the side midpoints and their rectangles from the four corners, which are the
     * state the move methods treat as the box; left and right midpoints sit at half the box
     * height, top and bottom at half its width.
     */
    void updateHandles() {
        rightMid.x = topRight.x;
        leftMid.x = topLeft.x;
        topMid.y = topLeft.y;
        bottomMid.y = bottomLeft.y;

        rightMid.y = leftMid.y = topLeft.y + (bottomLeft.y - topLeft.y) / 2f;
        bottomMid.x = topMid.x = topLeft.x + (topRight.x - topLeft.x) / 2f;

        topHandle.set(topMid.x - handleWidth,
                topMid.y - handleHeight,
                topMid.x + handleWidth,
                topMid.y + handleHeight);

        bottomHandle.set(bottomMid.x - handleWidth,
                bottomMid.y - handleHeight,
                bottomMid.x + handleWidth,
                bottomMid.y + handleHeight);

        leftHandle.set(leftMid.x - handleHeight,
                leftMid.y - handleWidth,
                leftMid.x + handleHeight,
                leftMid.y + handleWidth);

        rightHandle.set(rightMid.x - handleHeight,
                rightMid.y - handleWidth,
                rightMid.x + handleHeight,
                rightMid.y + handleWidth);
    }

    /**
     * Clamps the touch to the displayed image, then maps a side handle to the corner it drives
     * with one axis pinned: left and top move topLeft, right and bottom move bottomRight, so only
     * one edge shifts. A move that would leave the box under minCropSize in either direction is
     * dropped rather than clamped.
     */
    void moveHandle(PointF handle, float x, float y) {
        if (x < imageLeft) x = imageLeft;
        if (x > rightBound) x = rightBound;
        if (y < imageTop) y = imageTop;
        if (y > bottomBound) y = bottomBound;

        if (handle == leftMid) {
            handle = topLeft;
            y = topLeft.y;
        } else if (handle == rightMid) {
            handle = bottomRight;
            y = bottomRight.y;
        } else if (handle == topMid) {
            handle = topLeft;
            x = topLeft.x;
        } else if (handle == bottomMid) {
            handle = bottomRight;
            x = bottomRight.x;
        }

        // In a fixed mode y follows from the x change so width and height keep aspectRatio, e.g.
        // moving topLeft 30 px right at ratio 1.5 moves the top edge 20 px down.
        if (handle == topLeft) {
            if (mode != 0) {
                y = topLeft.y + (x - topLeft.x) / aspectRatio;

                // If that would lift the top edge above the image, the edge is pinned to imageTop
                // and x is taken from the box height times the ratio, so the ratio holds at the
                // boundary.
                if (y < imageTop) {
                    y = imageTop;
                    x = topRight.x - (bottomLeft.y - imageTop) * aspectRatio;
                }
            }

            // Both edges must stay at least minCropSize from the opposite corner; the corner
            // sharing each edge is moved with it so the box stays rectangular.
            if (x <= topRight.x - minCropSize && y <= bottomLeft.y - minCropSize) {
                leftMid.x = x;
                bottomLeft.x = x;
                topLeft.x = x;
                topLeft.y = y;
                topRight.y = y;
                topMid.y = y;
            }
        } else if (handle == bottomLeft) {
            // Moving bottomLeft left by 30 at ratio 1.5 lowers the bottom edge by 20; a bottom
            // past the image is pinned to bottomBound with x taken from the box height.
            if (mode != 0) {
                y = bottomLeft.y + (bottomLeft.x - x) / aspectRatio;

                if (y > bottomBound) {
                    y = bottomBound;
                    x = bottomRight.x - aspectRatio * (bottomBound - topLeft.y);
                }
            }

            if (x <= bottomRight.x - minCropSize && y >= topLeft.y + minCropSize) {
                bottomLeft.x = x;
                topLeft.x = x;
                leftMid.x = x;
                bottomLeft.y = y;
                bottomRight.y = y;
                bottomMid.y = y;
            }
        } else if (handle == topRight) {
            // Moving topRight right raises the top edge by the x change over the ratio, pinned at
            // imageTop in the same way as topLeft.
            if (mode != 0) {
                y = topRight.y + (topRight.x - x) / aspectRatio;

                if (y < imageTop) {
                    y = imageTop;
                    x = topLeft.x + (bottomRight.y - imageTop) * aspectRatio;
                }
            }

            if (x >= topLeft.x + minCropSize && y <= bottomRight.y - minCropSize) {
                topRight.x = x;
                bottomRight.x = x;
                rightMid.x = x;
                topRight.y = y;
                topLeft.y = y;
                topMid.y = y;
            }
        } else if (handle == bottomRight) {
            // Moving bottomRight right lowers the bottom edge by the x change over the ratio,
            // pinned at bottomBound.
            if (mode != 0) {
                y = bottomRight.y + (x - bottomRight.x) / aspectRatio;

                if (y > bottomBound) {
                    y = bottomBound;
                    x = bottomLeft.x + aspectRatio * (bottomBound - topRight.y);
                }
            }

            if (x >= bottomLeft.x + minCropSize && y >= topRight.y + minCropSize) {
                bottomRight.x = x;
                topRight.x = x;
                rightMid.x = x;
                bottomRight.y = y;
                bottomLeft.y = y;
                bottomMid.y = y;
            }
        }

        // Runs even when the move was dropped, which only re-derives the same handles.
        updateHandles();
    }

    /**
     * Same distance test as findCornerAt against the side midpoints, in the order left, top,
     * right, bottom; onTouchEvent consults it only in free mode.
     */
    PointF findMidHandleAt(float x, float y) {
        if ((x - leftMid.x) * (x - leftMid.x) + (y - leftMid.y) * (y - leftMid.y) < handleRadius * handleRadius * 2f) {
            return leftMid;
        }
        if ((x - topMid.x) * (x - topMid.x) + (y - topMid.y) * (y - topMid.y) < handleRadius * handleRadius * 2f) {
            return topMid;
        }
        if ((x - rightMid.x) * (x - rightMid.x) + (y - rightMid.y) * (y - rightMid.y) < handleRadius * handleRadius * 2f) {
            return rightMid;
        }
        if ((x - bottomMid.x) * (x - bottomMid.x) + (y - bottomMid.y) * (y - bottomMid.y) < handleRadius * handleRadius * 2f) {
            return bottomMid;
        }
        return null;
    }

    /**
     * Uses strict bounds, so a touch exactly on the box edge counts as outside and starts no drag.
     */
    boolean isInsideCrop(float x, float y) {
        if (x <= topLeft.x) return false;
        else if (x >= bottomRight.x) return false;
        else if (y <= topLeft.y) return false;
        else if (y >= bottomRight.y) return false;
        return true;
    }

    /**
     * Shifts the whole box, first shrinking each offset so no edge leaves the image, e.g.
     * topLeft.x at imageLeft + 10 with xDiff −25 becomes −10 and the left edge stops at imageLeft.
     * All four corners get the same offsets, so the box size stays the same.
     */
    void moveCrop(float xDiff, float yDiff) {
        if (topLeft.x + xDiff < imageLeft) {
            xDiff = imageLeft - topLeft.x;
        }
        if (topLeft.y + yDiff < imageTop) {
            yDiff = imageTop - topLeft.y;
        }
        if (bottomRight.x + xDiff > rightBound) {
            xDiff = rightBound - bottomRight.x;
        }
        if (bottomRight.y + yDiff > bottomBound) {
            yDiff = bottomBound - bottomRight.y;
        }

        topLeft.x += xDiff;
        topLeft.y += yDiff;

        bottomLeft.x += xDiff;
        bottomLeft.y += yDiff;

        topRight.x += xDiff;
        topRight.y += yDiff;

        bottomRight.x += xDiff;
        bottomRight.y += yDiff;

        updateHandles();
    }

    /**
     * Maps screen x back to bitmap pixels: offset from the image's left, divided by displayScale,
     * rounded, then times scaleFactor, with negatives clamped to 0. For example imageLeft + 126 at
     * scale 0.504 gives 250.
     */
    public int getLeftPos() {
        int leftPos = scaleFactor * Math.round((topLeft.x - imageLeft) / displayScale);
        leftPos = leftPos < 0 ? 0 : leftPos;
        return leftPos;
    }

    /**
     * Same conversion for the right edge; a box reaching 1008 px across at scale 0.504 gives 2000.
     */
    public int getRightPos() {
        int rightPos = scaleFactor * Math.round((bottomRight.x - imageLeft) / displayScale);
        rightPos = rightPos < 0 ? 0 : rightPos;
        return rightPos;
    }

    /**
     * Same conversion measured from imageTop.
     */
    public int getTopPos() {
        int topPos = scaleFactor * Math.round((topLeft.y - imageTop) / displayScale);
        topPos = topPos < 0 ? 0 : topPos;
        return topPos;
    }

    /**
     * Same conversion for the bottom edge, measured from imageTop.
     */
    public int getBottomPos() {
        int bottomPos = scaleFactor * Math.round((bottomRight.y - imageTop) / displayScale);
        bottomPos = bottomPos < 0 ? 0 : bottomPos;
        return bottomPos;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw bitmap
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        }
        if (topLeft == null) {
            return;
        }

        // The dim overlay goes into its own layer bounded to the image, so the DST_OUT rectangle
        // erases only the overlay and not the bitmap beneath; restoring composites the layer back.
        int count = canvas.saveLayer(imageLeft, imageTop, rightBound, bottomBound, null, Canvas.ALL_SAVE_FLAG);

        // Semi-transparent black over the whole image; only the part outside the box survives the
        // clear below.
        canvas.drawColor(0x95000000);
        canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, clearPaint);

        canvas.restoreToCount(count);

        // grid
        float ix = topLeft.x;
        float iy = topLeft.y;
        float dx = (topRight.x - topLeft.x) / 3f;
        float dy = (bottomLeft.y - topLeft.y) / 3f;

        // Lines fall at 0, 1/3, 2/3 and 3/3 of the box; passes 0 and 3 draw the outline with the
        // thicker border paint, the middle two the thirds grid.
        for (int i = 0; i < 4; ++i) {
            if (i == 0 || i == 3) {
                canvas.drawLine(ix, topLeft.y, ix, bottomLeft.y, borderPaint);
                canvas.drawLine(topLeft.x, iy, topRight.x, iy, borderPaint);
            } else {
                canvas.drawLine(ix, topLeft.y, ix, bottomLeft.y, gridPaint);
                canvas.drawLine(topLeft.x, iy, topRight.x, iy, gridPaint);
            }

            ix += dx;
            iy += dy;
        }

        // corner handles
        canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(topRight.x, topRight.y, handleRadius, handlePaint);
        canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, handlePaint);

        // Side handles are drawn only in free mode, matching onTouchEvent, which hit-tests them
        // only then.
        if (mode == 0) {
            // middle handles - top, bottom, left, right
            canvas.drawRoundRect(leftHandle, cornerRadius, cornerRadius, handlePaint);
            canvas.drawRoundRect(topHandle, cornerRadius, cornerRadius, handlePaint);
            canvas.drawRoundRect(rightHandle, cornerRadius, cornerRadius, handlePaint);
            canvas.drawRoundRect(bottomHandle, cornerRadius, cornerRadius, handlePaint);
        }
    }

    /**
     * Overrides the parent's result and sizes the view to the displayed image plus one full
     * margin, halfMargin per side, e.g. 1008 x 756 plus 72 gives 1080 x 828.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = Math.round(bitmapWidth * displayScale) + margin;
        int measuredHeight = Math.round(bitmapHeight * displayScale) + margin;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Returns false without a bitmap so the touches pass on; otherwise it consumes every event and
     * requests a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topLeft == null) {
            return false;
        }
        float eventX = event.getX();
        float eventY = event.getY();

        moved = false;

        switch (event.getAction()) {
            // A press looks for a corner first, then, in free mode only, a side handle; only when
            // neither is hit does it record the start point and whether the press fell inside the
            // box.
            case MotionEvent.ACTION_DOWN:
                activeHandle = findCornerAt(eventX, eventY);
                if (activeHandle == null) {
                    if (mode == 0) //only if free
                        activeHandle = findMidHandleAt(eventX, eventY);
                    if (activeHandle == null) {
                        dragging = isInsideCrop(eventX, eventY);
                        downX = eventX;
                        downY = eventY;
                    }
                }
                break;
            // A grabbed handle follows the touch; while dragging, the box shifts by the step since
            // the last event and the reference point then moves on.
            case MotionEvent.ACTION_MOVE:
                if (activeHandle != null || !dragging) {
                    moved = true;
                    moveHandle(activeHandle, eventX, eventY);
                } else if (dragging) {
                    float xDiff = eventX - downX;
                    float yDiff = eventY - downY;
                    moveCrop(xDiff, yDiff);
                    downX = eventX;
                    downY = eventY;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activeHandle != null) {
                    dragging = false;
                } else {
                    // without a handle, releasing is handled like a final move
                    dragging = false;
                    moved = true;
                    moveHandle(activeHandle, eventX, eventY);
                }
                break;
        }

        postInvalidate();
        return true;
    }

    /**
     * An out-of-range mode leaves the current mode and reapplies its ratio. Modes 1 to 10 map to
     * width:height ratios 1:1, 2:1, 1:2, 3:2, 2:3, 4:3, 3:4, 4:5, 5:7 and 16:9.
     */
    public void setMode(int mode) {
        if (mode >= 0 && mode < 11)
            this.mode = mode;

        if (this.mode == 0)
            aspectRatio = 1.0f;//not used

        if (this.mode == 1)
            aspectRatio = 1.0f;
        else if (this.mode == 2)
            aspectRatio = 2 / 1.0f;
        else if (this.mode == 3)
            aspectRatio = 1 / 2.0f;
        else if (this.mode == 4)
            aspectRatio = 3 / 2.0f;
        else if (this.mode == 5)
            aspectRatio = 2 / 3.0f;
        else if (this.mode == 6)
            aspectRatio = 4 / 3.0f;
        else if (this.mode == 7)
            aspectRatio = 3 / 4.0f;
        else if (this.mode == 8)
            aspectRatio = 4 / 5.0f;
        else if (this.mode == 9)
            aspectRatio = 5 / 7.0f;
        else if (this.mode == 10)
            aspectRatio = 16 / 9.0f;

        // Mode 0 keeps the current box, so free cropping starts from wherever the previous box
        // was.
        if (this.mode != 0) {
            applyAspectRatio();
        }

        postInvalidate();
    }
}
