// The host's part of the start, not the app's code: Robolectric plays the device. It launches
// MainActivity with the photo file given in -Dphoto (or none), makes the taps given in -Dtaps in
// order and writes a PNG of the screen into target/screens after the start and after each tap.
// A tap is a view's id name ("android:name" for a framework id, e.g. a dialog's button1), "name#n"
// for the n-th item of the list or grid of that name (or the n-th shown view of that name), or
// "back" for the back key; "name>dx:dy" (or "name#n>dx:dy") drags from the view's centre by dx, dy
// pixels. A toast's text or a dialog's message that a tap brings up is printed. See README.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    static Activity started;
    static Bitmap frames;

    @Test
    public void run() throws Exception {
        String photo = System.getProperty("photo", "");
        String taps = System.getProperty("taps", "");
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // Background work (image loads) runs at once, so that each screen shows its finished loads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = start(photo.isEmpty() ? null : new File(photo));
        shot(activity, new File(dir, "00-start.png"));
        int n = 1;
        for (String each : taps.split(",")) {
            String tap = each.trim();
            if (tap.isEmpty()) {
                continue;
            }
            int toasts = ShadowToast.shownToastCount();
            Dialog dialog = ShadowDialog.getLatestDialog();
            tap(activity, tap);
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog opened = ShadowDialog.getLatestDialog();
            TextView message = opened == dialog || !opened.isShowing() ? null : opened.findViewById(android.R.id.message);
            if (message != null) {
                System.out.println("Dialog: " + message.getText());
            }
            shot(activity, new File(dir, String.format("%02d-%s.png", n++, tap.replaceAll("[#:>]", "_"))));
        }
        System.out.println("Screens written to " + dir.getAbsolutePath());
    }

    /**
     * Starts MainActivity as a VIEW of the given image file, or from the launcher when null, with
     * the media store stand-in registered.
     */
    public static MainActivity start(File photo) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (photo != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(photo), "image/*");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        started = activity;
        idle();
        return activity;
    }

    /** Starts MainActivity with the bitmap, saved as a PNG file, as the photo handed in. */
    public static MainActivity start(Bitmap photo) throws Exception {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        save(photo, file);
        return start(file);
    }

    /**
     * Lets the main thread run what is due within the next second, and draws the started
     * activity's window ten times in it, as a device draws its frames: a drawer slides on only
     * while it is drawn.
     */
    public static void idle() {
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (started != null) {
                View root = started.getWindow().getDecorView();
                if (frames == null || frames.getWidth() != root.getWidth() || frames.getHeight() != root.getHeight()) {
                    frames = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frames));
            }
        }
    }

    /** Makes one tap as described at the top of this file, then lets the main thread run. */
    public static void tap(Activity activity, String tap) {
        if (tap.equals("back")) {
            activity.onBackPressed();
            idle();
            return;
        }
        String[] drag = tap.split(">");
        String[] parts = drag[0].split("#");
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), id, views);
        }
        if (views.isEmpty()) {
            find(activity.getWindow().getDecorView(), id, views);
        }
        if (views.isEmpty()) {
            throw new IllegalArgumentException("no view shown with id " + parts[0]);
        }
        View target = views.get(0);
        if (parts.length > 1) {
            int n = Integer.parseInt(parts[1]);
            if (target instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target;
                list.setSelection(n);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                target = list.getChildAt(n - list.getFirstVisiblePosition());
            } else if (views.size() > 1 || !(target instanceof ViewGroup)) {
                target = views.get(n);
            } else {
                target = ((ViewGroup) target).getChildAt(n);
            }
        }
        // Scrolled into view as a user would, before the finger comes down.
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        idle();
        if (drag.length > 1) {
            String[] by = drag[1].split(":");
            touch(target, Float.parseFloat(by[0]), Float.parseFloat(by[1]));
        } else {
            touch(target, 0, 0);
        }
    }

    /**
     * A finger down at the centre of the view, moved in a few steps by dx, dy, then up, dispatched
     * through the window that holds the view.
     */
    static void touch(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = dx == 0 && dy == 0 ? 0 : 5;
        for (int i = 1; i <= steps; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / steps, y + dy * i / steps, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * steps + 50, MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        idle();
    }

    static void find(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, found);
            }
        }
    }

    /** Draws the window into a PNG file. */
    public static void shot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        save(bitmap, file);
    }

    static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
