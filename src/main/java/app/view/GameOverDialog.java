/*
 * Shows the end-of-game panel: a collected-balls label, a close button, one ball tile per color
 * with how many balls of that color were removed, a game-over label and the final score plate.
 * onCreateView places each piece with absolute margins inside contentLayout, using titlePos,
 * okPos, leftEdge, topEdge and the content size from the parent dialog. The pieces stack top to
 * bottom, and the score plate takes whatever height is left. Closing schedules a RefreshRunner on
 * the game handler, and onDestroyView frees the bitmaps and backgrounds the child views hold.
 */
package app.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import app.game.Board;
import game.BitmapUtils;
import game.RefreshRunner;
import game.SoundManager;

import rc4812.android.bubbleLines.R;

public class GameOverDialog extends PanelDialog {
    public GameOverDialog(boolean recordMode, int finalScore) {
        super("DialogFin");

        this.finalScore = finalScore;
        this.recordMode = recordMode;
    }
    public int finalScore;
    public boolean recordMode;

    public ImageButton closeButton;
    public LabelView2 collectedLabel, gameOverLabel;
    public ScoreView2 scoreView;

    @Override
    public void dismissPanel() {
        // Waits half the sound delay before refreshing, or 75 ms when that delay is 0; a delay of
        // 300 gives 150 ms.
        game.getHandler().postDelayed(new RefreshRunner(game),
                SoundManager.delayMs != 0 ? SoundManager.delayMs / 2 : 75);
        super.dismissPanel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout.LayoutParams lp;

        View view = super.onCreateView(inflater, container, savedInstanceState);

        Typeface typeFaceSans = BitmapUtils
                .loadTypeface("SANS_SERIF_BOLD");
        Typeface typeFaceScore = BitmapUtils
                .loadTypeface("metal2.ttf");
        int x = titlePos[0] + scaleWidth(gap);
        int y = titlePos[1];
        // The label gets 70% of the space between its start and the OK position, at a 400:120
        // aspect; a 500-pixel gap gives w=350, h=105 and a text size of 52.5.
        double aux = okPos[0] - x;
        int w = (int) (aux * 0.7d);
        int h = 120 * w / 400;
        float textSize = 0.5f * h;

        // Bolas recogidas GUI:
        lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = x;
        lp.topMargin = y;
        collectedLabel = new LabelView2(
                w,
                h,
                BitmapUtils.getStringResource(R.string.bolas_recogidas,
                        "Collected balls"),
                textSize, typeFaceSans);
        contentLayout.addView(collectedLabel, lp);

        lp = new RelativeLayout.LayoutParams(h, h);
        // The close button is an h-sized square whose right edge sits at okPos[0].
        lp.leftMargin = okPos[0] - h;
        lp.topMargin = okPos[1];
        closeButton = createButton(h, "close", "DialogFin");
        contentLayout.addView(closeButton, lp);

        // Five tiles fill a row, and the ball area is two rows tall, placed just under the label.
        int ballWidth = contentWidth / 5;

        lp = new RelativeLayout.LayoutParams(contentWidth, 2 * ballWidth);
        lp.leftMargin = leftEdge;
        lp.topMargin = y + h;
        LinearLayout llayout = new LinearLayout(game.activity);
        llayout.setOrientation(LinearLayout.VERTICAL);
        llayout.setBackgroundColor(Color.TRANSPARENT);
        llayout.setGravity(Gravity.END | Gravity.TOP);


        LinearLayout.LayoutParams lp2;
        LinearLayout.LayoutParams lp3;
        lp2 = new LinearLayout.LayoutParams(contentWidth, ballWidth);

        LinearLayout llayout2 = new LinearLayout(game.activity);
        llayout2.setOrientation(LinearLayout.HORIZONTAL);
        llayout2.setBackgroundColor(Color.TRANSPARENT);
        llayout2.setGravity(Gravity.CENTER);


        lp3 = new LinearLayout.LayoutParams(ballWidth, ballWidth);
        lp3.gravity = Gravity.CENTER;

        // color index -> { ball image, collected balls of that color }
        Board b = game.board;
        HashMap<Integer, int []> colorAnimationCount = new HashMap<>();
        int[] collected = b.stats.removedByColor;
        // Color indexes start at 0 here but drawableFor is called with i + 1, so index 0 shows the
        // image for color number 1.
        for (int i = 0; i < b.colorCount; i++) {
            int[] entry = new int[2];
            entry[0] = b.drawableFor(i + 1);
            entry[1] = collected[i];
            colorAnimationCount.put(i, entry);
        }

        // The first row always reads colors 0 to 4, so the map must hold at least five entries or
        // get(i) returns null.
        for (int i = 0 ; i < 5; i++){
            TileView cellsView = new TileView(ballWidth);
            cellsView.setImage(colorAnimationCount.get(i)[0]);
            cellsView.setText(Integer.toString(colorAnimationCount.get(i)[1]), typeFaceScore);
            llayout2.addView(cellsView , lp3);
        }

        llayout.addView(llayout2 , lp2);

        int maxColor = colorAnimationCount.size();
        // Colors past the fifth go in a second, right-aligned row two tiles wide; with seven
        // colors it shows indexes 5 and 6.
        if(maxColor>5){

            lp2 = new LinearLayout.LayoutParams(2*ballWidth, ballWidth);

            LinearLayout llayout3 = new LinearLayout(game.activity);
            llayout3.setOrientation(LinearLayout.HORIZONTAL);
            llayout3.setBackgroundColor(Color.TRANSPARENT);
            llayout3.setGravity(Gravity.END);


            for (int i = 0 ; i < maxColor-5; i++){
                TileView cellsView = new TileView(ballWidth);
                cellsView.setImage(colorAnimationCount.get(i+5)[0]);
                cellsView.setText(Integer.toString(colorAnimationCount.get(i+5)[1]), typeFaceScore);
                llayout3.addView(cellsView , lp3);
            }

            llayout.addView(llayout3, lp2);
        }


        // The map is only needed to build the tiles, so it is emptied once they exist.
        colorAnimationCount.clear();
        contentLayout.addView(llayout, lp);

        // Game over GUI:
        lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = leftEdge + scaleWidth(5);
        // This top puts the label's bottom on the bottom of the ball area, to the left of the
        // right-aligned second row.
        lp.topMargin = y + h + 2 * ballWidth - h;
        gameOverLabel = new LabelView2(
                w,
                h,
                BitmapUtils.getStringResource(R.string.game_over, "Game Over"),
                textSize, typeFaceSans);
        contentLayout.addView(gameOverLabel, lp);

        //score GUI:
        y += h;
        y += 2 * ballWidth;
        // The score plate takes the height left below the ball area and a 600:160 width; 160
        // pixels of height gives a 600-pixel plate, centered in the content width.
        h = topEdge + contentHeight - y;
        w = h * 600 / 160;
        x = leftEdge + (contentWidth - w) / 2;
        lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = x;
        lp.topMargin = y;
        scoreView = new ScoreView2(w, h, recordMode);
        scoreView.setPuntuacion(finalScore);
        contentLayout.addView(scoreView, lp);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (closeButton != null) {
            closeButton.releaseBitmap();
        }
        if (collectedLabel != null) {
            collectedLabel.setBackgroundResource(0);
        }
        if (gameOverLabel != null) {
            gameOverLabel.setBackgroundResource(0);
        }
        if (scoreView != null) {
            if (scoreView.recordBitmap != null) {
                // The record icon is recycled at most once and the field is nulled;
                // ScoreView2.onDraw checks for a null or recycled bitmap, so a later draw skips
                // the icon.
                synchronized (scoreView.recordBitmap) {
                    if (!scoreView.recordBitmap.isRecycled()) {
                        scoreView.recordBitmap.recycle();
                    }
                    scoreView.recordBitmap = null;
                }
            }
            scoreView.setBackgroundResource(0);
        }
        super.onDestroyView();
    }

}
