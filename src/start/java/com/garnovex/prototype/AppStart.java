/*
 * Starts the app the way its launcher would, for a person to look at rather than to check
 * anything. Screens.launch runs the splash until it starts the next screen, and Screens.open
 * builds that screen. The window's root view is then sized by hand and walked to print its texts.
 * Last, it is drawn into a bitmap and saved as a PNG.
 */
package com.garnovex.prototype;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/*
 * The start, not a test: opens the app in its Robolectric host as a person would, prints the
 * texts of the main screen and writes its picture to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // main is the activity the splash hands over to, not the splash itself, because launch
        // returns the intent the splash starts.
        Activity main = Screens.open(Screens.launch());
        // Three seconds of looper time in 10 ms steps, with a frame drawn at each step, lets
        // start-up work that posts back to the main thread land before anything is read.
        Screens.run(3000);

        View screen = main.getWindow().getDecorView();
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // Measuring and laying out at the display's pixel size, which the w320dp-h470dp qualifier
        // sets, gives the root view a real size before it is walked and drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        printTexts(screen);

        // The bitmap is the same width and height as the laid-out view, so the picture is the
        // whole screen at one pixel per pixel.
        Bitmap picture = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + file.getAbsolutePath());
    }

    /**
     * Depth-first in child order. A view that is not VISIBLE ends its whole branch, so nothing
     * inside a hidden group prints. A view without text but with a content description prints that
     * description in brackets, so views with no text still show up in the output.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
