package com.elvonia.winhighly.shots;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a screen at phone size (1080x1920) and checks that the controls a job taps can be seen. A test class that
 * uses it runs with {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} and
 * {@code @Config(qualifiers = "w360dp-h640dp-xxhdpi")}. With -Dshots.dir=DIR the drawing is written as DIR/name.png.
 */
public final class Shots {
    public static final int WIDTH = 1080, HEIGHT = 1920;

    private Shots() {
    }

    public static View draw(Activity activity, String name) {
        return draw(activity.getWindow().getDecorView(), name);
    }

    public static View draw(Dialog dialog, String name) {
        return draw(dialog.getWindow().getDecorView(), name);
    }

    /** Lays the view out at phone width (unless it has a size already), draws it, and writes the PNG if asked. */
    public static View draw(View view, String name) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, WIDTH, view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, Math.min(4 * HEIGHT, view.getHeight())), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        String dir = System.getProperty("shots.dir");
        if (dir != null && !dir.isEmpty()) {
            new File(dir).mkdirs();
            try (FileOutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return view;
    }

    /** Each view is shown, has a size, and lies across the screen's width (it may lie below the fold of a scroll). */
    public static void assertTappable(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            String name = root.getResources().getResourceEntryName(id);
            assertNotNull(name, v);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(name + " is not shown", v.isShown());
            assertTrue(name + " has no size: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(name + " lies off the screen's width at x=" + at[0], at[0] >= 0 && at[0] + v.getWidth() <= WIDTH);
        }
    }
}
