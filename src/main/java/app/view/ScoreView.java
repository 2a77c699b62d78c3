package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import game.BitmapUtils;
import game.GameController;
import rc4812.android.bubbleLines.R;

/**
 * Used for the scoring and the record of the game.
 * 
 */

public class ScoreView extends View {

    // Boolean to define if this is a record.
    public boolean isRecord = false;

    // The score represented in this View.
    public String score = "0";

    // The text-paint for this view: Used to represent the score of the game.
    public Paint textPaint;

    // The color used for the text of the score of the game.
    public int textColor;

    // The icon image used for the record.
    public Bitmap recordIcon;

    // The width an heigh of the view
    public int viewWidth;
    public int viewHeight;

    // The size of the icon.
    public float iconSize;

    // Used to position the icon.
    public float iconTop;
    // How far from the border the text is positioned.
    public float leftPadding;
    // How far from the border the text is positioned.
    public float rightPadding;

    /**
     * Create a view with the content image dependent if is a record or no.
     * Additionally, set a typeface for the text to be used
     *
     */
    public ScoreView(int width, int height, boolean isRecordFlag) {

        super(GameController.getInstance().activity);

        //Define the ScoreView size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, height);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);

        this.isRecord = isRecordFlag;

        // Set the background resource
        setBackgroundResource(R.drawable.marcador);

        // Set a text-color. This color depend if is a record or not.
        textColor = isRecord ? Color.rgb(255, 215, 106) : Color.rgb(188, 239,
                65);

        // Set a typeface to the text.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The typeface is loaded again for every instance.
        textPaint.setTypeface(BitmapUtils.loadTypeface("pixel_lcd_7.ttf"));

        // Vertical margin and size of the icon.
        iconTop = height * .27F;
        iconSize = height - 2F * iconTop;

        // Load a record image if isRecord is true.
        if (this.isRecord) {
            recordIcon = BitmapUtils.loadBitmap(R.drawable.record);
            recordIcon = BitmapUtils.scaleBitmap(recordIcon, iconSize, iconSize, true);

        }
    }

    /**
     * used to release the content used by this view, like bitmap and other
     * objects.
     */
    public void release() {
        // Release the recordIcon.
        if ((recordIcon != null)) {
            // The isRecycled check avoids recycling twice.
            synchronized (recordIcon) {
                if (!recordIcon.isRecycled()) {
                    recordIcon.recycle();
                }
                recordIcon = null;
            }
        }

        // Drops the background drawable.
        setBackgroundResource(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewHeight = getHeight();
        this.viewWidth = getWidth();
        // Padding is 16% of the width on each side. With the icon, the left padding shrinks to 80%
        // of that and the icon side is added after it.
        leftPadding = rightPadding = viewWidth * 0.16F;

        // Draw the DrawRecordIcon, if is record
        if (isRecord) {
            if (recordIcon != null) {
                if (!recordIcon.isRecycled()) {
                    leftPadding *= 0.8F;
                    canvas.drawBitmap(recordIcon, leftPadding, iconTop, null);
                    leftPadding += iconSize;
                }
            }
        }

        // Obtain the text-area.
        String text = score;

        Rect bounds = new Rect();
        int bufferBottom = (int) (viewHeight * .6F);
        int bufferWidth = (int) (viewWidth - (leftPadding + rightPadding));

        // Starts at 80% of a box 60% of the view height, which is 48 px for a 100 px view. Only
        // the width is checked, and each pass drops 1 px because textSize is an int.
        int textSize = (int) (bufferBottom * 0.8);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // Verify if the text fits
        boolean fits = false;
        do {
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            fits = (bounds.width() < bufferWidth);
            if (!fits) {
                textSize = (int) (textSize - 0.1F);
                textPaint.setTextSize(textSize);
            }
        } while (!fits);


        // Draw the text in the canvas
        float y = (bounds.height() + viewHeight)
                / 2F - bounds.bottom;

        // Right-aligned, so longer scores grow leftward.
        int textRight = canvas.getClipBounds().right;
        float x = textRight - rightPadding;
        textPaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Set the given integer value as the shown score
     *
     * @param value Value for score
     */
    public void setPuntuacion(int value) {
        this.score = Integer.toString(value);
        invalidate();
    }
}
