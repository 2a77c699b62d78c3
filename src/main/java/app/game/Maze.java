/*
 * Holds a character grid indexed [y][x] and a start Position for a path search. Cells holding '1'
 * and the 'E' exit count as free, and marking a '1' visited turns it into 'V' so that isFree
 * rejects it afterwards.
 */
package app.game;

import java.util.Stack;

public class Maze {
    public char[][] grid;
    public Stack<Position> path;
    public Position [] route;
    public Position start = null;

   public Maze(char [][] grid, int x, int y) {
        this.grid = grid;
        this.start = new Position(x, y);
    }

    public final boolean isExit(Position pos) {
       return this.grid[pos.y][pos.x] == 'E';
    }

    /**
     * Bounds are checked before indexing, so a position off the grid or past a short row returns
     * false instead of throwing.
     */
    public final boolean isFree(Position next) {
       if(next.y >= 0 && next.x >= 0 &&
               next.y < grid.length && next.x < grid[next.y].length &&
               (grid[next.y][next.x] == '1' || isExit(next)))
           return true;

       return false;
    }

    public final void markVisited(Position pos) {
       if(grid[pos.y][pos.x] == '1')
            grid[pos.y][pos.x] = 'V';
    }

    public static class Position {
        public int y;
        public int x;
        /**
         * Chaining parents lets a reached exit be walked back through its predecessors.
         */
        public Position parent;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Position(int x, int y, Position parent) {
            this.x = x;
            this.y = y;
            this.parent = parent;
        }
    }
}
