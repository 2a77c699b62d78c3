package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import game.BitmapUtils;
import game.GameController;

import rc4812.android.bubbleLines.R;

/**
 * Square view that draws a scaled background, a centered image and optional text on top of the
 * image.
 */
public class TileView extends View{
    public Bitmap background;
    public Bitmap tileImage = null;
    public int[] screenLocation = null;
    public float tileSize;
    public String text = null;
    public Paint paint;

    /**
     * The previous image is recycled before loading, so no caller may keep drawing it.
     */
    public void setImage(int imageId){
        if(tileImage != null && ! tileImage.isRecycled()) {
            synchronized (tileImage){
                tileImage.recycle();
            }
        }
        tileImage = BitmapUtils.loadBitmap(imageId);
        if (tileImage != null) {
            synchronized (tileImage){
                tileImage = BitmapUtils.scaleBitmap(tileImage, tileSize, tileSize, true);
            }
        }
        invalidate();
    }

    public TileView(int size) {
        super(GameController.getInstance().activity);
        // The image uses 95% of the side; the background fills the full side.
        tileSize = size * 0.95f;
        background = BitmapUtils.loadBitmap(R.drawable.fondo_celda_next);
        if (background != null) {
            background = BitmapUtils.scaleBitmap(background, size, size, true);
        } else {
            setBackgroundColor(Color.LTGRAY);
        }
    }

    public void recycle() {
        if(background != null){
            synchronized (background){
                if (!background.isRecycled())
                    background.recycle();
                background = null;
            }
        }
        if(tileImage != null){
            synchronized(tileImage){
                if(! tileImage.isRecycled())
                    tileImage.recycle();
                tileImage = null;
            }
        }
    }

    public void setText(String text, Typeface typeface){
        this.text = text;
        if(paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        synchronized(paint){
            paint.setTypeface(typeface);
        }
        invalidate();
    }
    /**
     * Font fitting. tileSize 95 gives a target of 76 and a start size of 25. textSize is an int,
     * so each "-= 0.1f" truncates and drops it by a whole point.
     */
    public final void drawText(Canvas canvas, String text){
        // calculate the text size first.
        int textSize;
        Rect textBounds = new Rect();
        final float textFraction = 0.80f;
        // the text must fit in 80% of the tile.
        int targetSize = (int) (textFraction * tileSize);
        // start from a third of the target size and walk down until it fits.
        textSize = targetSize / 3;
        final float textDecrement = 0.1f;
        paint.setTextSize(textSize);
        boolean textDone = false;
        // we re-use these bounds over and over again - needn't keep reallocating them.
        do{
            // get the text bounds of the letter
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // check if width fits.
            if(textBounds.width() < targetSize &&
                    textBounds.height() < targetSize)
                textDone = true;
            else {
                textSize -= textDecrement;
                paint.setTextSize(textSize);
            }
        }while(! textDone);
        // calculate how much margin is around the letter so we can center it in the view
        // by calculating the center of the bounds, and the center of the image
        // and offsetting by the difference
        float startY = canvas.getHeight()/2.0f;
        startY = startY + textBounds.height()/2.0f;
        startY = startY - textBounds.bottom;
        float startX = canvas.getWidth()/2.0f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // draw the letter to the bitmap.
        canvas.drawText(text, startX, startY, paint);
    }
    /**
     * Null until the first onDraw, and not refreshed if the view later moves.
     */
    public int[] getScreenLocation() {
        // la localización en el display se guarda al pintar la vista.
        return screenLocation;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // si no he guardado la localización en el display la guardo.
        if(screenLocation == null)
            getLocationOnScreen(screenLocation = new int[2]);
        int altoVista = getHeight();
        int anchoVista = getWidth();
        if(background != null && !background.isRecycled()) {
            float x = (anchoVista - background.getWidth()) / 2f;
            float y = (altoVista - background.getHeight()) / 2f;
            canvas.drawBitmap(background, x, y, null);
        }
        if(tileImage != null && !tileImage.isRecycled()) {
            synchronized (tileImage){
                float offsetX = (anchoVista - tileImage.getWidth()) / 2f;
                float offsetY = (altoVista - tileImage.getHeight()) / 2f;
                canvas.drawBitmap(tileImage, offsetX, offsetY, null);
                // Text is drawn only when an image is present.
                if (text != null) {
                    drawText(canvas, text);
                }
            }
        }
    }
}
