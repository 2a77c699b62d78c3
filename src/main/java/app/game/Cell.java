package app.game;

/**
 * row is the first index into Board.cells and column the second; color 0 means an empty cell.
 */
public class Cell {
    public int row;
    public int column;
    public int color;

    public Cell(int row, int column, int color) {
        this.row = row;
        this.column = column;
        this.color = color;
    }
}
