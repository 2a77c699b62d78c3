/*
 * Builds the square game board as a grid of BoardCell views, one per board position, each tagged
 * and given the shared TouchController as its touch listener. Every input comes from the
 * GameController singleton, so its activity, board and boardLayout must be set before this view is
 * constructed. The public cells array then gives other code direct access to each cell.
 */
package app.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridLayout;

import game.GameController;
import game.TouchController;

public class BoardView extends GridLayout {

    public GameController game;
    public BoardCell[][] cells;
    public int boardSize;
    public int cellSize;

    public BoardView() {
        super(GameController.getInstance().activity);

        game = GameController.getInstance();

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.setGravity(Gravity.CENTER);
        params.height = GridLayout.LayoutParams.MATCH_PARENT;
        params.width = GridLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);

        boardSize = game.board.size;
        // Integer division drops the leftover pixels, so a width of 1000 on a 9x9 board gives
        // 111-pixel cells.
        cellSize = game.boardLayout.width / boardSize;
        cells = new BoardCell[boardSize][boardSize];
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                cells[i][j] = new BoardCell(i, j, cellSize);
                cells[i][j].setTag("celda_tablero");
                cells[i][j].setOnTouchListener(TouchController.getInstance());
            }
        }

        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                // The first spec is the row, so cells[i][j] lands in grid row j, column i.
                params = new GridLayout.LayoutParams(GridLayout.spec(j), GridLayout.spec(i));
                params.height = params.width = cellSize;
                params.setGravity(Gravity.CENTER);
                addView(cells[i][j], params);
            }
        }

    }

    public synchronized void refreshCell(int row, int col) {
        cells[row][col].setHighlight(false);
    }

    public BoardCell getCell(int row, int col) {
        synchronized (cells) {
            return cells[row][col];
        }
    }

    public int getLadoCelda() {
        return this.cellSize;
    }
}
