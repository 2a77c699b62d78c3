package app.game;

/**
 * row is the first index into Board.cells and column the second; color 0 means an empty cell.
 */
public class Cell {
    public int row;
    public int column;
    public int color;

    public Cell(int x, int y, int color) {
        this.row = x;
        this.column = y;
        this.color = color;
    }
}
