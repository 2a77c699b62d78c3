/*
 * Draws one square of the board: a background bitmap at 93% of the given size, centred, with the
 * ball for its coordinates on top, taken from GameController on every draw. setBlinking posts a
 * self-rescheduling Runnable on the GameController handler that flips the highlight every 170 ms,
 * and setBlinking(false) or recycle removes it. A highlighted ball is drawn wider, flatter and
 * lower. The first onDraw records the view's screen position, which the touch code reads through
 * getScreenLocation to find drop targets.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import game.BitmapUtils;
import game.GameController;

import rc4812.android.bubbleLines.R;

public class BoardCell extends View{
    /**
     * Null until the first onDraw, so getScreenLocation returns null for a cell that has never
     * been drawn.
     */
    public int[] screenLocation = null;
    public boolean highlighted = false;
    public boolean hidden = false;
    /**
     * Starts at -1 and is reset to -1 by setHighlight and by every getImagen call, so the next
     * draw always asks GameController for the cell value.
     */
    public int cachedId = -1;
    public Bitmap cellImage = null;
    public float size;
    // el parpadeo de la celda
    public Handler handler;
    public Runnable blinkRunnable;
    public Bitmap background;
    public int xi;
    public int yi;
    // paint para la bola de la celda.
    public Paint paint;
    // paint para el fondo de la celda.
    public Paint borderPaint;
    /**
     * Calling it with true while a handler is already set, or with false while none is set, does
     * nothing. Stopping also clears the highlight, so the ball is left drawn unsquashed.
     */
    public void setBlinking(boolean blinking) {
        if (!blinking) {
            if (handler != null) {
                // remove highlight
                setHighlight(false);
                synchronized(handler) {
                    handler.removeCallbacks(blinkRunnable);
                    blinkRunnable = null;
                    handler = null;
                }
            }
        } else if (handler == null) {
            handler = GameController.getInstance().getHandler();
            // Each run flips toggle and reposts itself after 170 ms, so one full
            // squash-and-restore cycle takes 340 ms until removeCallbacks stops it.
            handler.post(blinkRunnable = new Runnable() {
                boolean toggle = false;

                @Override
                public void run() {
                    toggle = !toggle;
                    setHighlight(toggle);
                    handler.postDelayed(this, 170); // reprogram itself
                }
            });
        }
    }
    /**
     * Invalidating here makes the next onDraw pick the squashed or normal size, and clearing
     * cachedId forces a fresh image lookup.
     */
    public void setHighlight(boolean highlight) {
        cachedId = -1;
        highlighted = highlight;
        invalidate();
    }

    /**
     * Frees the ball bitmap and stops any blink, but unlike setBlinking(false) it leaves
     * highlighted as it is.
     */
    public void recycle() {
        if (cellImage != null && !cellImage.isRecycled()) {
            synchronized (cellImage) {
                cellImage.recycle();
                cellImage = null;
            }
        }
        if (handler != null) {
            synchronized (handler) {
                handler.removeCallbacks(blinkRunnable);
                handler = null;
                blinkRunnable = null;
            }
        }
        invalidate();
    }
    /**
     * Returns null while the cell is hidden during a drag or when GameController has no value for
     * it. Otherwise it frees the previous bitmap and loads a new one, which onDraw then scales.
     */
    private Bitmap getImagen(){
        if(hidden)
            return null;
        int idImage = cachedId;
        if(cachedId == -1){
            Integer cellValue = GameController.getInstance().getCellValue(xi, yi);
            idImage = cellValue != null ? cellValue : -1;
        }
        cachedId = -1;
        // si hay una imagen nueva se libera la anterior.
        if(idImage != -1  && cellImage != null && ! cellImage.isRecycled()) {
            synchronized (cellImage) {
                cellImage.recycle();
                cellImage = null;
            }
        }
        return idImage != -1 ? BitmapUtils.loadBitmap(idImage) : null;
    }
    public int[] getScreenLocation() {
        // la localización en el display se guarda al pintar la vista.
        return screenLocation;
    }
    public int getXi(){
        return xi;
    }
    public int getYi(){
        return yi;
    }
    /**
     * The bitmap behind the ball is scaled once here to 93% of size, for example 100 px gives a 93
     * px square.
     */
    public BoardCell(int xi, int yi, int size) {
        super(GameController.getInstance().activity);
        this.xi = xi;
        this.yi = yi;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
        highlighted = false;
        background = BitmapUtils.loadBitmap(R.drawable.fondo_celda);
        this.size = size * 0.93f;
        if (background != null) {
            background = BitmapUtils.scaleBitmap(background, this.size, this.size, true);
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int altoVista = getHeight();
        int anchoVista = getWidth();
        if(background != null && ! background.isRecycled()) {
            // Centres the square, for example a 100 px wide view with size 93 gives x = 3.5.
            float x = (anchoVista - size) / 2f;
            float y = (altoVista - size) / 2f;
            canvas.drawBitmap(background, x, y, borderPaint);
        }
        cellImage = getImagen();
        if(cellImage != null && !cellImage.isRecycled()){
            synchronized (cellImage){
                // The ball side is 98% of the shorter view edge, for example 98 for a 100 x 120
                // view.
                float ladoBola = (anchoVista > altoVista ? altoVista : anchoVista) * 0.98f;
                float anchoBola;
                float altoBola;
                if (highlighted){
                    // al parpadear la bola se ensancha y se achata.
                    anchoBola = 1.03f * ladoBola;
                    // For a side of 98 a highlighted ball becomes 100.94 x 84.28, and paddingY
                    // works out to (98 - 84.28) / 2 = 6.86 px of downward shift.
                    altoBola = 0.86f * ladoBola;
                } else {
                    anchoBola = ladoBola;
                    altoBola = ladoBola;
                }
                // la bola achatada se baja para que siga apoyada en el mismo sitio.
                float paddingY = (ladoBola - altoBola) / 2;
                // The scaled copy replaces cellImage, so recycle and the next getImagen call free
                // this scaled bitmap.
                cellImage = BitmapUtils.scaleBitmap(cellImage, anchoBola, altoBola, true);
                float offsetX = (anchoVista - cellImage.getWidth()) / 2f;
                float offsetY = (altoVista - cellImage.getHeight()) / 2f + paddingY;
                canvas.drawBitmap(cellImage, offsetX, offsetY, paint);
            }
        }
        // Stored after the first draw; drag and drop read it through getScreenLocation().
        if(screenLocation == null)
            getLocationOnScreen(screenLocation = new int[2]);

    }
    /**
     * Calls through to View.performClick; the touch listener calls it on each release over a cell.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
