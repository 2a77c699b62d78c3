package app.game;

/**
 * x is the first index into Board.cells and y the second; color 0 means an empty cell.
 */
public class Cell {
    public int x;
    public int y;
    public int color;

    public Cell(int x, int y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }
}
