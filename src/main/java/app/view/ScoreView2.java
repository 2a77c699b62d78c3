/*
 * Draws a score plate: the plate drawable as background, an optional record icon on its left, and
 * the score string centered in the metal2.ttf typeface, shrunk until it fits. Every position and
 * size comes from a 600x160 reference plate scaled to the width and height given at construction.
 * setPuntuacion replaces the text and requests a redraw. The owner may recycle recordBitmap, and
 * onDraw then skips it.
 */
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

public class ScoreView2 extends View {

    public int viewWidth;
    public int viewHeight;
    public String score = "0";
    public Bitmap recordBitmap;
    public boolean recordMode = false;
    public float bitmapSize;
    public float bitmapLeft;
    public float bitmapTop;

    public ScoreView2(int width, int height, boolean recordMode) {
        super(GameController.getInstance().activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);

        this.recordMode = recordMode;

        setBackgroundResource(R.drawable.placa_puntos);

        viewWidth = width;
        viewHeight = height;

        // The icon is the smaller of 108/600 of the width and 131/160 of the height, centered
        // vertically; a 600x160 view gives a 108-pixel icon 26 pixels from the top.
        bitmapSize = scaleWidth(108) > scaleHeight(131) ? scaleHeight(131) :  scaleWidth(108);
        bitmapLeft = scaleWidth(25);
        bitmapTop = (height - bitmapSize) / 2.0f;

        if (recordMode) {
            recordBitmap = BitmapUtils.loadBitmap(R.drawable.record);
            recordBitmap = BitmapUtils.scaleBitmap(recordBitmap,
                    bitmapSize, bitmapSize, true);
        }

    }

    /**
     * Integer math rounds results down; a 300-wide view maps 25 to 12.
     */
    public final int scaleWidth(int value) {
        return viewWidth * value / 600;
    }

    public final int scaleHeight(int value) {
        return viewHeight * value / 160;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (recordMode && recordBitmap != null && !recordBitmap.isRecycled()) {
            canvas.drawBitmap(recordBitmap, bitmapLeft, bitmapTop, null);
        }

        String text = score;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();

        // The text starts at 92/160 of the height and must end narrower than 343/600 of the width;
        // a 600x160 view starts at 92 with a limit of 343.
        int textSize = scaleHeight(92);
        int targetWidth = scaleWidth(343);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTypeface(BitmapUtils.loadTypeface("metal2.ttf"));

        // shrink the text size until the text fits in the target width
        boolean done;
        do{
            paint.getTextBounds(text, 0, text.length(), bounds);

            if(bounds.width() < targetWidth){
                done = true;
            }
            else{
                done = false;
                // textSize is an int, so the compound assignment truncates. For example, 46 - 0.1
                // gives 45.9, stored as 45, so the size drops one whole pixel per pass.
                textSize -= 0.1f;
                paint.setTextSize(textSize);
            }

        }while(!done);

        float height;
        // Sets the baseline so the text's bounds are centered vertically; bounds.bottom is the
        // descent below the baseline, so it is subtracted.
        height = (this.getHeight() + bounds.height()) / 2f - bounds.bottom;

        float x = this.getWidth() / 2f;
        float y = height;

        // centra el texto horizontalmente en x
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }

    public void setPuntuacion(int value) {
        score = Integer.toString(value);
        invalidate();
    }

}
