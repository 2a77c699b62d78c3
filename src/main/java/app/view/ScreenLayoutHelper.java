package app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This class contains information about the sizes and distribution of the Screen device.
 */

public class ScreenLayoutHelper {

    public AppCompatActivity activity;

    // Cells on a side of the board, given at construction
    public int cellCount;

    // Determine if the device is in portrait
    public Boolean portrait = null;

    // Measurements and distances calculated and cached
    public int[] windowSize = null;
    public int[] displaySize = null;
    public int[] usableSize = null;
    public int[] boardSize = null;
    public int[] margin = new int[]{0, 0};

    /**
     * Assign values to the primary variables
     *
     * @param activity The instance of the Activity
     * @param cellCount The cells on a side of the board
     */
    public ScreenLayoutHelper(AppCompatActivity activity, int cellCount) {

        this.activity = activity;
        this.cellCount = cellCount;
    }

    /**
     * Get the boardSize of the context, derived from the usable size
     * and the orientation.
     *
     * @return An int [2] with the width and the height
     */
    public final int[] getBoardSize() {

        // Portrait with a usable width of 720 gives {720, 720*4/6 + 720} = {720, 1200}. Landscape
        // with a usable height of 720 gives {720 + 120 + 360, 720} = {1200, 720}. Each term rounds
        // down by integer division.
        if (boardSize == null) {

            // Get the usable boardSize
            int[] us = getUsableSize();
            boardSize = new int[2];

            if (isPortrait()) {
                // Portrait mode

                boardSize[0] = us[0];
                boardSize[1] = (boardSize[0] * 4) / 6 + us[0];

            } else {
                // Landscape mode.
                boardSize[1] = us[1];
                boardSize[0] = us[1] + us[1] / 6 + us[1] / 2;

            }
        }
        return boardSize.clone();
    }


    /**
     * This method obtains the size of the default display. If it fails,
     * the board size is used instead.
     *
     * @return Returns an int [2] with [0] = width and [1] = height.
     */
    public final int[] getWindowSize() {
        if (windowSize == null) {

            Point point = new Point();
            WindowManager wm = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            try {

                wm.getDefaultDisplay().getSize(point);

                windowSize = new int[]{point.x, point.y};

            } catch (NullPointerException ex) {
                windowSize = getBoardSize();
            }
        }

        return windowSize.clone();
    }

    /**
     * Gets the size usable by the application: the window size in
     * multi-window or picture-in-picture mode, otherwise the display size.
     *
     * @return returns an int [2] with the usable size.
     */
    public final int[] getUsableSize() {
        if (this.usableSize == null) {
            int[] wSize = getWindowSize();
            int[] dSize = getDisplaySize();

            // The action bar height is resolved but not applied
            TypedValue tv = new TypedValue();

            if (activity.getApplicationContext().getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(
                        tv.data,
                        activity.getResources().getDisplayMetrics());
            }

            // isInMultiWindowMode and isInPictureInPictureMode exist only from API 24, so older
            // devices always use the display size. In split or floating windows the window is
            // smaller than the display, so the window size is used only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && ((activity.isInMultiWindowMode())
                    || (activity.isInPictureInPictureMode()))) {
                this.usableSize = wSize;
            } else {
                this.usableSize = dSize;
            }
        }
        return this.usableSize.clone();
    }

    /**
     * Get the size of the bar derived from the board size.
     *
     * @return This method returns an int[2]. Use int[0] for width and int[1] for height
     */
    public final int[] getBarSize() {

        int[] mBar = new int[2];
        int[] bSize = getBoardSize();

        // Portrait bar: full board width and one sixth of it high. Landscape with board height
        // 720: 360 x 240.
        if (isPortrait()) {

            mBar[0] = bSize[0];
            mBar[1] = bSize[0] / 6;
        } else {
            // Landscape (HORIZONTAL)

            mBar[0] = bSize[1] / 2;
            mBar[1] = (bSize[1] * 2) / 6;
        }
        return mBar;
    }

    /**
     * This method obtains the size of the device from the Display metrics.
     * If it fails, the size is obtained by calling the getWindowSize() method.
     *
     * @return An int [2] with [0] = width and [1] = height
     */
    public final int[] getDisplaySize() {
        if (displaySize == null) {
            Display display = null;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            try {
                display = wm.getDefaultDisplay();

                // getRealMetrics (API 17+) includes the areas taken by system decorations; the
                // older call reports the area without them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealMetrics(metrics);
                } else {
                    display.getMetrics(metrics);
                }
                displaySize = new int[]{metrics.widthPixels,
                        metrics.heightPixels
                };

            } catch (NullPointerException ex) {
                displaySize = getWindowSize();
            }
        }
        return displaySize.clone();
    }

    /**
     * Determines if we are in Landscape or Portrait
     *
     * @return true if the configuration orientation is portrait
     */
    public final boolean isPortrait() {

        // Read once, so later orientation changes are not seen by this instance.
        if (this.portrait == null) {
            portrait = Boolean.valueOf(this.activity.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
            );
        }
        return this.portrait;
    }

    /**
     * This class saves the distribution for each view in the GameBoard
     */
    public class LayoutSpec {

        // Defines the left and top margin for the game.
        public int[] margin;

        // Defines the usable size of the screen
        public int[] usableSize;
        // Defines the size of the game area
        public int[] screenSize;
        // Defines the panelSize for a panel
        public int[] panelSize;
        // Defines the gap
        public int gap;
        // Side of the square board in pixels
        public int width;
        // Defines the topSize
        public int[] topSize;

        // Defines the bottom size
        public int[] bottomSize;
        // Defines if the screen is in portrait.
        public Boolean portrait = null;

        /**
         * Returns a copy of the usable size
         *
         * @return Int[] The usable size of the screen
         */
        public int[] getUsableSize() {
            return new int[]{
                    this.usableSize[0], this.usableSize[1]
            };
        }

        /**
         * To know if the screen is in portrait or not
         *
         * @return true if it is in portrait
         */
        public boolean isPortrait() {
            // portrait is a Boolean, so calling this while it is still null throws
            // NullPointerException on unboxing.
            return portrait;
        }
    }

}
