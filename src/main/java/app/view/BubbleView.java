/*
 * Builds the floating ball that follows the finger while a piece is dragged. It is a
 * RelativeLayout placed by its top and left margins, holding a child View that draws the ball
 * bitmap, scaled to 98% of the layout side and centred. setPosition moves it by rewriting those
 * margins. recycleAndRemove takes it out of game.gameView and frees the bitmap, but only once
 * visible has been set to true.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import game.BitmapUtils;
import game.GameController;

public class BubbleView extends RelativeLayout {

    public float size;
    public boolean visible = false;
    public Bitmap image;
    public View imageView;
    public GameController game;

    public BubbleView(AppCompatActivity context, int size, Integer id, int x, int y) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // The margins act as absolute coordinates, and setPosition later rewrites the same fields.
        params.alignWithParent = true;
        params.topMargin = y;
        params.leftMargin = x;
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(params);
        game = GameController.getInstance();

        // The ball is 98% of the layout side, for example 98 px inside a 100 px layout.
        this.size = size * 0.98f;
        image = BitmapUtils.loadBitmap(id);
        if(image != null && !image.isRecycled()) {
            image = BitmapUtils.scaleBitmap(image, this.size, this.size, true);
        }
        // creo el imageview imagen de la bola.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(size, size);
        params2.gravity = Gravity.CENTER;
        // la imagen de la bola se pinta un poco más pequeña que el layout y centrada.
        imageView = new View(game.activity){
            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Uses the constructor's int size against the scaled field, for example (100 - 98)
                // / 2 = 1 px on each side.
                float offset = (size - BubbleView.this.size) / 2;
                if(image != null && !image.isRecycled()){
                    synchronized(image){
                        canvas.drawBitmap(image, offset, offset, null);
                    }
                }
            }
        };
        addView(imageView, params2);
        bringToFront();
    }
    /**
     * Reuses the existing params object, so it needs the layout params set in the constructor to
     * still be RelativeLayout params.
     */
    public synchronized void setPosition(int x, int y){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        synchronized(params){
            params.topMargin = y;
            params.leftMargin = x;
            setLayoutParams(params);
        }
    }
    /**
     * Does nothing while visible is false, so the view and its bitmap then stay as they are.
     */
    public void recycleAndRemove() {
        if(visible){
            synchronized(this){
                setVisibility(INVISIBLE);
                game.gameView.removeView(this);
                if(image != null && !image.isRecycled()){
                    synchronized(image) {
                        image.recycle();
                        image = null;
                    }
                }
            }
        }
    }

    /**
     * Returns the scaled side, which the touch code halves to hold the ball by its centre.
     */
    public float getLadoBola() {
        return size;
    }
}
