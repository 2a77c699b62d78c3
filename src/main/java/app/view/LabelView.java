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
 * Label that shrinks its text to fit 80% of the view. Empty text draws the record image instead;
 * text must not be null.
 */
public class LabelView extends View {
    public Paint paint;
    public Rect textBounds = new Rect();
    public String text;
    public Bitmap recordImage;
    public LabelView(String text, int textColor, Typeface typeface, float textSize) {
        super(GameController.getInstance().activity);
        this.text = text;
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.SANS_SERIF);
        if(typeface != null)
            paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        recordImage = null;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int altoVista = getHeight();
        int anchoVista = getWidth();
        if(text.equals("")){
            // sin texto se pinta la imagen del récord.
            float lado = altoVista > anchoVista ? anchoVista : altoVista;
            lado = 0.95f * lado;

            // Loaded and scaled once at the size of the first draw; later size changes keep that
            // bitmap.
            if(recordImage == null){
                recordImage = BitmapUtils.loadBitmap(R.drawable.record);
                recordImage = BitmapUtils.scaleBitmap(recordImage, lado, lado, true);
            }
            if(recordImage != null && ! recordImage.isRecycled()){
                float offsetX = (anchoVista - lado) / 2f;
                float offsetY = (altoVista - lado) / 2f;
                canvas.drawBitmap(recordImage, offsetX, offsetY, null);
            }
        }else{
            // calculate the text size first.
            float textSize = altoVista > anchoVista ? anchoVista : altoVista;
            // A non-zero size from the constructor is kept. The first shrink sets 0.99 × the
            // shorter side, e.g. 0.99 × 50 = 49.5 for a 50×120 view.
            if(paint.getTextSize() == 0){
                paint.setTextSize(textSize);
            }
            boolean textDone = false;
            // we re-use these bounds over and over again - needn't keep reallocating them.
            do{
                // get the text bounds of the letter
                paint.getTextBounds(text, 0, text.length(), textBounds);
                // check if width fits. 80% del total para que se vea mejor.
                if(textBounds.width() < 0.8 * anchoVista &&
                        textBounds.height() < 0.8 * altoVista)
                    textDone = true;
                else {
                    // Each step shrinks 1%, and the paint keeps the result, so later draws start
                    // from it.
                    textSize = textSize * 0.99f;
                    paint.setTextSize(textSize);
                }
            }while(! textDone);
            // calculate how much margin is around the letter so we can center it in the view
            // by calculating the center of the bounds, and the center of the image
            // and offsetting by the difference
            float startY = altoVista/2.0f;
            startY = startY + textBounds.height()/2.0f;
            startY = startY - textBounds.bottom;

            float startX = anchoVista/ 2.0f;
            paint.setTextAlign(Paint.Align.CENTER);
            // draw the letter to the bitmap.
            canvas.drawText(text, startX, startY, paint);
        }
    }
}
