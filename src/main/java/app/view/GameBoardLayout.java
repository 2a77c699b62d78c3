package app.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import game.BitmapUtils;
import game.GameController;
import rc4812.android.bubbleLines.R;

/**
 * This class creates the full game node for the game board.
 */

public class GameBoardLayout extends RelativeLayout {

    // The instance to the application
    public GameController app;

    public ScoreView recordView;
    public ScoreView scoreView;

    public BoardView boardPanel;
    public BottomMenuPanel upPanel;
    public MainMenuPanel controlPanel;

    public Bitmap boardBitmap;
    public LinearLayout markerRow;

    /**
     * Create a RelativeLayout representing the 'GameBoard' of the Game
     */
    public GameBoardLayout() {

        super(GameController.getInstance().activity);

        // Get the instance of the application
        app = GameController.getInstance();

        // Obtain the game layout.
        ScreenLayoutHelper.LayoutSpec layout = app.boardLayout;

        // Configure the main layout: fill the parent and center in it
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        fillParams.alignWithParent = true;
        fillParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(fillParams);

        // Solid background color behind the image
        this.setBackgroundColor(Color.BLACK);

        int[] size;
        int width;
        int height;
        // Both branches read the same usable size, but landscape swaps the two values. The 270°
        // rotation below swaps them back, so the final bitmap is always size[0] wide and size[1]
        // high. For {1200, 720}, landscape decodes at 720 x 1200 and then rotates to 1200 x 720.
        if (layout.isPortrait()) {
            size = layout.getUsableSize();
            width = size[0];
            height = size[1];
        } else {
            size = layout.getUsableSize();
            width = size[1];
            height = size[0];
        }
        boardBitmap = BitmapUtils.decodeSampledBitmap(R.drawable.fondo_bubble,
                width, height);

        if (boardBitmap != null) {
            try {
                // Sampled decoding can return a different size, so the bitmap is rescaled to the
                // exact target before the rotation.
                if (boardBitmap.getWidth() != width
                        || boardBitmap.getHeight() != height) {
                    boardBitmap = BitmapUtils.scaleBitmap(
                            boardBitmap, width, height, true);
                }
                if (!layout.isPortrait()) {
                    // Rotate the image 270 degrees and release the original
                    Bitmap source = boardBitmap;
                    Bitmap rotated;
                    if (source == null) {
                        rotated = null;
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(270.0F);
                        rotated = Bitmap.createBitmap(source, 0, 0,
                                source.getWidth(), source.getHeight(), matrix, true);
                        // The unrotated copy is not referenced after this point, so recycling it
                        // frees its pixels right away.
                        source.recycle();
                    }
                    boardBitmap = rotated;
                }

                LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsImage.gravity = Gravity.CENTER;
                AppCompatImageView imageView = new AppCompatImageView(
                        app.activity);
                imageView.setLayoutParams(paramsImage);
                imageView.setImageBitmap(boardBitmap);
                this.addView(imageView);

            } catch (Exception ex) {
                // Any failure while scaling, rotating or building the image view drops the bitmap
                // and falls back to the plain black background. The isRecycled check avoids
                // recycling twice.
                if (boardBitmap != null && (!boardBitmap.isRecycled()))
                    synchronized (boardBitmap) {
                        boardBitmap.recycle();
                        boardBitmap = null;
                    }
                // No hay imagen, se asigna un color solido de fondo
                this.setBackgroundColor(Color.BLACK);
            }
        } else {
            // No hay imagen, se asigna un color solido de fondo
            this.setBackgroundColor(Color.BLACK);
        }
        int[] mainMargin = layout.margin;

        // Gets the margins of the game (not applied to the layout)
        int leftMargin = mainMargin[0];
        int topMargin = mainMargin[1];


        // Layout general principal
        int[] globalGameSize = layout.screenSize.clone();
        // The game area is sized from screenSize and centered over the background image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                globalGameSize[0],
                globalGameSize[1]
        );
        params.alignWithParent = true;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout relativeGame = new RelativeLayout(app.activity);
        relativeGame.setBackgroundColor(Color.TRANSPARENT);
        relativeGame.setLayoutParams(params);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainParams.gravity = Gravity.CENTER;

        // Créate the gameLayout.
        LinearLayout gameLayout = new LinearLayout(app.activity);
        gameLayout.setLayoutParams(mainParams);
        gameLayout.setBackgroundColor(Color.TRANSPARENT);
        // Portrait stacks the parts top to bottom, and landscape lays them out left to right.
        gameLayout.setOrientation(layout.isPortrait() ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rightParams.gravity = Gravity.CENTER;

        upPanel = new BottomMenuPanel();


        // The gap terms cancel, so the board is a square whose side is screenSize[0] in portrait
        // and screenSize[1] in landscape.
        int boardSide = (layout.isPortrait() ? globalGameSize[0] : globalGameSize[1])
                - layout.gap + layout.gap;
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
                boardSide,
                boardSide
        );
        centerParams.gravity = Gravity.CENTER;
        boardPanel = new BoardView();

        // Margen de los elementos
        int[] panelSize = layout.panelSize.clone();
        LinearLayout.LayoutParams sideParams = new LinearLayout.LayoutParams(
                panelSize[0],
                panelSize[1]);
        sideParams.gravity = layout.isPortrait() ? Gravity.CENTER
                : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        markerRow = new LinearLayout(
                app.activity);
        markerRow.setOrientation(layout.isPortrait() ? LinearLayout.HORIZONTAL
                : LinearLayout.VERTICAL);
        markerRow.setBackgroundColor(Color.TRANSPARENT);
        // ScoreView takes (width, height), so each marker is panelSize[0] wide and panelSize[1]
        // high, with one side halved so both markers fit in the panel. For panelSize {400, 200},
        // portrait gives two 200 x 200 markers side by side, and landscape gives two 400 x 100
        // markers stacked.
        int scoreHeight = panelSize[1];
        int scoreWidth = panelSize[0];

        // Split the panel between the two markers
        if (layout.isPortrait()) {
            scoreWidth /= 2;
        } else {
            scoreHeight /= 2;
        }

        recordView = new ScoreView(scoreWidth, scoreHeight, true);
        scoreView = new ScoreView(scoreWidth, scoreHeight, false);

        // Add two markers to the markerRow
        markerRow.addView(recordView);
        markerRow.addView(scoreView);

        LinearLayout.LayoutParams sidePanelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sidePanelParams.gravity = Gravity.CENTER;
        controlPanel = new MainMenuPanel();


        // Insertion order is the on-screen order: top panel, board, then markers and menu.
        gameLayout.addView(upPanel, rightParams);
        gameLayout.addView(boardPanel, centerParams);
        if (layout.isPortrait()) {
            // Add the elements to the GameLayout, if isPortrait
            gameLayout.addView(markerRow, sideParams);
            gameLayout.addView(controlPanel, sidePanelParams);

        } else {

            // Size of the container.
            LinearLayout.LayoutParams xParams = new LinearLayout.LayoutParams(
                    panelSize[0],
                    globalGameSize[1]
            );
            xParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            // Create and place the respective layout for the Vertical orientation
            LinearLayout leftScoreLayout = new LinearLayout(app.activity);
            leftScoreLayout.setOrientation(LinearLayout.VERTICAL);
            leftScoreLayout.setLayoutParams(xParams);
            leftScoreLayout.setBackgroundColor(Color.TRANSPARENT);

            // Add the Elements to the leftScoreLayout.
            leftScoreLayout.addView(markerRow, sideParams);
            leftScoreLayout.addView(controlPanel, sidePanelParams);

            // Add the containerLeftScore to the GameLayout
            gameLayout.addView(leftScoreLayout);

        }
        relativeGame.addView(gameLayout);
        this.addView(relativeGame);

    }

    /**
     * Frees bitmaps, cancels blink callbacks and drops references to the child views. Every step
     * checks for null, so a second call does nothing more, and after it the getters return null.
     */
    public void release() {

        // Release the bitmap.
        if (boardBitmap != null && (!boardBitmap.isRecycled())) {
            boardBitmap.recycle();
            boardBitmap = null;
        }
        // Release the recordView
        if (recordView != null) {
            recordView.release();
            recordView = null;
        }

        // Release the scoreView
        if (scoreView != null) {
            scoreView.release();
            scoreView = null;
        }

        // Release the MarkerRow
        markerRow = null;

        // Verify if the Panel is not empty
        if (upPanel != null) {
            // Release the next cells panel
            CellGridLayout nPanel = upPanel.nextPanel;
            if (nPanel != null) {
                if ((nPanel.cells != null)) {
                    // Locks the live list exposed by CellGridLayout while each tile is recycled.
                    synchronized (nPanel.cells) {
                        for (TileView cell : nPanel.cells) {
                            cell.recycle();
                        }
                    }
                }
                upPanel.nextPanel = null;
            }
            // Release the SoundButton
            if (upPanel.soundButton != null) {
                upPanel.soundButton.releaseBitmap();
                upPanel.soundButton = null;
            }

            // Release the record BUtton
            if (upPanel.recordButton != null) {
                upPanel.recordButton.releaseBitmap();
                upPanel.recordButton = null;
            }

            // Release the help button
            if (upPanel.helpButton != null) {
                upPanel.helpButton.releaseBitmap();
                upPanel.helpButton = null;
            }

            upPanel = null;
        }

        // Verify if the ControlPanel is not null
        if (controlPanel != null) {
            // Release SettingsButton
            if (controlPanel.settingsButton != null) {
                controlPanel.settingsButton.releaseBitmap();
                controlPanel.settingsButton = null;
            }

            // Release the playButton
            if (controlPanel.playButton != null) {
                controlPanel.playButton.releaseBitmap();
                controlPanel.playButton = null;
            }

            // Release the exitButton
            if (controlPanel.exitButton != null) {
                controlPanel.exitButton.releaseBitmap();
                controlPanel.exitButton = null;
            }

            controlPanel = null;
        }

        //  Verify if the BoardPanel is not null.
        if (boardPanel != null) {
            // Release cells.
            BoardCell[][] boardCells = boardPanel.cells;
            if (boardCells != null) {

                // Iterate the board table
                for (int i = 0; i < boardPanel.boardSize; i++) {
                    for (int j = 0; j < boardPanel.boardSize; j++) {

                        BoardCell cell = boardCells[i][j];
                        if (cell.handler != null) {
                            synchronized (cell.handler) {
                                // Pending blink callbacks are removed before the handler reference
                                // is dropped, since once it is null they can no longer be
                                // cancelled.
                                cell.handler.removeCallbacks(cell.blinkRunnable);
                                cell.handler = null;
                                cell.blinkRunnable = null;
                            }
                        }

                        // Release the cell image
                        if (cell.cellImage != null) {
                            synchronized (cell.cellImage) {
                                if (!cell.cellImage.isRecycled())
                                    cell.cellImage.recycle();
                                cell.cellImage = null;
                            }
                        }

                        // Release the cell background
                        if (cell.background != null) {
                            synchronized (cell.background) {
                                if (!cell.background.isRecycled())
                                    cell.background.recycle();
                                cell.background = null;
                            }
                        }
                    }
                }
                // Release the gameTable
                boardPanel.removeAllViews();
            }
            boardPanel = null;
        }
    }

    /**
     * To obtain a pointer of the Marker that represents the current score of
     * the game
     *
     * @return The Score marker of the game (type ScoreView).
     */
    public ScoreView getMarcadorPuntuacion() {
        return scoreView;
    }

    /**
     * To obtain a pointer to the marker that represents the record of the game.
     *
     * @return The record marker of the game (type ScoreView).
     */
    public ScoreView getMarcadorRecord() {
        return recordView;
    }

    /**
     * @return The BoardPanel of the game (type BoardView)
     */
    public BoardView getPanelTableroGUI() {
        return boardPanel;
    }

    /**
     * @return The UpPanel of the game (type BottomMenuPanel)
     */
    public BottomMenuPanel getPanelUpGUI() {
        return upPanel;
    }
}
