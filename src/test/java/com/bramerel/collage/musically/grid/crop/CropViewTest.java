/*
 * Checks CropView's geometry on a fixed 1080x1920 screen by constructing the view directly, with
 * no activity. The tests switch ratio modes, move single handles to target points or shift the
 * whole crop by offsets, and then read back the corner and mid handles or the edges in source
 * pixels. Every expected number follows from the layout in the class comment: the image spans
 * 36..1044 by 36..792 at scale 2.52.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A 1080x1920 screen: margin 72, image at (36, 36), minCropSize 180. A 400x300 bitmap is shown at
 * scale 2.52 as 1008x756, so the image spans x 36..1044 and y 36..792.
 */
@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    CropView view;

    @Before
    public void setUp() {
        // The path is null because the bitmap is passed in directly. The final 2 is the factor
        // that the edge-position test expects source pixels to be multiplied by.
        view = new CropView(RuntimeEnvironment.getApplication(), null, 1080, 1920,
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 2);
    }

    /**
     * The tolerance is needed because handle positions are floats derived from the 2.52 scale.
     */
    void assertCrop(float left, float top, float right, float bottom) {
        assertEquals(left, view.topLeft.x, 0.01f);
        assertEquals(top, view.topLeft.y, 0.01f);
        assertEquals(right, view.bottomRight.x, 0.01f);
        assertEquals(bottom, view.bottomRight.y, 0.01f);
    }

    @Test
    public void ratioModesResetToTheCentredLargestRectangle() {
        // In mode 1 the crop is the largest centred square. The side is 756, so left = 36 + (1008
        // - 756) / 2 = 162 and right = 162 + 756 = 918.
        view.setMode(1);
        assertCrop(162, 36, 918, 792);
        // In mode 2 the crop is full width, 1008 across and 504 tall. So top = 36 + (756 - 504) /
        // 2 = 162 and bottom = 162 + 504 = 666.
        view.setMode(2);
        assertCrop(36, 162, 1044, 666);
        // Mode 0 does not reset, so the previous rectangle stays.
        view.setMode(0);
        assertCrop(36, 162, 1044, 666);
    }

    @Test
    public void handleMovesStayInsideTheImageAndAtLeastMinCropSize() {
        // The crop starts as the whole image. moveHandle takes a target point, not an offset, and
        // the target is clamped to the image corner.
        view.moveHandle(view.topLeft, -500, -500);
        assertCrop(36, 36, 1044, 792);
        // A left edge of 900 would leave a width of 1044 - 900 = 144, which is below 180. The
        // whole move is dropped, so even the allowed top of 100 is not applied.
        view.moveHandle(view.topLeft, 900, 100);
        assertCrop(36, 36, 1044, 792);
        // The x target of 5000 clamps to 1044, while the y target of 400 is taken as the new
        // bottom.
        view.moveHandle(view.bottomRight, 5000, 400);
        assertCrop(36, 36, 1044, 400);
        view.moveHandle(view.topMid, 500, 200);
        assertCrop(36, 200, 1044, 400);
        // The mid handle follows the edges it sits on: y = (200 + 400) / 2 = 300.
        assertEquals(1044, view.rightMid.x, 0.01f);
        assertEquals(300, view.rightMid.y, 0.01f);
    }

    @Test
    public void aLockedCornerKeepsTheRatio() {
        view.setMode(2);
        // In mode 2 the y target is ignored. Width 1044 - 236 = 808 forces a height of 404, so top
        // = 666 - 404 = 262.
        view.moveHandle(view.topLeft, 236, 0);
        assertCrop(236, 262, 1044, 666);
        // Width 844 - 236 = 608 forces a height of 304, so bottom = 262 + 304 = 566.
        view.moveHandle(view.bottomRight, 844, 0);
        assertCrop(236, 262, 844, 566);
    }

    @Test
    public void draggingTheCropStopsFlushAtAnEdge() {
        view.setMode(1);
        // moveCrop takes offsets. From the square at 162..918, the shift of -1000 stops at left
        // 36. The +50 shift is refused because the bottom already sits at 792.
        view.moveCrop(-1000, 50);
        assertCrop(36, 36, 792, 792);
        // Shifted right, the crop stops at right 1044, so left = 1044 - 756 = 288.
        view.moveCrop(1000, 1000);
        assertCrop(288, 36, 1044, 792);
    }

    @Test
    public void edgesComeBackInSourcePixelsTimesTheSampleSize() {
        view.setMode(1);
        // Source left = (162 - 36) / 2.52 = 50, times the sample size 2 gives 100. Right is (918 -
        // 36) / 2.52 = 350, giving 700; bottom is (792 - 36) / 2.52 = 300, giving 600.
        assertEquals(100, view.getLeftPos());
        assertEquals(0, view.getTopPos());
        assertEquals(700, view.getRightPos());
        assertEquals(600, view.getBottomPos());
    }

    @Test
    public void aFileThatDoesNotDecodeGivesAViewWithNoCrop() throws Exception {
        // The file has a .jpg name but text content, so decoding it yields nothing.
        File text = File.createTempFile("photo", ".jpg");
        text.deleteOnExit();
        Files.write(text.toPath(), "not an image".getBytes());
        CropView empty = new CropView(RuntimeEnvironment.getApplication(), text.getPath(), 1080, 1920, null, 1);
        empty.setMode(1);
        // The test needs setMode and draw to finish without throwing, and the view to refuse the
        // touch.
        empty.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertFalse(empty.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
    }
}
