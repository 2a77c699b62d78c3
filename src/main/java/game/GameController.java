/*
 * Runs an Android lines-style board game from one shared controller that holds the Board model,
 * the GameBoardLayout view, sound, ads and three handlers. A touch on an occupied cell selects it,
 * and a touch on an empty cell moves the selected piece there: with colorMode on, the move needs a
 * breadth-first path, and animation runnables are posted to the main-looper handler.
 * checkAfterMove then tries to clear matches, and if nothing is cleared it spawns next pieces
 * whose slide animations free their slotBusy entries on landing. In blockMode a Ticker drops a
 * random piece on a fixed delay, and checkGameOver shows a GameOverDialog once the board is full.
 * loadGame restores a game stored in shared preferences on its first run, then wipes that stored
 * data.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.AdsManager;
import app.ads.BannerController;
import app.ads.InterstitialController;
import app.game.Board;
import app.game.Cell;
import app.game.Maze;
import app.game.SaveManager;
import app.view.BoardCell;
import app.view.BoardView;
import app.view.BottomMenuPanel;
import app.view.BubbleView;
import app.view.CellGridLayout;
import app.view.GameBoardLayout;
import app.view.GameOverDialog;
import app.view.ImageButton;
import app.view.PanelDialog;
import app.view.ScreenLayoutHelper;
import app.view.SettingsDialog;
import app.view.TileView;

public class GameController {

    /**
     * Filled lazily by getInstance; the constructor does not set it, so instances built with new
     * are not shared through it.
     */
    public static GameController instance;


    /**
     * Model of the game: cells, modes, sound flag and stats. Nearly every method reads it, so it
     * must be set before loadGame or any touch handling runs.
     */
    public Board board;

    public AppCompatActivity activity;
    public GameBoardLayout gameView;

    /**
     * Copied from the force argument of onTouchCell. In colorMode, a true value makes moveSelected
     * place the piece directly with a pulse instead of animating the route, and moveSelected then
     * resets it to false.
     */
    public boolean forceMove;

    public PanelDialog dialog;

    /**
     * Main-looper handler that getHandler creates on demand. cleanup clears its queue and nulls
     * it, so the next getHandler call builds a fresh one.
     */
    public Handler handler;
    /**
     * Replaced by each Ticker constructor with a handler on the constructing thread's looper.
     * TickCheck runs on it, and stopTimers clears and nulls it.
     */
    public Handler timerHandler;
    /**
     * Non-null only while the blockMode timer is scheduled: startTimer sets it to the main
     * handler, and stopTimers nulls it so startTimer can schedule again.
     */
    public Handler delayHandler;

    public SoundManager soundPlayer;

    /**
     * Bubble sliding in from the next panel after a timer spawn. animateMove replaces it, and
     * cancelMovingPiece removes it; onResume restarts the timer when it is still set.
     */
    public BubbleView movingPiece;

    /**
     * One flag per next-piece slot, guarded by locking the array itself. checkAfterMove raises a
     * flag for each slot that sends a piece, and the landing frame in animateNextPieces lowers it.
     */
    public final boolean[] slotBusy = {true, true, true};

    /**
     * Starts true. Ticker sets it again before animating a spawn, and TickCheck keeps reposting
     * itself while it stays true.
     */
    public boolean busy;
    /**
     * Bubbles still in flight, so cancelAllAnimations can remove them from the view. Being
     * copy-on-write, the list can be iterated while animation runnables add or remove entries.
     */
    public CopyOnWriteArrayList<BubbleView> animations;

    public GameState state = new GameState();

    /**
     * Built by layoutBoard. The animation speeds in animateNextPieces and animateRemoval scale
     * with its usable size, so it must exist before any piece animates.
     */
    public ScreenLayoutHelper.LayoutSpec boardLayout;

    public AdsManager adManager;

    /**
     * Bubble released by cancelSelectedAnimation; the class shown here never assigns it.
     */
    public BubbleView selectedPiece = null;

    public static GameController getInstance() {
        // Lazy creation with no locking; the first caller creates the shared instance.
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    public GameController() {
        // needsLoad starts true, so the first loadGame call with active set tries to restore the
        // stored game before falling back to a new one.
        this.busy = true;
        this.forceMove = false;
        state.active=true;
        state.ending=false;
        state.needsLoad=true;
    }

    /**
     * Comprueba si la celda destino forma linea; si no, coloca las siguientes piezas
     * @return Verdadero si se eliminaron piezas
     */
    public static boolean checkAfterMove(GameController controller, BoardCell cell) {
        boolean matched;
        synchronized (controller) {
            // Checks for a match through the moved-to cell; when pieces are removed, no new pieces
            // spawn on this turn.
            matched = controller.tryPlayMove(cell.getXi(), cell.getYi());
            if (!matched) {
                // Asks the board for three new pieces and receives the cells they were placed in;
                // an empty list leaves the slots and animations untouched.
                ArrayList<Cell> list = controller.board.spawnPieces(3);
                if (!list.isEmpty()) {
                    // Slot i stays busy only when a piece leaves it. For example, two spawned
                    // cells mark slots 0 and 1 busy and slot 2 free.
                    for (int i = 0; i < controller.slotBusy.length; i++) {
                        synchronized (controller.slotBusy) {
                            controller.slotBusy[i] = i < list.size();
                        }
                    }
                    controller.animateNextPieces(list);
                    // Posted after the slide runnables queued by animateNextPieces on the same
                    // main-looper handler, so it runs after their first frame.
                    controller.getHandler().post(new MoveCheckRunner(controller, list));
                } else {
                    matched = false;
                }
            }
        }
        return matched;
    }

    //<editor-fold desc="Juego">
    public void loadGame() {
        // Only runs while state.active is set. finishGame sets it before calling here, and the
        // block ends by clearing it, so later calls only refresh the view state below.
        if (state.active) {
            // needsLoad is cleared on first entry, so a restore is tried once per controller;
            // every later restart goes to board.startGame.
            if (state.needsLoad) {
                state.needsLoad = false;
                SaveManager saveManager = new SaveManager();
                // Stored games are read from the private "partidaLines" preferences, reached
                // through the activity held by saveManager.game.
                SharedPreferences sharedPreferences = saveManager.game.activity.getSharedPreferences("partidaLines", Context.MODE_PRIVATE);
                Map<String, ?> all = sharedPreferences.getAll();
                SaveManager.SavedGame savedGame;
                // Any missing or mistyped key drops the saved game, and board.startGame runs
                // instead.
                if (all != null && !all.isEmpty()) {
                    savedGame = saveManager.new SavedGame();
                    Integer size = (Integer) all.get("DI");
                    Boolean colorMode = (Boolean) all.get("CA");
                    Boolean blockMode = (Boolean) all.get("BL");
                    Boolean sound = (Boolean) all.get("SND");
                    Integer score = (Integer) all.get("PT");
                    // Seven per-color removal counts. Unboxing a missing key throws
                    // NullPointerException, which the catch turns into a dropped save.
                    int[] colors = new int[7];
                    try {
                        colors[0] = (Integer) all.get("BR_ROJA");
                        colors[1] = (Integer) all.get("BR_NARANJA");
                        colors[2] = (Integer) all.get("BR_NEGRA");
                        colors[3] = (Integer) all.get("BR_AZUL");
                        colors[4] = (Integer) all.get("BR_ROSA");
                        colors[5] = (Integer) all.get("BR_VERDE");
                        colors[6] = (Integer) all.get("BR_AMARILLA");
                    } catch (NumberFormatException | NullPointerException e) {
                        savedGame = null;
                    }
                    // The sound flag may be absent; it defaults to true below instead of rejecting
                    // the save.
                    if (savedGame != null && size != null && colorMode != null && blockMode != null && score != null) {
                        Cell[][] cells = new Cell[size][size];
                        for (int i = 0; i < size; i++) {
                            // Row i is a string of one digit per column j, stored at cells[j][i].
                            // For example, '5' at position 3 of "FILA2" yields cells[3][2] = new
                            // Cell(3, 2, 5).
                            String row = (String) all.get("FILA" + i);
                            if (row == null) {
                                savedGame = null;
                                // A missing row ends the loop with savedGame null, which discards
                                // the restore.
                                break;
                            }
                            for (int j = 0; j < size; j++) {
                                int color;
                                try {
                                    // Each character must be a single decimal digit, so a stored
                                    // color lies between 0 and 9.
                                    color = Integer.parseInt(String.valueOf(row.charAt(j)));
                                } catch (NumberFormatException e) {
                                    savedGame = null;
                                    // Leaves only the inner loop; later rows are still parsed, but
                                    // savedGame stays null, so the check below throws the result
                                    // away.
                                    break;
                                }
                                cells[j][i] = new Cell(j, i, color);
                            }
                        }
                        if (savedGame != null) {
                            savedGame.size = size;
                            savedGame.blockMode = blockMode;
                            savedGame.colorMode = colorMode;
                            savedGame.cells = cells;
                            savedGame.removedByColor = colors;
                            savedGame.score = score;
                            savedGame.soundOn = sound == null ? true : sound.booleanValue();
                        }
                    } else {
                        savedGame = null;
                    }
                } else {
                    savedGame = null;
                }
                try {
                    // The stored game is wiped whether or not it loaded, so a save is consumed
                    // once; only the PP key remains, set to false.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.putBoolean("PP", false);
                    editor.apply();
                } catch (Exception ignored) {
                }
                boolean loaded = savedGame != null;
                if (loaded) {
                    board.size = savedGame.size;
                    board.blockMode = savedGame.blockMode;
                    board.colorMode = savedGame.colorMode;
                    board.soundOn = savedGame.soundOn;
                    board.cells = savedGame.cells;
                    // Stats are reset before the best score and the restored score and removal
                    // counts are written back.
                    board.stats.reset();
                    Board.Stats stats = board.stats;
                    GameController controller = getInstance();
                    int size = board.size;
                    boolean colorMode = board.colorMode;
                    boolean blockMode = board.blockMode;
                    SharedPreferences records = controller.activity.getSharedPreferences("recordsLines", Context.MODE_PRIVATE);
                    // The record key depends on size and modes. For example, size 8 with colorMode
                    // off and blockMode on reads "L8BL", while size 7 ignores blockMode and reads
                    // "C7" or "L7". A missing key gives 0.
                    stats.bestScore = records == null ? 0
                            : records.getInt(size != 7
                            ? size != 8 ? size != 9 ? "" : colorMode ? "C9" : blockMode ? "L9BL" : "L9" : colorMode ? "C8" : blockMode ? "L8BL" : "L8"
                            : colorMode ? "C7" : "L7", 0);
                    board.stats.score = savedGame.score;
                    board.stats.removedByColor = savedGame.removedByColor;
                    // The three next colors are cleared so that generateNext refills them for the
                    // restored board.
                    board.nextColors = new int[3];
                    // colorCount is recomputed only after the restored cells are assigned, since
                    // generateNext follows it.
                    board.colorCount = board.computeColorCount();
                    board.generateNext();
                }
                // A restored game builds its view through layoutBoard here; otherwise
                // board.startGame sets up a new game.
                if (loaded) {
                    layoutBoard();
                } else {
                    board.startGame();
                }
            } else {
                board.startGame();
            }
            // Any selection from the previous game stops blinking, loses its highlight and is
            // dropped.
            if (selected!=null) {
                selected.setBlinking(false);
                selected.highlighted=false;
                selected.invalidate();
                selected=null;
            }
            state.active=false;
            state.ending=false;
        }
        // Clears the highlight on every view cell, so gameView must already exist when loadGame
        // runs.
        for (int i = 0; i < board.size; i++)
            for (int j = 0; j < board.size; j++) {
                BoardCell celda = getBoard().cells[i][j];
                celda.highlighted=false;
                celda.setHighlight(false);
            }
        updateScore();
        // The SoundManager is built once; later calls only rebind it to the current activity and
        // route the volume keys to the music stream.
        if (soundPlayer==null) soundPlayer = new SoundManager(activity);
        else {
            soundPlayer.activity =activity;
            this.soundPlayer.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }


        // The in-flight list is created once and emptied on each later load, without removing the
        // bubbles it held.
        if (animations == null)
            this.animations = new CopyOnWriteArrayList<>();
        else {
            synchronized (animations) {
                animations.clear();
            }
        }
        // The next-pieces panel shows the board's current next drawables.
        CellGridLayout cellGridLayout = gameView.getPanelUpGUI().getPanelNextGUI();
        cellGridLayout.setCellValues(board.nextDrawables());
        // The spawn timer runs only in blockMode; any other mode stops timers and any moving
        // piece.
        if (board.blockMode) {
            startTimer();
        } else {
            stopTimers();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Controles del Juego">

    /**
     * Detiene los elementos del juego cuando
     * pasan a segundo plano
     */
    public void release()
    {
        // Pauses each banner slot that exists while the activity is in the background.
        if (adManager!=null) {
            BannerController bannerController = adManager.bannerController;
            if (bannerController!=null) {
                if (bannerController.primarySlot!=null) bannerController.primarySlot.pause();
                if (bannerController.secondarySlot!=null) bannerController.secondarySlot.pause();
                if (bannerController.tertiarySlot!=null) bannerController.tertiarySlot.pause();
            }
        }

        // The order matters: timers and the moving piece stop first, in-flight bubbles are
        // removed, and only then is the main queue cleared. That way no queued frame touches a
        // removed view, and the board is saved in a quiet state.
        TouchController.getInstance().clearPressedView();
        stopTimers();
        cancelAllAnimations();
        cancelSelection(false);
        getHandler().removeCallbacksAndMessages(null);
        board.saveGame(0);
        if (soundPlayer!=null) {
            soundPlayer.pauseAll();
        }
    }

    /**
     * Reanuda las Animaciones y Sonidos
     */
    public void onResume()
    {
        TouchController.getInstance().clearPressedView();
        // SoundPool.autoResume resumes streams that the pool auto-paused. It is skipped once
        // releaseSound has nulled the pool.
        if (this.soundPlayer != null && this.soundPlayer.soundPool != null)
            synchronized (this.soundPlayer.soundPool) {
                this.soundPlayer.soundPool.autoResume();
            }

        // The timer restarts in blockMode or when a piece was mid-slide. startTimer itself still
        // requires blockMode and no scheduled delayHandler.
        boolean isMoving = movingPiece != null || board.blockMode;
        if (isMoving) {
            this.startTimer();
        }

        if (adManager != null) {
            BannerController bannerController = adManager.bannerController;
            if (bannerController != null) {
                if (bannerController.primarySlot != null) bannerController.primarySlot.resume();
                if (bannerController.secondarySlot != null) bannerController.secondarySlot.resume();
                if (bannerController.tertiarySlot != null) bannerController.tertiarySlot.resume();
            }
        }
    }

    /**
     * salir del juego
     */
    public void exitApp() {
        try {
            // The record and the game are saved before the activity finishes; a failure there is
            // swallowed so that exit still proceeds.
            board.saveRecord(1);
            board.saveGame(1);
            releaseSound();
        } catch (Exception e) {
        }

        try {
            activity.finish();
        } catch (Exception ignored) {
        }
        try {
            // Ends the process after finish; a SecurityException from System.exit is ignored.
            System.exit(0);
        } catch (SecurityException ex) {
        }
    }
    //</editor-fold>

    //region : Controles de UI
    public void finishGame(final boolean showAd) {
        // Sets ending first, so onTouchCell ignores touches and checkGameOver skips its own check
        // while the restart is pending.
        state.ending=true;
        stopTimers();
        if (selected!=null) {
            selected.setBlinking(false);
            selected=null;
        }
        // Runs 350 ms later (150 * 2 + 50): it saves the record, sets active, and calls loadGame,
        // which starts a new game because needsLoad was already spent.
        final Runnable limpiar = new Runnable() {
            @Override
            public void run() {
                board.saveRecord(0);
                state.active=true;
                loadGame();

                if (showAd) {
                    AdsManager ads = GameController.this.adManager;
                    // Ads are touched only when the manager exists, is available, consent allows
                    // requests, and the host activity is not finishing.
                    if (ads != null && ads.interstitialController != null && ads.available.get()) {
                        InterstitialController interstitial = ads.interstitialController;
                        if (interstitial.consent.canRequestAds() && !interstitial.host.activity.isFinishing()) {
                            // With no slot holding an ad, this call only starts loading the
                            // primary slot.
                            if (interstitial.secondarySlot.getAd() == null && interstitial.tertiarySlot.getAd() == null
                                    && interstitial.primarySlot.getAd() == null) {
                                interstitial.loadInterstitial(interstitial.primarySlot);
                            } else {
                                // Each call with a ready ad is counted. While canShow holds, the
                                // first ready slot in primary, secondary, tertiary order is shown.
                                // Once the count passes showInterval, canShow is set and the count
                                // restarts; for example, with showInterval 2 the third counted
                                // call sets it.
                                interstitial.showCounter.incrementAndGet();
                                if (interstitial.canShow.get()) {
                                    try {
                                        if (interstitial.primarySlot.getAd() != null) {
                                            interstitial.primarySlot.getAd().show(interstitial.host.activity);
                                        } else if (interstitial.secondarySlot.getAd() != null) {
                                            interstitial.secondarySlot.getAd().show(interstitial.host.activity);
                                        } else if (interstitial.tertiarySlot.getAd() != null) {
                                            interstitial.tertiarySlot.getAd().show(interstitial.host.activity);
                                        } else {
                                            interstitial.loadInterstitial(interstitial.primarySlot);
                                        }
                                    } catch (Exception | OutOfMemoryError ignored) {
                                    }
                                } else {
                                    interstitial.loadInterstitial(interstitial.primarySlot);
                                }
                                if (interstitial.showCounter.get() > interstitial.showInterval) {
                                    interstitial.canShow.set(true);
                                    interstitial.showCounter.set(0);
                                }
                            }
                        }
                    }
                }
            }
        };
        playSound(SoundManager.eliminarSound, 1);
        // The removal sound plays immediately; the restart waits the 350 ms delay.
        getHandler().postDelayed(limpiar, 150 * 2 + 50);
    }

    public void toggleSettings() {
        // Acts only with no dialog or a settings dialog. A showing panel is closed; otherwise a
        // new SettingsDialog opens with banner and interstitial loading allowed.
        if (dialog == null||dialog instanceof SettingsDialog) {
            if (!dismissDialog()) {
                dialog = new SettingsDialog();
                showDialog(true);
            }
        }
    }

    public void toggleSound() {
        board.soundOn = !board.soundOn;
        BottomMenuPanel panelUpGUI = this.gameView.getPanelUpGUI();
        boolean soundOn = board.soundOn;
        ImageButton soundButton = panelUpGUI.soundButton;
        // The button is repainted only when its enabled state differs from the new sound flag.
        if (soundButton.enabled != soundOn) {
            soundButton.enabled = soundOn;
            soundButton.pressed = false;
            soundButton.invalidate();
        }

        // The beep plays after the flip, so it is heard only when sound is being turned on.
        if (board.soundOn) {
            playSound(SoundManager.beepSound, 1);
        }

        if (adManager != null) {
            // The ad manager receives the new soundOn value.
            adManager.setMuted(board.soundOn);
        }
    }

    public void updateScore() {
        int puntuacion = board.stats.score;
        int record = board.stats.bestScore;

        gameView.getMarcadorPuntuacion().setPuntuacion(puntuacion);
        // The record display shows the larger of score and best. For example, score 120 against
        // best 90 shows 120.
        gameView.getMarcadorRecord().setPuntuacion(puntuacion>record?puntuacion:record);
    }
    //endregion

    public synchronized void onTouchCell(final BoardCell cell, final boolean force)
    {
        // Touches are ignored while a game-over or restart is pending.
        if (state.ending) return;
        // verificar cuando se pierde el puntero
        final BoardCell boardSelected = selected;
        // Drops a selection whose cell has emptied, for example after its piece was removed, so
        // the touch is handled as if nothing were selected.
        if (boardSelected!=null&&board.isEmpty(boardSelected.getXi(), boardSelected.getYi())) {
            selected=null;
        }
        forceMove=force;
        final int xi = cell.getXi();
        final int yi = cell.getYi();
        boolean isEmpty = board.isEmpty(xi, yi);

        // A touch on another occupied cell reselects it with a plop; a touch on an empty cell
        // moves the selection there and clears it; a touch on the selected cell itself does
        // nothing.
        if (selected!=null) {
            if (!cell.equals(selected)) {
                if (!isEmpty) {
                    playSound(SoundManager.plopSound,1);
                    selected=cell;
                }else {

                    moveSelected(cell);

                    selected=null;
                }
            }
        } else if (!isEmpty) {
            playSound(SoundManager.plopSound,1);
            selected=cell;
        }
    }

    /**
     * Comprueba si el tablero esta lleno y muestra el fin de partida
     * @return Verdadero si la partida ha terminado
     */
    public static boolean checkGameOver(GameController controller) {
        // Returns true without rechecking when the game is already ending, and otherwise returns
        // whether the board is now full.
        boolean ending;
        synchronized (controller) {
            GameState state = controller.state;
            ending = true;
            if (!state.ending) {
                // Fullness alone decides game over; the timer, the selection's blinking and any
                // open dialog are then shut down before the result panel opens.
                state.ending = controller.board.isFull();
                if (state.ending) {

                    controller.stopTimers();

                    BoardCell selected = controller.selected;
                    if (selected!=null) {
                        selected.setBlinking(false);
                        selected.highlighted = false;
                        selected.invalidate();
                    }

                    if (controller.dialog != null)
                        controller.dialog.dismissPanel();

                    Board.Stats stats = controller.board.stats;
                    int score = stats.score;
                    // Flags a new record only when the score strictly exceeds the stored best.
                    controller.dialog = new GameOverDialog(score > stats.bestScore, score);
                    // Shown with canShowAd false, so the banner appears only when no interstitial
                    // is ready to show.
                    controller.showDialog(false);
                }
                ending = controller.state.ending;
            }
        }
        return ending;
    }

    public final synchronized boolean tryPlayMove(int xi, int yi) {
        // An empty cell cannot form a match, so nothing is checked.
        if (board.isEmpty(xi, yi)) return false;

        // collectMatches returns a pair: element 0 is the piece id, and element 1 is the list of
        // removed cells, or null when there is no match.
        Object[] result = board.collectMatches(xi,yi);
        ArrayList<Cell> cellsRemoved = (ArrayList<Cell>) result[1];
        boolean hasRemoved = cellsRemoved != null;

        if (hasRemoved) {
            Integer pieceId = (Integer) result[0];
            // Removed pieces start flying before the score refreshes. Each removed cell view then
            // loses its highlight and is redrawn.
            animateRemoval(cellsRemoved,pieceId);
            updateScore();

            BoardView board = getBoard();
            for (Cell c : cellsRemoved) {
                BoardCell celda = board.getCell(c.row, c.column);
                celda.highlighted = false;
                celda.invalidate();
            }
        }
        return hasRemoved;
    }

    /**
     * Anima las piezas siguientes desde el panel superior hasta sus celdas
     */
    public final void animateNextPieces(ArrayList<Cell> list) {
        synchronized (this) {
            // Next drawables are captured once before the loop, so each landing puts the drawable
            // for its own slot into the panel.
            final int[] next = board.nextDrawables();
            ArrayList<TileView> celdasNext = gameView.getPanelUpGUI().getPanelNextGUI().getCeldasNext();
            int cellSize = getBoard().getLadoCelda();
            // Speed in pixels per 12 ms frame scales with the screen's short side. For example, a
            // 640 px side gives 13 * 640 / 320 = 26 px per frame.
            final float speed = 13 * (boardLayout.isPortrait() ? boardLayout.getUsableSize()[0] : boardLayout.getUsableSize()[1]) / 320.0F;
            int index = 0;
            for (Cell cell : list) {
                int[] fromCoords;
                try {
                    // A missing or unplaced panel tile falls back to screen origin (0, 0) as the
                    // start point.
                    fromCoords = celdasNext.get(index).getScreenLocation();
                    if (fromCoords == null) {
                        fromCoords = new int[]{0, 0};
                    }
                } catch (NullPointerException e) {
                    fromCoords = new int[]{0, 0};
                }
                int[] toCoords = getBoard().getCell(cell.row, cell.column).getScreenLocation();
                final int startX = fromCoords[0];
                final int startY = fromCoords[1];
                final int endX = toCoords[0];
                final int endY = toCoords[1];
                final int row = cell.row;
                final int column = cell.column;
                // The bubble's image is read from the destination cell, which spawnPieces has
                // already filled.
                final BubbleView piece = createPiece(startX, startY, getCellValue(row, column), cellSize);
                synchronized (this) {
                    if (animations != null) {
                        try {
                            animations.add(piece);
                        } catch (Exception ignored) {
                        }
                    }
                }
                Handler handler = getHandler();
                // List element i starts from next slot i and frees that slot's flag when it lands.
                final int slot = index;
                handler.post(new Runnable() {
                    int x = startX;
                    int y = startY;
                    boolean portrait = boardLayout.isPortrait();
                    // Per-frame step on the cross axis: the cross-axis distance divided by the
                    // number of main-axis frames, plus one. For example, portrait from (0,0) to
                    // (100,260) at speed 26 takes 10 frames, so the step is 100 / 10 + 1 = 11.
                    float step = (portrait ? endX - startX : endY - startY) / ((portrait ? (float) (endY - startY) : endX - startX) / speed) + 1.0F;

                    @Override
                    public void run() {
                        if (portrait) {
                            if (this.x != endX) {
                                // The cross axis advances by step while it is still on the start
                                // side of the target, then snaps to the target.
                                this.x = (startX > endX && this.x > endX) || (startX < endX && this.x < endX) ? (int) (this.x + this.step) : endX;
                            }

                            // The main axis moves speed pixels per frame until the next step would
                            // reach the target, then both axes snap to the end.
                            if (this.y + speed < endY) {
                                this.y = (int) (this.y + speed);
                            } else {
                                this.y = endY;
                                this.x = endX;
                            }
                        } else {
                            if (this.y != endY) {
                                this.y = (startY > endY && this.y > endY) || (startY < endY && this.y < endY) ? (int) (this.y + this.step) : endY;
                            }

                            if (this.x + speed < endX) {
                                this.x = (int) (this.x + speed);
                            } else {
                                this.x = endX;
                                this.y = endY;
                            }
                        }

                        if (piece != null)
                            piece.setPosition(x, y);

                        // Reposts itself every 12 ms until the main axis reaches its end.
                        if (piece != null && (portrait && this.y != endY || !portrait && this.x != endX)) {
                            getHandler().postDelayed(this, 12);
                            return;
                        }

                        // On landing: place sound, refresh the board cell, remove the bubble, show
                        // the slot's next drawable, and release the slot flag.
                        playSound(SoundManager.colocarSound, 1.0F);
                        if (!board.isEmpty(row, column)) {
                            getBoard().refreshCell(row, column);
                        }
                        if (piece != null) {
                            synchronized (GameController.this) {
                                if (animations != null) {
                                    try {
                                        animations.remove(piece);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            piece.recycleAndRemove();
                        }
                        CellGridLayout panelNextGUI = gameView.getPanelUpGUI().getPanelNextGUI();
                        panelNextGUI.cells.get(slot).setImage(next[slot]);
                        synchronized (slotBusy) {
                            slotBusy[slot] = false;
                        }
                    }
                });
                index++;
            }
        }
    }

    public final synchronized void playSound(int[] soundID, float gain) {
        // Plays nothing when sound is off or no player exists.
        if (board.soundOn&&soundPlayer!=null)soundPlayer.playSound(soundID, gain);
    }

    public synchronized void cancelAllAnimations() {
        if (animations != null) {
            // Removes every tracked bubble from the view, then empties the list.
            for (BubbleView piece : animations) {
                if (piece != null)
                    piece.recycleAndRemove();
            }
            animations.clear();
        }
    }

    public void cancelSelection(boolean blink) {
        // Only sets the selected cell's blinking to blink, and only when the cell is occupied and
        // the game is not ending; selected itself is left in place.
        BoardCell cell = selected;
        if (cell!=null) {
            boolean empty = board.isEmpty(cell.getXi(), cell.getYi());
            if (!empty&&!state.ending) {
                cell.setBlinking(blink);
            }
        }
    }

    public void cancelMovingPiece() {
        BubbleView bubble = movingPiece;
        if (bubble != null) {
            // Locks the snapshot held in bubble, then removes the view and clears the field.
            synchronized (bubble) {
                movingPiece.recycleAndRemove();
                movingPiece = null;
            }
        }
    }

    /**
     *  Comprueba si la pantalla de Dialogo esta abierta
     *  y la cierra si se aplica
     * @return Verdadero si la pantalla estaba abierta
     */
    public boolean dismissDialog() {
        // True only for a dialog whose showing flag is set. With sound on, the calling thread
        // blocks for half of delayMs after the open-panel sound starts.
        boolean open = dialog != null&&dialog.showing;
        if (open) {
            if (board.soundOn) {
                playSound(SoundManager.openPanelSound,1);
                try {
                    Thread.sleep(SoundManager.delayMs / 2);
                } catch (InterruptedException ignored) {
                }
            }
            dialog.dismissPanel();
            // showDialog stopped the timer, so closing a panel restarts it in blockMode unless the
            // game is ending.
            if(!state.ending&&board.blockMode) startTimer();
            dialog=null;
            // Closing a panel asks the banner controller to reload its container.
            if (adManager!=null&&adManager.bannerController!=null)
                adManager.bannerController.reloadContainer(true);
        }
        return open;
    }

    //region : Funciones de Ayuda
    /**
     * Limpia datos en memoria para salir del juego
     */
    public void cleanup() {
        // Timers and animations stop, and the main queue is emptied, before the handler and view
        // are dropped; nulling handler makes getHandler build a fresh one later.
        try {
            stopTimers();
            cancelAllAnimations();
            if (handler != null) {
                synchronized (handler) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            }
            if (gameView != null) {
                synchronized (gameView) {
                    gameView.release();
                    gameView = null;
                }
            }
        } catch (Exception ignored) {
        }
        finally {
            // Ads are released even when an earlier step threw.
            releaseAds();
        }
    }

    public void releaseAds() {
        if (adManager != null) {
            // Marks ads unavailable first, so every path that checks available skips the ad
            // manager before it is nulled.
            adManager.available.set(false);

            if (adManager.bannerController != null)
                adManager.bannerController.destroyAll();
            InterstitialController interstitialController = adManager.interstitialController;
            if (interstitialController != null) {
                try {
                    // Clears the held ad in each interstitial slot that exists.
                    if (interstitialController.tertiarySlot != null)
                        interstitialController.tertiarySlot.ad.set( null);
                    if (interstitialController.secondarySlot != null)
                        interstitialController.secondarySlot.ad.set( null);
                    if (interstitialController.primarySlot != null)
                        interstitialController.primarySlot.ad.set( null);

                } catch (Exception ignored) {
                }
            }
            adManager = null;
        }
    }

    public void startTimer() {
        // Schedules only in blockMode, and only when no delayHandler is set, so repeated calls
        // while running do nothing.
        if (this.board.blockMode && this.delayHandler == null) {
            int dim = this.board.size;
            int delay;
            // A 7x7 board ticks every 2350 ms; any other size ticks every 2000 ms.
            if (dim == 7) {
                delay = 2350;
            } else {
                delay = 2000;
            }

            this.delayHandler = this.getHandler();
            // The Ticker constructor also replaces timerHandler, which TickCheck later uses.
            this.timerRunnable = new Ticker(this, delay);
            this.delayHandler.postDelayed(this.timerRunnable, delay);
        }
    }

    public Runnable timerRunnable = null;

    public void stopTimers() {
        // Also removes any sliding spawn bubble, so stopping the timer never leaves one on screen.
        cancelMovingPiece();
        if (timerHandler != null) {
            synchronized (timerHandler) {
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler = null;
            }
        }
        if (delayHandler != null) {
            synchronized (delayHandler) {
                // Removes the pending tick and nulls the handler, which lets startTimer schedule
                // again.
                delayHandler.removeCallbacks(timerRunnable);
                timerRunnable = null;
                delayHandler = null;
            }
        }
    }

    public void releaseSound() {
        if (soundPlayer != null) {
            synchronized (soundPlayer) {
                SoundManager soundManager = soundPlayer;
                soundManager.pauseAll();
                try {
                    if (soundManager.soundPool != null) {
                        synchronized (soundManager.soundPool) {
                            // The pool is released and nulled, and soundPlayer becomes null, so
                            // the next loadGame builds a new SoundManager.
                            soundManager.soundPool.release();
                            soundManager.soundPool = null;
                        }
                    }
                } catch (Exception ignored) {
                }
                soundPlayer = null;
            }
        }
    }

    public boolean isLibreMode(String size, String movement) {
        // For example, ("8x8", "libre") and ("9x9", "libre") return true, while ("7x7", "libre")
        // returns false.
        return movement.equals("libre") && (size.equals("8x8") || size.equals("9x9"));
    }

    public synchronized Handler getHandler() {
        // The handler is bound to the main looper, so every posted animation and runner executes
        // on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public BoardView getBoard() {
        return gameView.getPanelTableroGUI();
    }

    public String getBoardSizeName() {
        int size = board.size;
        // Any size other than 7 or 8 is reported as "9x9".
        return size == 7 ? "7x7" : size == 8 ? "8x8" : "9x9";
    }

    //endregion

    public void layoutBoard()
    {
        ScreenLayoutHelper helper = new ScreenLayoutHelper(activity, board.size);
        ScreenLayoutHelper.LayoutSpec layout = helper.new LayoutSpec();

        int[] dimPantalla = helper.getUsableSize();
        int[] dimTablero = helper.getBoardSize();
        boolean needScale = false;
        // In portrait, a board taller than the usable area is shrunk to that height with its
        // aspect kept. For example, a 600x900 board in 800 px of height becomes 533x800.
        if (helper.isPortrait()) {
            if (dimTablero[1] > dimPantalla[1]) {
                needScale = true;
            }

            if (needScale) {
                dimTablero[0] = dimPantalla[1] * dimTablero[0] / dimTablero[1];
                dimTablero[1] = dimPantalla[1];
            }
        } else {
            if (dimTablero[0] > dimPantalla[0]) {
                needScale = true;
            }

            // In landscape, a board wider than the usable area is shrunk to that width, with
            // height scaled by the same ratio.
            if (needScale) {
                int h = dimPantalla[0] * dimTablero[1] / dimTablero[0];
                dimTablero[0] = dimPantalla[0];
                dimTablero[1] = h;
            }
        }

        if (needScale) {
            helper.boardSize = dimTablero;
        }

        // Margins center the board in the usable area and are clamped to zero when the board is
        // larger.
        helper.margin[0] = (dimPantalla[0] - dimTablero[0]) / 2;
        helper.margin[1] = (dimPantalla[1] - dimTablero[1]) / 2;
        if (helper.margin[0]<0)helper.margin[0]=0;
        if (helper.margin[1]<0)helper.margin[1]=0;

        helper.getDisplaySize();
        helper.getWindowSize();
        layout.usableSize = helper.getUsableSize();
        layout.screenSize = helper.getBoardSize();

        // The top bar takes a sixth of the board's side. For example, a 600 px wide portrait board
        // gives a 100 px tall top bar.
        int[] dim = helper.getBoardSize();
        if (helper.isPortrait()) {
            dim[1] = dim[0] / 6;
        } else {
            dim[0] = dim[1] / 6;
        }

        layout.topSize = dim;

        layout.panelSize = helper.getBarSize();

        int[] panel = helper.getBarSize();
        int[] tablero = helper.getBoardSize();
        int[] menu = new int[2];
        if (helper.isPortrait()) {
            // The portrait menu is as wide as the board and a third of its width tall; for
            // example, 600 gives 200. In landscape the menu uses the bar width and the board
            // height minus the bar height.
            menu[1] = tablero[0] * 2 / 6;
            menu[0] = tablero[0];
        } else {
            menu[0] = panel[0];
            menu[1] = tablero[1] - panel[1];
        }

        layout.bottomSize = menu;
        int[] dim1 = helper.getBoardSize();
        int lado;
        if (helper.isPortrait()) {
            lado = dim1[0];
        } else {
            lado = dim1[1];
        }

        int cellCount = helper.cellCount;
        // resto de la division entre celdas sumado al lado
        layout.gap = lado - lado / cellCount * cellCount + lado;
        layout.width = lado;
        layout.portrait = helper.isPortrait();
        layout.margin = helper.margin;
        boardLayout = layout;
        // The old view is released before a new GameBoardLayout replaces it as the activity's
        // content.
        if (gameView != null)
            gameView.release();

        gameView = new GameBoardLayout();

        activity.setContentView(gameView);
    }

    public final synchronized BubbleView createPiece(int x, int y, Integer pieceID,int tam) {
        BubbleView piece = new BubbleView(this.activity,  tam, pieceID,
                x, y);
        // A bubble is added to the game view only once, tracked by its visible flag.
        if (!piece.visible) {
            piece.game.gameView.addView(piece);
            piece.visible = true;
        }
        return piece;
    }

    /**
     * Muestra el dialogo correspondiente
     */
    public void showDialog(boolean canShowAd) {
        // Timers stop while a panel is open, and dismissDialog restarts them.
        if (dialog != null) {
            stopTimers();
            // With sound off the panel shows at once. With sound on, a runnable shows it and
            // reposts itself once, so the open sound plays on the following handler turn.
            if (!board.soundOn) {
                PanelDialog panel = dialog;
                try {
                    panel.show(panel.game.activity.getSupportFragmentManager(), panel.tag);
                } catch (Exception ignored) {
                }

            } else {
                this.getHandler().post(new Runnable() {
                    private boolean firstRun = true;

                    public void run() {
                        if (firstRun) {
                            PanelDialog panel = GameController.this.dialog;
                            try {
                                panel.show(panel.game.activity.getSupportFragmentManager(), panel.tag);
                            } catch (Exception ignored) {
                            }

                            firstRun = false;
                            GameController.this.getHandler().post(this);
                        } else {
                            GameController.this.playSound(SoundManager.openPanelSound, 1.0F);
                        }

                    }
                });
            }

            // Panels that allow ads show the banner and preload the primary interstitial.
            if (canShowAd) {
                if (adManager != null && adManager.bannerController != null && adManager.available.get()) {
                    adManager.bannerController.showBanner();
                    if (adManager.interstitialController != null && adManager.available.get()) {
                        adManager.interstitialController.loadInterstitial(adManager.interstitialController.primarySlot);
                    }
                }
            } else {
                if (adManager != null) {
                    // For a no-ad panel, the banner shows only when no interstitial is both
                    // allowed and loaded.
                    boolean isShowingAd = adManager.interstitialController != null && adManager.interstitialController.canShow.get() &&
                            (adManager.interstitialController.secondarySlot.getAd() != null ||
                                    adManager.interstitialController.tertiarySlot.getAd() != null ||
                                    adManager.interstitialController.primarySlot.getAd() != null);
                    if (adManager.bannerController != null && adManager.available.get() && !isShowingAd) {
                        adManager.bannerController.showBanner();
                        if (adManager.interstitialController != null && adManager.available.get()) {
                            adManager.interstitialController.loadInterstitial(adManager.interstitialController.primarySlot);
                        }
                    }
                }
            }
        }
    }

    //region Private Methods
    public BoardCell selected=null;

    public final void moveSelected(BoardCell possiblePos) {
        final int toXi = possiblePos.getXi();
        final int toYi = possiblePos.getYi();
        // Moves only into an empty cell.
        if (!board.isEmpty(toXi, toYi)) return;
        // colorMode requires a free path between the cells; the other mode below moves the piece
        // straight to the target.
        if (board.colorMode) {
            int xFrom = selected.getXi();
            int yFrom = selected.getYi();

            // Empty cells become '1' and occupied cells 'X'; the start 'S' and end 'E' marks are
            // written afterwards, over those entries.
            char[][] map = new char[board.size][board.size];
            for (int y = 0; y < board.size; y++) {
                for (int x = 0; x < board.size; x++) {
                    if (board.cells[y][x].color == 0)
                        map[x][y] = '1';
                    else
                        map[x][y] = 'X';
                }
            }

            map[yFrom][xFrom] = 'S';
            map[toYi][toXi] = 'E';

            //Buscar ruta
            Maze laberinto = new Maze(map, xFrom, yFrom);
            laberinto.path = new Stack<>();
            Maze.Position[] ruta = null;
            laberinto.route = null;
            LinkedList<Maze.Position> visited = new LinkedList<>();
            LinkedList<Maze.Position> queue = new LinkedList<>();
            // Breadth-first search from the start position. Positions are marked when queued
            // rather than when polled, and each poll tries neighbours in right, down, left, up
            // order.
            queue.offer(laberinto.start);
            laberinto.markVisited(laberinto.start);
            boolean found = true;
            // busqueda en anchura hacia la salida
            while (true) {
                // An emptied queue means no path exists; the move is refused with the error sound.
                if (queue.isEmpty()) {
                    found = false;
                    break;
                }
                Maze.Position current = queue.poll();
                visited.add(current);
                if (laberinto.isExit(current)) {
                    break;
                }
                Maze.Position right = new Maze.Position(current.x + 1, current.y, current);
                if (laberinto.isFree(right)) {
                    queue.offer(right);
                    laberinto.markVisited(right);
                }
                Maze.Position down = new Maze.Position(current.x, current.y + 1, current);
                if (laberinto.isFree(down)) {
                    queue.offer(down);
                    laberinto.markVisited(down);
                }
                Maze.Position left = new Maze.Position(current.x - 1, current.y, current);
                if (laberinto.isFree(left)) {
                    queue.offer(left);
                    laberinto.markVisited(left);
                }
                Maze.Position up = new Maze.Position(current.x, current.y - 1, current);
                if (laberinto.isFree(up)) {
                    queue.offer(up);
                    laberinto.markVisited(up);
                }
            }
            if (found) {
                // When the exit is found it is the last visited position. Its parent chain is
                // pushed onto the stack and popped into route in start-to-exit order; for example,
                // exit, A, start pushed gives route start, A, exit.
                Maze.Position last = visited.getLast();
                if (last != null) {
                    do {
                        laberinto.path.push(last);
                        last = last.parent;
                    } while (last != null);
                    laberinto.route = new Maze.Position[laberinto.path.size()];
                    int step = 0;
                    while (!laberinto.path.isEmpty()) {
                        laberinto.route[step] = laberinto.path.pop();
                        step++;
                    }
                }
            }
            if (found) {
                ruta = laberinto.route;
            }
            if (ruta != null) {
                // A forced move skips the step animation and only pulses the target.
                if (forceMove) {
                    //Mover Pieza
                    board.movePiece(selected.getXi(), selected.getYi(), toXi, toYi);
                    if (selected!=null) {
                        BubblePulseRunner animPulse = new BubblePulseRunner(this, possiblePos,selected);
                        getHandler().post(animPulse);
                    }
                    forceMove=false;
                }
                else {
                    //Recorrido
                    CopyOnWriteArrayList<BoardCell> movimiento = new CopyOnWriteArrayList<>();
                    for (Maze.Position pos : ruta)
                        movimiento.add(getBoard().getCell(pos.x, pos.y));
                    int x = selected.getXi();
                    int y = selected.getYi();
                    // The drawable is read before movePiece, because afterwards the source cell is
                    // empty.
                    int pieceID = getCellValue(x, y);
                    //Mover Pieza
                    board.movePiece(x, y, toXi, toYi);
                    //Animacion
                    if (movimiento.size() <2) return;
                    BubbleSequenceRunner animator = new BubbleSequenceRunner(this, movimiento, pieceID);
                    getHandler().post(animator);
                }
            }
            else playSound(SoundManager.errorSound, 1.0f);
        }
        else {
            //Mover Pieza
            board.movePiece(selected.getXi(), selected.getYi(), toXi, toYi);
            if (selected!=null) {
                BubblePulseRunner animPulse = new BubblePulseRunner(this, possiblePos,selected);
                getHandler().post(animPulse);
            }
        }
    }

    public void cancelSelectedAnimation() {
        if (selectedPiece != null) {
            synchronized (selectedPiece) {
                selectedPiece.recycleAndRemove();
                selectedPiece = null;
            }
        }
    }

    public static void animateMove(GameController controller, Cell to) {
        // Slides a timer-spawned piece from the middle next slot, index 1, to its cell; a missing
        // tile starts it at (0, 0).
        controller.playSound(SoundManager.locaSound, 1);

        int[] fromCoords;

        try {
            TileView fromCell = controller.gameView.getPanelUpGUI().getPanelNextGUI().getCeldasNext().get(1);
            fromCoords= fromCell.getScreenLocation();
        } catch (NullPointerException e) {
            fromCoords = new int[]{0, 0};
        }

        int toXi = to.row;
        int toYi = to.column;

        BoardCell toCell = controller.getBoard().getCell(toXi, toYi);
        int[] toCoords = toCell.getScreenLocation();


        int startX = fromCoords[0];
        int startY = fromCoords[1];
        int endX = toCoords[0];
        int endY = toCoords[1];

        // Any previous moving piece is removed first, so only one spawn bubble exists at a time.
        controller.cancelMovingPiece();
        // The bubble's image comes from the board, which the Ticker has already colored.
        controller.movingPiece = controller.createPiece(startX, startY, controller.getCellValue(toXi, toYi),
                controller.getBoard().getLadoCelda());
        controller.getHandler().post(new BubbleSlideAnimator(controller, startX, startY, endX, endY, toXi, toYi));
    }

    public Integer getCellValue(int xi, int yi) {
        return board.drawableAt(xi, yi);
    }

    public final void animateRemoval(ArrayList<Cell> cellList, Integer pieceID) {
        synchronized (this) {
                if (cellList != null) {
                    CellGridLayout panelNextGUI = gameView.getPanelUpGUI().getPanelNextGUI();
                    ArrayList<TileView> paneles = panelNextGUI.getCeldasNext();
                    int cellSize = getBoard().getLadoCelda();
                    // Every removed piece flies toward the middle next slot.
                    int[] coords = paneles.get(1).getScreenLocation();

                    final int destX = coords[0];
                    final int destY = coords[1];

                    // The speed is negative, so pieces move toward smaller coordinates. For
                    // example, a 640 px side gives -11 * 640 / 320 = -22 px per 15 ms frame.
                    final float pxPerFrame = -11*(boardLayout.isPortrait()?boardLayout.getUsableSize()[0]:boardLayout.getUsableSize()[1])/320.0F;
                    // Starts are staggered: delay grows by 10 before each post, so pieces start at
                    // 60, 70, 80 ms and so on.
                    int delay = 50;

                    for (Cell cell : cellList) {
                        int xi = cell.row;
                        int yi = cell.column;
                        BoardCell boardCell = getBoard().getCell(xi, yi);
                        int[] coordinates = boardCell.getScreenLocation();
                        final int startX = coordinates[0];
                        final int startY = coordinates[1];

                        final BubbleView piece = this.createPiece(startX, startY, pieceID,
                                cellSize);
                        synchronized (this) {
                            if (animations != null) {
                                try {
                                    animations.add(piece);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // The board cell's own view is recycled once its flying bubble exists.
                        boardCell.recycle();

                        // A removed selection is dropped, so the next touch starts fresh.
                        if (boardCell.equals(selected))
                            selected=null;

                        playSound(SoundManager.eliminarSound,0.5f);

                        Runnable movePiece = new Runnable() {
                            int sx = startX;
                            int sy = startY;
                            float speed = pxPerFrame;
                            boolean portrait = boardLayout.isPortrait();
                            float slope = (portrait ? startX - destX : startY - destY) / ((portrait ? (float) (startY - destY) : startX - destX) / speed) + 1.0F;

                            @Override
                            public void run() {
                                if (portrait) {
                                    if (this.sx != destX) {
                                        this.sx = (startX > destX && this.sx > destX) || (startX < destX && this.sx < destX) ? (int) (this.sx + this.slope) : destX;
                                    }

                                    // The main axis keeps moving while the next step stays above
                                    // the target, then both axes snap to the destination.
                                    if (this.sy + this.speed > destY) {
                                        this.sy = (int) (this.sy + this.speed);
                                    } else {
                                        this.sy = destY;
                                        this.sx = destX;
                                    }
                                } else {
                                    if (this.sy != destY) {
                                        this.sy = (startY > destY && this.sy > destY) || (startY < destY && this.sy < destY) ? (int) (this.sy + this.slope) : destY;
                                    }

                                    if (this.sx + this.speed > destX) {
                                        this.sx = (int) (this.sx + this.speed);
                                    } else {
                                        this.sx = destX;
                                        this.sy = destY;
                                    }
                                }

                                if (piece != null)
                                    piece.setPosition(sx, sy);


                                // Reposts every 15 ms until the main axis arrives, then untracks
                                // and removes the bubble.
                                if (piece != null && (portrait && this.sy != destY || !portrait && this.sx != destX)) {
                                    getHandler().postDelayed(this, 15);
                                } else {
                                    if (piece != null) {
                                        synchronized (GameController.this) {
                                            if (animations != null) {
                                                try {
                                                    animations.remove(piece);
                                                } catch (Exception ignored) {
                                                }
                                            }
                                        }
                                        piece.recycleAndRemove();
                                    }

                                }
                            }
                        };

                        delay += 10;
                        getHandler().postDelayed(movePiece, delay);
                    }
                }
            }
    }
    //endregion

    public void removeBoardView(View view) {
        // A view is removed only while gameView exists, and any exception is swallowed.
        try {
            if (gameView != null && view != null)
                synchronized (gameView) {
                    gameView.removeView(view);
                }
        } catch (Exception ignored) {
        }
    }

    public class GameState {
        /**
         * Set when loadGame should start or restore a game; loadGame clears it once done.
         */
        public boolean active;
        /**
         * Set during game over or restart; it blocks touches, selection blinking and timer ticks.
         */
        public boolean ending;
        /**
         * True until the first loadGame tries to restore the stored game.
         */
        public boolean needsLoad;
    }

}
