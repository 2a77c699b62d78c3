/*
 * Shared touch listener for board cells and image buttons, handling each gesture while holding its
 * own lock. The first view touched is latched in pressedView, and events from other views are
 * refused until that gesture ends or leaves the button's hit area. Cell gestures go to
 * handleCellTouch: a down selects the cell, the first move creates a BubbleView that follows the
 * finger, and a release after more than 0.3 s looks up the cell under the finger to move the ball
 * there or reject the drop. Buttons are painted pressed and checked against their hit area.
 * Settings-dialog buttons go to handleButtonTouch, and the rest act on ACTION_UP. Clearing the
 * records needs the reset button held for 700 ms; a shorter press shows a hint toast instead.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.game.Board;
import app.view.BoardCell;
import app.view.BoardView;
import app.view.BubbleView;
import app.view.GameOverDialog;
import app.view.HelpDialog;
import app.view.ImageButton;
import app.view.LabelView;
import app.view.RecordsDialog;
import app.view.SettingsDialog;

import rc4812.android.bubbleLines.R;

public class TouchController implements View.OnTouchListener {
    /**
     * Created on the first getInstance call. Every registered view shares it, and with it the drag
     * and press state below.
     */
    public static TouchController instance;
    // indica si el botón actual ya se ha pintado pulsado.
    public boolean touchHandled = false;
    /**
     * Set on the first ACTION_MOVE that manages to create and place the drag bubble. At release it
     * decides whether a drop is handled.
     */
    public boolean dragging;
    /**
     * Half the bubble side in both axes, so the finger stays at the bubble's centre.
     */
    public float grabOffsetX;
    public float grabOffsetY;
    public float rawX;
    public float rawY;
    /**
     * System.nanoTime at a cell's ACTION_DOWN. Release subtracts it and compares the result with
     * 300000000 ns, which is 0.3 s.
     */
    public long downTime;
    public BubbleView dragBubble;
    /**
     * The cell that got the down. After a long drag it is replaced by the cell found under the
     * finger, which may be null.
     */
    public BoardCell currentCell;
    public GameController game = GameController.getInstance();
    /**
     * Set while the 700 ms hold is pending and cleared on release. The null check keeps a second
     * down from scheduling it twice.
     */
    public Runnable resetRunnable = null;
    public Toast resetToast = null;
    /**
     * Set true by the delayed reset once it has run, so the release knows not to show the hint
     * toast.
     */
    public boolean recordsReset = false;

    public static TouchController getInstance() {
        if (instance == null)
            instance = new TouchController();
        return instance;
    }

    // guarda la vista que se pulsó para ignorar las demás vistas mientras dura el toque.
    public View pressedView = null;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // puede ocurrir que se entre con null en algun caso así que compruebo que
        // no venga vacío.
        if(v == null || event == null){
            // Clears the latch so the next gesture is not refused.
            clearPressedView();
            return true;
        }
        // esto es necesario para que no se llame a esta función otra vez mientras se está ejecutando.
        synchronized(this){
            // Every view that uses this listener needs a String tag, because the value is cast and
            // then compared with equals.
            String tag = (String)v.getTag();
            // Example: a finger goes down on button A and slides over cell B. B's events return
            // false until A's gesture clears the latch.
            if(pressedView == null){
                pressedView = v;
                touchHandled = false;
            }else if(!pressedView.equals(v)){
                return false;
            }
            // Cells are matched by tag before the cast below, since they are not ImageButtons.
            if(tag.equals("celda_tablero")){
                return handleCellTouch(v, event);
            }
            ImageButton boton = (ImageButton)v;
            // compruebo si el touch cae dentro del rectangulo de touch del boton.
            // si no, se despinta el boton y se sale directamente.
            float x = event.getX();
            float y = event.getY();
            // hitBounds holds left, top, right and bottom in view coordinates, with strict edges.
            // Null means the whole view counts. With {10,10,90,90}, x = 95 misses.
            boolean touched = boton.hitBounds == null ||
                    (x > boton.hitBounds[0] &&
                            y > boton.hitBounds[1] &&
                            x < boton.hitBounds[2] &&
                            y < boton.hitBounds[3]);
            // Sliding off the hit area unpaints the button and drops the latch, so no action runs
            // on the later release.
            if(! touched){
                if(touchHandled) {
                    boton.pressed = false;
                    boton.invalidate();
                    touchHandled = false;
                }
                clearPressedView();
                return false;
            }
            // el primer evento que recibe es ACTION_DOWN y después que se levanta el dedo
            // otro ACTION_UP, por eso pongo este flag.
            if( ! touchHandled) {
                touchHandled = true;
                boton.pressed = true;
                boton.invalidate();
            }else{
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // si recibo un ACTION_UP despinto el boton.
                    boton.pressed = false;
                    boton.invalidate();
                    touchHandled = false;
                }
            }
            String buttonGroup = boton.getTagButtonGroup();
            // Settings-dialog buttons still get the pressed painting above, but their down and up
            // actions are handled separately.
            if(buttonGroup.equals("DialogSettings")){
                return handleButtonTouch(boton, event);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    game.playSound(SoundManager.beepSound, 1.0f);
                    if(buttonGroup.equals("DialogRecords") &&
                            tag.equals("reset_records")){
                        // si se mantiene pulsado 700 msg se borran los récords.
                        recordsReset = false;
                        if(resetRunnable == null) {
                            // Only a hold of 700 ms fires this. A release before then removes it
                            // in the ACTION_UP branch.
                            v.postDelayed(resetRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Board board = game.board;
                                    // Clears the whole "recordsLines" preferences file, then
                                    // zeroes the best score held in memory.
                                    SharedPreferences.Editor editor = GameController.getInstance().activity
                                            .getSharedPreferences("recordsLines", Context.MODE_PRIVATE).edit();
                                    if (editor != null) {
                                        try {
                                            editor.clear();
                                            editor.apply();
                                        } catch (Exception e) {
                                            // si falla el borrado se sigue igual.
                                        }
                                    }
                                    board.stats.bestScore = 0;
                                    // If the records dialog is open, its 3 x 3 label grid is reset
                                    // to "0" and then cells[0][2] is overwritten with "-".
                                    if(game.dialog != null && game.dialog instanceof RecordsDialog){
                                        RecordsDialog dialog = (RecordsDialog) game.dialog;
                                        for(int r = 0; r < 3; r++){
                                            for(int c = 0; c < 3; c++){
                                                LabelView label = dialog.cells[r][c];
                                                label.text = "0";
                                                label.invalidate();
                                            }
                                        }
                                        LabelView label = dialog.cells[0][2];
                                        label.text = "-";
                                        label.invalidate();
                                    }
                                    // Redraws the record display from bestScore, which is now 0.
                                    game.gameView.getMarcadorRecord().setPuntuacion(game.board.stats.bestScore);
                                    game.playSound(SoundManager.resetSound, 1.0f);
                                    if (resetToast != null) {
                                        resetToast.cancel();
                                    }
                                    // Tells the coming release that the reset already happened, so
                                    // it removes nothing and shows no hint.
                                    recordsReset = true;
                                }
                            }, 700L);
                        }
                    }
                    // Returning false on the down still leaves the latch and the pressed state
                    // set.
                    return false;
                case MotionEvent.ACTION_UP:
                    // Runs the view's click handling before the tag-specific action.
                    v.performClick();
                    if(tag.equals("close")){
                        game.dismissDialog();
                    }else if(tag.equals("button_exit")){
                        game.exitApp();
                    }else if(tag.equals("button_sound")){
                        // si se pulsa sonido se cambia el sonido y se apaga o se enciende el
                        // indicador de sonido prendido.
                        game.toggleSound();
                    }else if(tag.equals("button_play")) {
                        // With no panel showing, play ends the current game. While one shows, a
                        // finished game dismisses a GameOverDialog; otherwise the settings panel
                        // is toggled.
                        boolean showing = game.dialog != null && game.dialog.showing;
                        if (!showing) {
                            game.finishGame(true);
                        }else{
                            if (game.state.ending) {
                                if (game.dialog != null && game.dialog instanceof GameOverDialog) {
                                    game.dismissDialog();
                                }
                            } else {
                                game.toggleSettings();
                            }
                        }
                    }else if(!game.state.ending){
                        if(tag.equals("button_settings")){
                            game.toggleSettings();
                        }else if(tag.equals("button_help")){
                            // Acts only when no dialog exists or the current one is a HelpDialog.
                            // When dismissDialog returns false, a new HelpDialog is created and
                            // shown, so repeated presses alternate between opening and closing it.
                            if (game.dialog == null || game.dialog instanceof HelpDialog) {
                                if (!game.dismissDialog()) {
                                    game.dialog = new HelpDialog();
                                    game.showDialog(true);
                                }
                            }
                        }else if(tag.equals("button_record")){
                            // Same toggle as the help button, applied to RecordsDialog.
                            if (game.dialog == null || game.dialog instanceof RecordsDialog) {
                                if (!game.dismissDialog()) {
                                    game.dialog = new RecordsDialog();
                                    game.showDialog(true);
                                }
                            }
                        }else if(buttonGroup.equals("DialogRecords") &&
                                tag.equals("reset_records")){
                            // A release before 700 ms cancels the pending reset and shows a hint
                            // instead.
                            if (resetRunnable != null) {
                                v.removeCallbacks(resetRunnable);
                                resetRunnable = null;
                                if (!recordsReset) {
                                    // si se suelta antes de los 700 msg
                                    if (resetToast != null) {
                                        resetToast.cancel();
                                    }
                                    // Converts 15 dp to pixels for the toast padding, for example
                                    // 30 px at a display density of 2.0.
                                    int saltoLin = (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            15, game.activity.getResources().getDisplayMetrics());
                                    // Falls back to the literal text when the string resource
                                    // cannot be read.
                                    String text = BitmapUtils.getStringResource(
                                            R.string.reset, "Touch & hold to\n" +
                                            "restart records");
                                    resetToast = Toast.makeText(game.activity, text,
                                            Toast.LENGTH_SHORT);
                                    resetToast.setGravity(Gravity.CENTER, 0, 0);
                                    resetToast.getView().setBackgroundColor(Color.BLACK);
                                    resetToast.getView().setPadding(saltoLin, saltoLin,
                                            saltoLin, saltoLin);

                                    // Restyles the toast's own message view if it is found, with a
                                    // text size of 25 raw pixels, centred.
                                    AppCompatTextView textView = resetToast.getView().
                                            findViewById(android.R.id.message);
                                    if (textView != null) {
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setTypeface(Typeface.SANS_SERIF);
                                    }
                                    resetToast.show();
                                }
                            }
                        }
                    }
                    // A release ends the gesture, so the latch is cleared for the next touch.
                    clearPressedView();
                    return true;
            }
            // Other actions, such as ACTION_MOVE, leave the latch and the pressed state as they
            // are.
            return false;
        }
    }
    /**
     * Handles buttons of the settings dialog. Down only beeps. On release, "close" dismisses the
     * dialog and "bola_loca" flips the crazy-ball highlight. Every other tag outside 7x7, 8x8 and
     * 9x9 is passed to selectMode as a mode name, and those three go to selectLevel. Both of those
     * paths then refresh the crazy-ball button.
     */
    public final boolean handleButtonTouch(ImageButton boton, MotionEvent event) {
        String tag = boton.getTag();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                game.playSound(SoundManager.beepSound, 1.0f);
                return false;
            case MotionEvent.ACTION_UP:
                boton.performClick();
                if (tag.equals("close")) {
                    game.dismissDialog();
                }else if(tag.equals("bola_loca")){
                    if(game.dialog != null && game.dialog instanceof SettingsDialog){
                        SettingsDialog dialog = (SettingsDialog) game.dialog;
                        // The new highlight is the opposite of the button's current selected flag.
                        dialog.crazyBallButton.setHighlighted(!dialog.crazyBallButton.selected);
                    }
                }else if(!tag.equals("7x7") &&
                        !tag.equals("8x8") && !tag.equals("9x9")) {
                    if(game.dialog != null && game.dialog instanceof SettingsDialog) {
                        SettingsDialog dialog = (SettingsDialog) game.dialog;
                        dialog.selectMode(tag);
                        dialog.refreshCrazyBall();
                    }
                }else{
                    if(game.dialog != null && game.dialog instanceof SettingsDialog) {
                        SettingsDialog dialog = (SettingsDialog) game.dialog;
                        dialog.selectLevel(tag);
                        dialog.refreshCrazyBall();
                    }
                }
                // Releases the latch that onTouch set for this button.
                clearPressedView();
                return true;
        }
        return false;
    }
    public final boolean handleCellTouch(View v, MotionEvent event) {
        BoardCell boardCell;
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downTime = System.nanoTime();
                currentCell = (BoardCell)v;
                dragging = false;
                dragBubble = null;
                // Clears any previous selection before the touched cell is offered to the game as
                // the new one.
                game.cancelSelection(false);
                game.onTouchCell(currentCell, false);
                return false;
            case MotionEvent.ACTION_MOVE:
                // With no selected cell there is nothing to drag, so moves are ignored.
                if(game.selected == null){
                    return false;
                }
                // si se acabó el juego se suelta la bola que se está arrastrando.
                if(game.state.ending){
                    if (dragBubble != null) {
                        synchronized (dragBubble) {
                            game.cancelSelectedAnimation();
                            dragBubble = null;
                            dragging = false;
                            boardCell = game.selected;
                            boardCell.hidden = false;
                            boardCell.invalidate();
                        }
                        return false;
                    }
                }
                rawX = event.getRawX();
                rawY = event.getRawY();

                if ( ! dragging ) {
                    if(dragBubble == null){
                        // creo la bola que se arrastra encima de la celda pulsada.
                        int[] screenLocation = currentCell.getScreenLocation();
                        int xi = currentCell.getXi();
                        int yi = currentCell.getYi();
                        BubbleView piece;
                        // The piece lookup and selectedPiece assignment happen together under the game
                        // lock.
                        synchronized (game) {
                            Integer pieceId = game.board.drawableAt(xi, yi);
                            game.selectedPiece = null;
                            // An empty cell yields no bubble, so dragging stays false and the next
                            // move tries again.
                            if (pieceId != null) {
                                game.selectedPiece = game.createPiece(screenLocation[0], screenLocation[1],
                                        pieceId, game.getBoard().getLadoCelda());
                            }
                            piece = game.selectedPiece;
                        }
                        dragBubble = piece;
                    }
                    if(dragBubble != null){
                        // la bola se coge siempre desde su mitad.
                        float ladoBola = dragBubble.getLadoBola() / 2;
                        grabOffsetX = ladoBola;
                        grabOffsetY = ladoBola;
                        dragBubble.setPosition(
                                (int)(rawX - grabOffsetX),
                                (int)(rawY - grabOffsetY));

                        // ahora dejar de dibujar en el tablero la antigua posicion de esta casilla.
                        dragging = true;
                        // Hides the selected cell's ball so that while dragging it appears only in
                        // the bubble.
                        boardCell = game.selected;
                        boardCell.hidden = true;
                        boardCell.invalidate();
                    }
                }else{
                    if (dragBubble != null) {
                        synchronized (dragBubble) {
                            dragBubble.setPosition(
                                           (int)(rawX - grabOffsetX),
                                           (int)(rawY - grabOffsetY));
                        }
                    }
                }
                return false;

            case MotionEvent.ACTION_UP:
                v.performClick();
                BoardCell endCell = (BoardCell)v;
                if(dragging){
                    boardCell = game.selected;
                    game.cancelSelectedAnimation();
                    dragBubble = null;

                    long time = System.nanoTime();
                    // si ha sido touch & hold se busca la celda donde se soltó la bola.
                    if(time - downTime > 300000000L) {
                        BoardView boardView = game.getBoard();
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // Scans boardSize by boardSize cells against their recorded screen
                        // rectangles, edges included, and takes the first match. Example: a cell
                        // at (100, 200) that is 50 px wide contains x = 150.
                        int size = boardView.boardSize;
                        BoardCell found = null;
                        search:
                        for (int i = 0; i < size; i++) {
                            for (int j = 0; j < size; j++) {
                                BoardCell cell = boardView.cells[i][j];
                                int[] location = cell.getScreenLocation();
                                float left = location[0];
                                float top = location[1];
                                if (x >= left && x <= left + cell.getWidth() &&
                                        y >= top && y <= top + cell.getHeight()) {
                                    found = cell;
                                    break search;
                                }
                            }
                        }
                        currentCell = found;
                        if(currentCell != null) {
                            boolean mismaCelda = currentCell.equals(boardCell);
                            // Creates and stores a Board when none exists yet, before checking
                            // whether the target is empty.
                            Board board = Board.instance;
                            if (board == null) {
                                board = new Board();
                                Board.instance = board;
                            }
                            // Dropping on an empty cell other than the origin passes it to the
                            // game as a move. Dropping on an occupied cell plays the error sound,
                            // clears the selection and redraws that cell.
                            if (board.isEmpty(currentCell.getXi(),
                                    currentCell.getYi())) {
                                if(! mismaCelda)
                                    game.onTouchCell(currentCell, true);
                            } else {
                                if (!mismaCelda) {
                                    game.playSound(SoundManager.errorSound, 1.0f);
                                    game.cancelSelection(false);
                                    game.selected = null;
                                    game.getBoard().refreshCell(currentCell.getXi(), currentCell.getYi());
                                }
                            }
                        }
                    }
                    // vuelvo a pintar la bola en su celda original.
                    if(boardCell != null){
                        boardCell.hidden = false;
                        boardCell.invalidate();
                    }
                }
                // Android sends the whole gesture to the view that got the down, so endCell is the
                // starting cell. If it is still the selection, the selection is cancelled with
                // true.
                if(endCell.equals(game.selected)){
                    game.cancelSelection(true);
                }
                clearPressedView();
                return true;
        }
        return false;
    }

    /**
     * Lets the next gesture latch any view again.
     */
    public void clearPressedView() {
        if(pressedView != null){
            synchronized (pressedView){
                pressedView = null;
            }
        }
    }
}
