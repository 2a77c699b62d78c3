package app.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

import game.GameController;

/**
 * This class represents The Layout where will be show the next three cells to
 * fall in the game.
 *
 */

public class CellGridLayout extends LinearLayout {

    // ArrayList to store 3 cell views
    public ArrayList<TileView> cells = new ArrayList<>();

    public int cellSize;

    /**
     * Always holds three square tiles laid along the longer side, and equal sides count as
     * vertical. For 300 x 100, the tiles are 100 x 100 in a row.
     */
    public CellGridLayout(int width, int height) {
        // Get the application instance
        super(GameController.getInstance().activity);


        // Get the orientation of this CellGridLayout,
        // Note: When the width is greater than the height
        // This CellGridLayout will be flagged as Horizontal
        boolean isHorizontal = width > height;

        // Set the General Layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, height);
        params.gravity = Gravity.CENTER;
        this.setOrientation(isHorizontal ? LinearLayout.HORIZONTAL
                : LinearLayout.VERTICAL);
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.TRANSPARENT);

        // Obtain the size for each cell view based on the limit.
        cellSize = isHorizontal ? height : width;
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                cellSize, cellSize);
        cellParams.gravity = Gravity.CENTER;

        // Add the 3 cells to the CellGridLayout
        for (int i = 0; i < 3; i++) {
            TileView cell = new TileView(cellSize);
            cells.add(cell);
            this.addView(cell, cellParams);
        }
    }

    /**
     * To set the cell values for each TileView in the CellGridLayout.
     *
     * @param cellValues An Integer Array with the values for the TileView in the
     *                   CellGridLayout
     */
    public void setCellValues(int[] cellValues) {

        // Set the cellValues to the Cells present in the CellGridLayout
        for (int i = 0; i < cellValues.length; i++) {
            cells.get(i).setImage(cellValues[i]);
        }
    }

    /**
     * Obtain the cells that are nexts to fall.
     *
     * @return The cells that are next to fall.
     */
    public ArrayList<TileView> getCeldasNext() {
        // Returns the live list, which GameBoardLayout.release locks while recycling the tiles.
        return cells;
    }

    /**
     * Obtain the current size of the cell that forms the CellGridLayout.
     *
     * @return The size of one cell in the CellGridLayout.
     */
    public int getLadoCelda() {
        return cellSize;
    }
}
