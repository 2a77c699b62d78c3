package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import game.BitmapUtils;
import game.GameController;
import game.TouchController;

/**
 * Represent a generic Button View for the whole game.
 */

public class ImageButton extends View {

    // Defines if the ImageButton is enabled.
    public boolean enabled = true;
    // Defines if the imageButton is pressed.
    public boolean pressed = false;
    // Defines if the ImageButton is selected.
    public boolean selected = false;

    // Defines the images status for the imageButton
    public int imageNormal;
    public int imagePressed;
    public int imageSelected;
    public int imageDisabled;

    // A bitmap representing the view for the button
    public Bitmap image;

    // The width use for the bitmap to be showing
    public int width;

    // The height use for the bitmap to be showing
    public int height;

    // The tag with the name of the option.
    public String tag;
    // The tag of the group the button belongs to.
    public String groupTag;

    // Design width used to scale the coordinates of the button
    public int designWidth;
    // Design height used to scale the coordinates of the button
    public int designHeight;
    // Cached bounds used to check if a touch is on the ImageButton.
    public int[] hitBounds;

    // The text the represents the button
    public String label = null;

    // The bounds for the text to be drawn in the center
    public int[] textBounds;

    // The paint associated to the label.
    public Paint textPaint;
    public int textLeft;
    public int textBottom;

    /**
     * Create an ImageButton, and assign the images for each
     * status of the imageButton
     *
     * @param width        The width of the button
     * @param height       The height of the button
     * @param imageButtons An int array that represent each image status of the button:
     *                     Normal, Pressed, Selected, Disabled.
     * @param designSize   An int array with the design width and height used to
     *                     scale coordinates.
     * @param tag          The tag that represent the imageButton.
     * @param groupTag     The tag of the group of the button.
     */

    public ImageButton(int width, int height, int[] imageButtons,
                       int[] designSize, String tag, String groupTag) {
        super(GameController.getInstance().activity);

        // Assign their corresponding values to the parameters.
        this.width = width;
        this.height = height;
        this.imageNormal = imageButtons[0];
        this.imagePressed = imageButtons[1];
        this.imageSelected = imageButtons[2];
        this.imageDisabled = imageButtons[3];
        this.tag = tag;
        this.groupTag = groupTag;
        this.designWidth = designSize[0];
        this.designHeight = designSize[1];
        // Location of the view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        // Clear of the background.
        setBackgroundColor(Color.TRANSPARENT);
        pressed = false;
        selected = false;

        // Clickable to icons and subscribe to an OnTouchController.
        setClickable(true);
        setOnTouchListener(TouchController.getInstance());

    }

    /**
     * Get the associated Image with the current imageButton status.
     * For this, we verify if the imageButton is pressed, selected,
     * disabled or in normal status.
     *
     * @return A bitmap associated with the current image Status for the imageButton
     */
    private Bitmap getImagen() {
        // Priority is pressed, then selected, then disabled, then normal. An id of 0 means no
        // image, so nothing is drawn.
        int res = 0;

        if (pressed) {
            res = imagePressed;
        } else if (selected) {
            res = imageSelected;
        } else if (!enabled) {
            res = imageDisabled;
        } else {
            res = imageNormal;
        }
        return res != 0 ? BitmapUtils.loadBitmap(res) : null;
    }

    /**
     * Shows a different image to indicate if the button is selected.
     *
     * @param value TRUE indicates that the button is selected,
     *              FALSE indicates that the button is not selected.
     */
    public void setHighlighted(boolean value) {
        // Redraws only when the value actually changes.
        if (this.selected != value) {
            this.selected = value;
            invalidate();
        }
    }

    /**
     * Use the view's design size to scale the coordinate x
     *
     * @param x is The coordinate x to be updated according to the current size of the button
     */
    public final int scaleX(int x) {
        // Multiplying before dividing keeps integer precision: width 200, designWidth 400 and x
        // 100 give 50. Large inputs can overflow int before the division.
        return width * x / designWidth;
    }

    /**
     * Use the view's design size to scale the coordinate y
     *
     * @param y is the Coordinate y to be updated according to the current size of the button.
     */
    public final int scaleY(int y) {
        return height * y / designHeight;
    }

    /**
     * Release the bitmap used to show the ImageButton.
     */
    public void releaseBitmap() {
        if ((image != null)) {
            synchronized (image) {
                if (!image.isRecycled())
                    image.recycle();
                image = null;
            }
        }
    }

    /**
     * Converts the given design coordinates to pixels and stores the
     * bounds used to detect if the user touched the ImageButton.
     */
    public void computeHitBounds(int x, int y) {
        int[] b = hitBounds = new int[4];
        b[0] = x * width / designWidth;
        b[1] = y * height / designHeight;
        // b[0] and b[1] are the left and top insets in pixels, and b[2] and b[3] are the mirrored
        // positions from the far edges. Width 200, designWidth 400 and x 40 give b[0] 20 and b[2]
        // 180.
        b[2] = scaleX(designWidth - x);
        b[3] = scaleY(designHeight - y);
    }

    /**
     * Create a label for the button and show it in the center of the ImageButton.
     */
    public void setLabel(int left, int top,
                         int right, int bottom, String label, float textSize, Typeface typeface) {
        // Set the bounds the text
        this.textBounds = new int[4];
        // Same design-to-pixel scaling as scaleX and scaleY.
        this.textBounds[0] = left * this.width / this.designWidth;
        this.textBounds[1] = top * this.height / this.designHeight;
        this.textBounds[2] = right * this.width / this.designWidth;
        this.textBounds[3] = bottom * this.height / this.designHeight;

        // Set the text and it's typeface.
        this.label = label;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A textSize of 0 lets onDraw pick the size from the text box.
        textPaint.setTextSize(textSize);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        invalidate();
    }

    /**
     * To obtain the tag of the button group.
     *
     * @return The buttons group tag
     */
    public String getTagButtonGroup() {
        return this.groupTag;
    }

    /**
     * Obtain the tag associated to the button.
     *
     * @return The button tag
     */
    @Override
    public String getTag() {
        // Returns the option tag given to the constructor, not a value stored with setTag.
        return this.tag;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh bitmap is loaded and scaled on every draw and replaces image, so releaseBitmap
        // frees only the latest one.
        image = getImagen();
        image = BitmapUtils.scaleBitmap(image, width, height, true);
        if ((image != null) && (!image.isRecycled())) {
            // Center the image in the ImageButton.
            float left = (width - image.getWidth()) / 2F;
            float top = (height - image.getHeight()) / 2F;
            canvas.drawBitmap(image, left, top, null);

            // Draw the label if isn't null.
            if ((label != null) && (textBounds != null)) {
                // Use a rectangle object to measure the text.
                Rect bounds = new Rect();
                String text = label;
                textLeft = textBounds[0];
                textBottom = textBounds[3];
                int bufferRight = textBounds[2];

                // Available height and width for the text
                int bufferBottom = textBottom - textBounds[1];
                int bufferWidth = bufferRight - textLeft;
                // The starting size is the smaller box side, applied only when no size was given.
                int textSize = bufferBottom > bufferWidth ? bufferWidth : bufferBottom;
                if (textPaint.getTextSize() == 0) {
                    textPaint.setTextSize(textSize);
                }
                boolean fits = false;
                // Shrinks until the text fits strictly inside the box. textSize is an int, so each
                // pass drops by 1: 12 - 0.1 truncates to 11. Shrinking starts from the box-derived
                // size, even when setLabel supplied one.
                do {
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    fits = (bounds.width() < bufferWidth)
                            && (bounds.height() < bufferBottom);
                    if (!fits) {
                        textPaint.setTextSize(textSize = (int) (textSize - 0.1F));
                    }
                } while (!fits);

                // Draw text in Canvas
                float y = textBottom - (bufferBottom - bounds.height()) / 2
                        - bounds.bottom;
                float x = textLeft + bufferWidth / 2F;
                textPaint.setTextAlign(Paint.Align.CENTER);
                // Labels on disabled buttons are drawn in light gray.
                textPaint.setColor(enabled ? Color.BLACK : Color.LTGRAY);
                canvas.drawText(text, x, y, textPaint);
            }
        }
    }

    @Override
    public boolean performClick() {
        // Only delegates to View; clicks arrive as touch events through TouchController.
        return super.performClick();
    }
}
