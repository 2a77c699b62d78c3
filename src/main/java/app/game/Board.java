package app.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import game.GameController;

import rc4812.android.bubbleLines.R;

public class Board {
    public static Board instance;

    public Cell[][] cells;
    public int[] nextColors;
    public int colorCount;
    public boolean generating = false;

    public Stats stats = new Stats();

    public int size = 9;
    public boolean colorMode = true;
    public boolean blockMode = false;
    public boolean soundOn = true;

    // Tabla usada para obtener el identificador del recurso (R.drawable) del color de cada tipo de bola (indice)
    public final HashMap<Integer, Integer> drawableIds;

    /**
     * Constructor de la clase. Carga la tabla de imagenes de cada color
     */

    public Board() {

        // Inicializacion de la tabla que devuelve los id de las bolas de colores respectivos
        drawableIds = new HashMap<>();
        drawableIds.put(0, 0);
        drawableIds.put(1, R.drawable.bola_roja);
        drawableIds.put(2, R.drawable.bola_naranja);
        drawableIds.put(3, R.drawable.bola_negra);
        drawableIds.put(4, R.drawable.bola_azul);
        drawableIds.put(5, R.drawable.bola_rosa);
        drawableIds.put(6, R.drawable.bola_verde);
        drawableIds.put(7, R.drawable.bola_amarilla);


    }

    /**
     * Returns null for an empty cell; otherwise {drawable id, matched cells}, where the list holds
     * the start cell plus every direction with at least four more balls of its color, or is null
     * when none qualified.
     */
    public synchronized Object[] collectMatches(int x, int y) {
        // Bolas encontradas de un mismo color en linea (verticales, horizontales y diagonales)
        ArrayList<Cell> findings = null;
        // Bolas del color de la bola seleccionada en la linea que se recorre. La busqueda se detiene en la primera de otro color
        ArrayList<Cell> opList = null;


        if (this.cells[x][y].color == 0)
            return null;

        findings = new ArrayList<>();
        opList = new ArrayList<>();

        // Inicia incluyendo la bola central desde la que se mide
        findings.add(this.cells[x][y]);

        /*
         *  Vertical Arriba y Abajo (incluyendo pieza medida)
         */

        // Vertical Arriba
        for (int i = x - 1; i >= 0; i--)
            if (this.cells[i][y].color == this.cells[x][y].color)
                opList.add(this.cells[i][y]);
            else
                break;

        // Vertical Abajo
        for (int i = x + 1; i < this.size; i++)
            if (this.cells[i][y].color == this.cells[x][y].color)
                opList.add(this.cells[i][y]);
            else
                break;

        // Si hay al menos 4 bolas del mismo color ademas de la central (total 5 elementos) se incluyen en la lista final
        if (opList.size() >= 4)
            findings.addAll(opList);

        // Each direction is counted on its own, so a row of three and a column of one never add up
        // to a match.
        opList.clear();

        /*
         *  Horizontal Izquierda  y Derecha (incluyendo pieza medida)
         */

        // Horizontal Izquierda
        for (int i = y - 1; i >= 0; i--)
            if (this.cells[x][i].color == this.cells[x][y].color)
                opList.add(this.cells[x][i]);
            else
                break;

        // Horizontal Derecha
        for (int i = y + 1; i < this.size; i++)
            if (this.cells[x][i].color == this.cells[x][y].color)
                opList.add(this.cells[x][i]);
            else
                break;

        if (opList.size() >= 4)
            findings.addAll(opList);

        opList.clear();


        /*
         * Primera diagonal
         */

        // Primera diagonal: x creciente, y decreciente
        for (int i = y - 1, j = x + 1; i >= 0 && j < this.size; i--, j++)
            if (this.cells[j][i].color == this.cells[x][y].color)
                opList.add(this.cells[j][i]);
            else
                break;

        // Primera diagonal: x decreciente, y creciente
        for (int i = y + 1, j = x - 1; i < this.size && j >= 0; i++, j--)
            if (this.cells[j][i].color == this.cells[x][y].color)
                opList.add(this.cells[j][i]);
            else
                break;

        if (opList.size() >= 4)
            findings.addAll(opList);

        opList.clear();

        /*
         * Segunda diagonal
         */

        // Segunda diagonal: x e y decrecientes
        for (int i = y - 1, j = x - 1; i >= 0 && j >= 0; i--, j--)
            if (this.cells[j][i].color == this.cells[x][y].color)
                opList.add(this.cells[j][i]);
            else
                break;

        // Segunda diagonal: x e y crecientes
        for (int i = y + 1, j = x + 1; i < this.size && j < this.size; i++, j++)
            if (this.cells[j][i].color == this.cells[x][y].color)
                opList.add(this.cells[j][i]);
            else
                break;

        if (opList.size() >= 4) {
            findings.addAll(opList);
        }

        opList.clear();
        int colorDraw = 0;

        // Comprueba que en alguna de las cuatro direcciones se haya encontrado coincidencias
        if (findings.size() > 1) {
            // The drawable is read before removeCells empties the cells, because drawableAt
            // returns null for an empty cell.
            colorDraw = this.drawableAt(x, y);
            this.removeCells(findings);

        } else {
            findings = null;
        }

        // Devuelve el id de la imagen de la bola y la lista con las celdas encontradas
        return new Object[]{colorDraw, findings};
    }

    public synchronized void clearCell(int x, int y) {

        synchronized (this.cells) {

            // Deja vacia la celda
            this.cells[x][y].color = 0;


        }
    }

    /**
     * Se borran las bolas encontradas y se calcula la puntuacion ganada
     *
     * @param cells: ArrayList- Lista de celdas devueltas por collectMatches
     */
    public void removeCells(ArrayList<Cell> cells) {

        // Borra las bolas la lista de celdas encontradas y actualiza marcador y estadisticas
        if (!cells.isEmpty()) {

            // The color is taken from the first cell, the start cell, before any cell is cleared.
            int colorID = cells.get(0).color;
            int removedCells = cells.size();

            try {
                // Suma al recuento de bolas de un color determinado y actualiza la puntuacion
                stats.removedByColor[colorID - 1] += removedCells;
                // Five balls give 5*2+5 = 15 points; any other count gives one extra, e.g. 9 balls
                // give 9*2+9+1 = 28.
                if (removedCells == 5) {
                    stats.score += removedCells * 2 + removedCells;

                } else
                    stats.score += removedCells * 2 + removedCells + 1;

            } catch (ArrayIndexOutOfBoundsException e) {

            }

            for (Cell e : cells)
                clearCell(e.row, e.column); // Elimina una bola por cada celda incluida en la lista
        }
    }

    /**
     * Se calculan aleatoriamente los tres proximos colores que deben salir
     */
    public final void generateNext() {

        // Overwrites the three colors used by the next spawnPieces call with n other than 5.
        for (int i = 0; i < 3; i++)
            nextColors[i] = this.randomInt(1, this.colorCount);


    }

    /**
     * Devuelve un ID de recurso R.drawable de la bola del color desado
     *
     * @param x: int- coordenada x (columna)
     * @param y: int- coordenada y (fila)
     *           return: null si la celda esta vacia o el id del recurso R.Drawable.Bola del color correspondiente
     */
    public synchronized Integer drawableAt(int x, int y) {
        if (this.cells[x][y].color == 0)
            return null;

        return this.drawableFor(this.cells[x][y].color);

    }

    /**
     * Devuelve la imagen de la bola que tiene asignado el color desado
     *
     * @param colorID: int- Indica a que color se hace referencia
     *                 return: int- Id de recurso R.drawable.xx del color correspondiente
     */
    public final int drawableFor(int colorID) {
        // colorID must be a key from 0 to 7; 0 maps to resource id 0.
        return drawableIds.get(colorID);
    }

    /**
     * Obtiene un ArrayList con el conjunto de celdas vacias
     *
     * @return ArrayList- oList (contiene referencia a las celdas vacias) o null si no hay ninguna
     */
    public final synchronized ArrayList<Cell> emptyCells() {
        // Returns null, not an empty list, when the board has no empty cell; callers must check
        // for null.
        ArrayList<Cell> oList = new ArrayList<>();

        synchronized (this.cells) {
            for (int i = 0; i < size; i++) {
                for (int q = 0; q < size; q++) {

                    if (this.isEmpty(i, q))
                        oList.add(this.cells[i][q]);
                }
            }
            // null cuando no queda ninguna celda vacia
            if (oList.isEmpty())
                oList = null;
        }
        return oList;
    }

    /**
     * Crea un numero aleatorio entre el minimo y maximo indicado
     *
     * @param min: int - valor minimo posible
     * @param max: int - valor maximo posible
     *             return: int- Devuelve entero aleatorio
     */
    public final int randomInt(int min, int max) {
        // The value counts down from max+1 as Math.random() grows; with min 1, max 7 and a random
        // of 0.5 it gives floor(8 - 3.5) = 4.
        return (int) Math.floor((Math.random() * (min - (max + 1))) + (max + 1));
    }

    /**
     * Para 5 bolas usa colores aleatorios, evitando repetir color mientras se hayan usado menos de 4.
     * Para otro numero de bolas se usan los colores previstos
     * <p>
     * n: int- Cantidad de bolas a introducir
     * return: ArrayList- bolasIntroducidas
     */
    public final synchronized ArrayList<Cell> spawnPieces(int n) {

        // Waits on the generating flag set below.
        while (this.generating) {

        }
        this.generating = true;


        ArrayList<Cell> intCells = new ArrayList<>(n);
        ArrayList<Cell> eCells = emptyCells(); // LISTA DE CELDAS VACIAS
        ArrayList<Integer> pUsed = new ArrayList<>(); // LISTA DE COLORES UTILIZADOS
        int newColor;

        if (eCells != null) {

            // Introduce las n bolas/colores de forma aleatoria
            for (int i = 0; i < n && !eCells.isEmpty(); i++) {

                // Obtiene un indice aleatorio entre las celdas vacias restantes
                int chose = this.randomInt(0, eCells.size() - 1);

                // Seleccion del color actual de la bola (Generada aleatoriamente)
                if (n == 5) {
                    // Colors are kept distinct until four are used; after that any color is
                    // accepted, so the fifth ball may repeat one.
                    do {
                        // Bucle realizado hasta obtener un color que no haya sido extraido previamente
                        newColor = this.randomInt(1, this.colorCount);
                    } while (pUsed.contains(newColor) && pUsed.size() < 4);
                    pUsed.add(newColor); // MARCA EL COLOR COMO UTILIZADO

                } else {
                    // Only n of 3 or fewer can read here, since nextColors holds three entries.
                    newColor = this.nextColors[i]; // Obtiene un color de los previstos
                }

                Cell c = eCells.remove(chose); // EXTRAE UNA DE LAS CELDAS VACIAS

                this.setColor(c.row, c.column, newColor); // SELECCIONAMOS EL COLOR DESEADO A LA BOLA
                intCells.add(c); // AGREGAMOS LA CELDA A LA LISTA

                //Estadisticas por color sumando el siguiente color
                stats.spawnedByColor[newColor - 1]++;


            }
            // Calcula los proximos colores con que se introduciran las proximas bolas
            this.generateNext();

            // Libera las listas creadas
            eCells.clear();
            pUsed.clear();
        }

        this.generating = false;
        // DEVUELVE ARRAYLIST
        return intCells;

    }

    /**
     * Devuelve un array con las id de las imagenes a mostrar en la barra superior indicando
     * cuales seran los proximos colores par las proximas bolas a introducir
     *
     * @return : int[]- array con las id de las imagenes de las proximas bolas a introducir
     */
    public int[] nextDrawables() {

        int[] nBalls = new int[3];

        for (int i = 0; i < this.nextColors.length; i++)
            nBalls[i] = this.drawableFor(this.nextColors[i]);

        return nBalls;
    }

    /**
     * Dependiendo de la configuración de la partida (dimension y modos) se obtiene
     * el numero de colores de las bolas (n_colors), entre 5 y 7
     *
     * @return n_colors: int- numero de colores incluidos solamente
     */
    public final int computeColorCount() {

        // Gives 6 for size 7 and 7 otherwise when both modes are off; with either mode on, 5 for
        // size 7, 6 for size 8, and 7 for other sizes.
        int n_colors = 6;

        // Configuración de las opciones de número de colores a introducir
        if (!this.colorMode && !this.blockMode) {
            n_colors = (this.size == 7) ? 6 : 7;
        } else if (this.size == 7) {
            n_colors = 5;
        } else if (this.size != 8) {
            n_colors = 7;
        }

        return n_colors;
    }

    /**
     * Funcion iniciadora del juego. Crea el tablero vacio, obtiene el record guardado,
     * introduce 5 bolas aleatorias y genera los proximos colores
     */
    public void startGame() {
        // cells and nextColors must exist before spawnPieces and generateNext run at the end of
        // this method.
        this.cells = new Cell[this.size][this.size];
        nextColors = new int[3];

        /*
         * Establece el numero de colores inicial de forma automatica en funcion de
         * las opciones de juego y dimensiones del tablero
         */
        this.colorCount = this.computeColorCount();

        // reset sets bestScore to 0, so the stored record is read again right after.
        stats.reset();

        // Obtiene el record almacenado en las preferencias
        SharedPreferences pref = GameController.getInstance().activity.getSharedPreferences("recordsLines", Context.MODE_PRIVATE);
        // Keys mirror SaveManager.recordKey; any size other than 7, 8 or 9 reads the empty key.
        stats.bestScore = (pref == null) ? 0 : pref.getInt(
                (this.size == 7) ? (this.colorMode ? "C7" : "L7") : ((this.size == 8) ?
                        (this.colorMode ? "C8" : (this.blockMode ? "L8BL" : "L8")) :
                        ((this.size == 9) ? (this.colorMode ? "C9" : (this.blockMode ? "L9BL" : "L9")) : "")), 0);


        for (int y = 0; y < this.size; y++) {
            for (int x = 0; x < this.size; x++) {
                // The first index is stored as Cell.row and the second as Cell.column, so each Cell
                // matches its position in cells.
                cells[y][x] = new Cell(y, x, 0);
            }
        }

        // Inserta las 5 primeras bolas
        this.spawnPieces(5);


    }

    /**
     * Comprueba que celda solicitada se encuentre vacia
     *
     * @param x: int- coordenada x (primera posicion de la matriz de celdas)
     * @param y: int- coordenada y (segunda posicion de la matriz de celdas)
     * @return true si la celda se encuentra vacia o false en caso contrario.
     */
    public synchronized boolean isEmpty(int x, int y) {
        return (this.cells[x][y].color == 0);
    }

    /**
     * Indica si el tablero esta completo (no existen celdas vacias para introducir/mover bolas)
     *
     * @return : boolean- true si el tablero se encuentra completo o false en caso contrario
     */
    public synchronized boolean isFull() {
        boolean finish = false, cellOccupied;
        int x = 0;

        // Bloquea el tablero mientras se recorre
        synchronized (this.cells) {
            // Cuenta las posiciones ocupadas
            for (int i = 0; i < this.size && !finish; i++) {
                // finish only changes after the loops, so every cell is counted.
                for (int j = 0; j < this.size && !finish; j++) {
                    cellOccupied = !this.isEmpty(i, j);
                    if (cellOccupied) x++;
                }
            }
        }
        // Si ninguna posicion esta vacia
        if (x == this.size * this.size) {
            finish = true;
        }
        return finish;
    }

    /**
     * Mueve una pieza desde una celda origen a otra celda destino del tablero
     *
     * @param selX: int - Posicion x (inicial) de la celda origen
     * @param selY: int - Posicion y (inicial) de la celda origen
     * @param cx: int- Posicion x (final) de la celda destino
     * @param cy: int- Posicion y (final) de la celda destino
     */
    public synchronized void movePiece(int selX, int selY, int cx, int cy) {

        synchronized (this.cells) {
            //Mueve una bola de casilla si la de destino esta vacia
            if (this.cells[cx][cy].color == 0) {

                this.setColor(cx, cy, this.cells[selX][selY].color);
                this.clearCell(selX, selY);

            }
        } // Synchronized
    }

    /**
     * Guarda la partida si el tablero no esta completo
     *
     * save_mode: 0 -> Se usa el metodo apply sobre el editor para guardar partida
     *            1 -> Se usa el metodo commit
     * @param save_mode : int-
     */
    public final void saveGame(int save_mode) {

        // A full board ends the game, so no save is written for it.
        boolean full = this.isFull();

        // Solo salvará partida si no se ha acabado el tablero
        if (!full) {

            // Genera una cadena por cada fila
            String[] fMatrix = new String[(this.size)];
            for (int i = 0; i < this.size; i++) {
                fMatrix[i] = "";
                for (int y = 0; y < this.size; y++) {

                    // String i is built from cells[y][i] for every y, one digit per cell; this
                    // works because colors are 0..7, so each string has exactly size characters.
                    fMatrix[i] += Integer.toString(this.cells[y][i].color);
                }
            }
            // Genera un objeto saveManager para poder realizar la grabacion
            SaveManager sManager = new SaveManager();

            // 0 selects apply; any other value selects commit.
            if(save_mode == 0) {
                sManager.saveMode = 0;

                sManager.saveGame(fMatrix, this.colorMode, this.blockMode, this.stats.score
                , this.stats.removedByColor, this.soundOn);
            } else {
                sManager.saveMode = 1;

                sManager.saveGame(fMatrix, this.colorMode, this.blockMode, this.stats.score
                        , this.stats.removedByColor, this.soundOn);
            }
        }
    }

    /**
     * Almacena el record de la partida en base a sus configuraciones (size; colorMode y blockMode)
     * y de su puntuacion
     *
     * save_mode: 0 -> Se usa el metodo apply sobre el editor
     *            1 -> Se usa el metodo commit
     * @param save_mode : int-
     */
    public final void saveRecord(int save_mode) {

        SaveManager sManager = new SaveManager();

        // Written only when the current score beats the best score read in startGame.
        if (this.stats.bestScore < this.stats.score) {

            if(save_mode == 0) {
                sManager.saveMode = 0;
                sManager.saveRecord(this.size, this.colorMode, this.blockMode, this.stats.score);
            } else {
                sManager.saveMode = 1;
                sManager.saveRecord(this.size, this.colorMode, this.blockMode, this.stats.score);
            }
        }
    }

    /**
     * Modifica el color de la celda indicada
     *
     * @param x: int - coordenada x (columna)
     * @param y: int - coordenada y (fila)
     * @param color: int - indice del color con que se empleara la celda
     */
    public final synchronized void setColor(int x, int y, int color) {

        synchronized (this.cells) {
            this.cells[x][y].color = color;
        }
    }

    /**
     * Both arrays are indexed by color minus one, for colors 1..7.
     */
    public class Stats {

        public int score;
        public int bestScore;
        public int[] removedByColor = new int[7];
        public int[] spawnedByColor = new int[7];

        public void reset() {
            score = 0;
            bestScore = 0;
            for(int i=0;i<7;i++) {
                removedByColor[i] = 0;
                spawnedByColor[i] = 0;
            }
        }
    }
}
