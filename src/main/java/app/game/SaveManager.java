/*
 * Saves a game snapshot to the "partidaLines" preferences and per-configuration best scores to
 * "recordsLines". saveMode picks apply when it is 0 and commit otherwise, and the key strings from
 * recordKey match those Board.startGame reads the best score from.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;

import game.GameController;

public class SaveManager {
    public int saveMode = 1;
    public GameController game;

    /**
     * The controller is captured here, but its activity is only read when saving; saveGame
     * swallows any exception, while a failure getting preferences in saveRecord propagates.
     */
    public SaveManager() {
        game = GameController.getInstance();
    }

    // Guarda la partida en las preferencias de la aplicacion
    public final void saveGame(String[] pBoard, boolean classicColors, boolean lBlocker, int score, int[] stats, boolean soundOn) {
        try {
            SharedPreferences pref =
                    this.game.activity.getSharedPreferences("partidaLines", Context.MODE_PRIVATE);
            SharedPreferences.Editor editPref = pref.edit();
            // Clearing first drops every earlier key, so rows of a larger board (for example FILA8
            // of a 9x9 save) do not survive a later 7x7 save.
            editPref.clear();
            int dim = pBoard.length;

            editPref.putInt("DI", dim);
            editPref.putBoolean("CA", classicColors);
            editPref.putBoolean("BL", lBlocker);
            editPref.putBoolean("SND", soundOn);
            editPref.putInt("PT", score);

            // Index i holds the count for color i+1, following Board's drawable table, so stats[0]
            // is color 1 and stats[6] is color 7.
            editPref.putInt("BR_ROJA", stats[0]);
            editPref.putInt("BR_NARANJA", stats[1]);
            editPref.putInt("BR_NEGRA", stats[2]);
            editPref.putInt("BR_AZUL", stats[3]);
            editPref.putInt("BR_ROSA", stats[4]);
            editPref.putInt("BR_VERDE", stats[5]);
            editPref.putInt("BR_AMARILLA", stats[6]);

            for (int i = 0; i < pBoard.length; i++) {
                // Keys run FILA0 to FILA{dim-1}, each row string holding one digit per cell; DI
                // records how many rows there are.
                editPref.putString("FILA" + Integer.toString(i), pBoard[i]);

            }
            //No hay partida pendiente
            editPref.putBoolean("PP", false);

            // apply writes to disk in the background, while commit blocks until written.
            if (this.saveMode == 0) {
                editPref.apply();
            } else {
                editPref.commit();
            }
        } catch (Exception e) {
        }
    }

    // Guarda el record actual
    public final void saveRecord(int dim, boolean classicColors, boolean lBlocker, int score) {
        SharedPreferences pref =
                this.game.activity.getSharedPreferences("recordsLines", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = pref.edit();
        String strRecord = recordKey(dim, classicColors, lBlocker);

        // Sizes other than 7, 8 or 9 give an empty key, so nothing is written.
        if (!strRecord.equals("")) {
            editPref.putInt(strRecord, score);

            try {
                if (this.saveMode == 0)
                    editPref.apply();
                else
                    editPref.commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dados de la configuración actual se obtiene la cadena NomRecord para
     * posteriormente grabar su record en preferencias
     * <p>
     * charDim: int[7,8,9]- Dimensiones del tablero
     * classicColors: bool- Modo de colores clasico
     *
     * @return String (cadena vacia si la dimension no es valida)
     */
    public final String recordKey(int charDim, boolean classicColors, boolean lBlocker) {
        // classicColors wins over lBlocker, and size 7 has no blocker variant: (8, false, true)
        // gives "L8BL" but (7, false, true) gives "L7".
        switch (charDim) {
            case 7:
                return classicColors ? "C7" : "L7";
            case 8:
                return classicColors ? "C8" : (lBlocker ? "L8BL" : "L8");
            case 9:
                return classicColors ? "C9" : (lBlocker ? "L9BL" : "L9");
            default:
                return "";
        }
    }

    public class SavedGame {

        public int size;
        public Cell[][] cells;
        public int score;
        public int best;
        public boolean colorMode;
        public boolean blockMode;
        public int[] removedByColor;
        public boolean soundOn;
    }
}
