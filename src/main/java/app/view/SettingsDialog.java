/*
 * Lets the player choose a board size (7x7, 8x8 or 9x9), a movement mode (path or free) and the
 * crazy ball option. The choices are laid out in two columns inside the panel's content box, with
 * a close button straddling the line between them. selectLevel and selectMode highlight the chosen
 * button, clear the others and store the choice in selectedLevel and selectedMode. dismissPanel
 * and refreshCrazyBall both read those fields, so they depend on onCreateView having run. On
 * dismissal after the dialog was shown, the choice becomes a size and two flags. A new game is
 * posted only if the board is full or the choice differs from the current board. onDestroyView
 * releases every button bitmap.
 */
package app.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

import app.game.Board;
import game.BitmapUtils;
import game.GameStateRunner;

import rc4812.android.bubbleLines.R;

public class SettingsDialog extends PanelDialog {
	public LabelView2 boardLabel;
	public LabelView2 movementLabel;
	public ImageButton closeButton;
	public ImageButton crazyBallButton;
	public ImageButton pathButton;
	public ImageButton freeButton;
	public ImageButton[] levelButtons;

	/**
	 * These stay null until onCreateView calls selectLevel and selectMode. dismissPanel reads them
	 * only once shown is true.
	 */
	public ImageButton selectedLevel = null;
	public ImageButton selectedMode = null;

	public SettingsDialog() {
		super("DialogSettings");
	}

	@Override
	public void dismissPanel() {
		if (shown) {
			String level = selectedLevel.getTag();
			String mode = selectedMode.getTag();
			// The crazy ball's selected flag, not its enabled flag, sets blockMode.
			boolean blockMode = crazyBallButton.selected;

			boolean pathMode = mode.equals("camino");
			int size;
			// Any tag other than "7x7" or "8x8" gives size 9.
			if (level.equals("7x7")) {
				size = 7;
			} else if (level.equals("8x8")) {
				size = 8;
			} else {
				size = 9;
			}
			// Nueva partida solo si hace falta o si cambió la configuración
			Board board = game.board;
			// Path movement corresponds to colorMode being true. For example, if the board is 8x8
			// free and the player picks 8x8 path, colorMode (false) differs from pathMode (true),
			// so a new game is queued.
			if (board.isFull() || board.size != size
					|| board.blockMode != blockMode || board.colorMode != pathMode) {
				// The new game is queued on the game handler rather than started inside this call.
				game.getHandler().post(new GameStateRunner(game, size, pathMode, blockMode));
			}
		}
		// The base dismissal always runs, whether or not shown is true.
		super.dismissPanel();
	}

	public void refreshCrazyBall() {
		String level = selectedLevel.getTag();
		String mode = selectedMode.getTag();

		ImageButton v = crazyBallButton;
		// game.isLibreMode decides whether crazy ball is available for this level and mode. When
		// availability changes, the selection is cleared.
		boolean enabled = game.isLibreMode(level, mode);
		if (v.enabled != enabled) {
			v.enabled = enabled;
			v.selected = false;
			v.invalidate();
		}
		// This is called every time, so the View's own enabled state matches even when the custom
		// flag did not change.
		v.setEnabled(enabled);
	}

	public void selectMode(String tag) {
		if (tag.equals("camino")) {
			pathButton.setHighlighted(true);
			freeButton.setHighlighted(false);
			selectedMode = pathButton;
		} else {
			freeButton.setHighlighted(true);
			pathButton.setHighlighted(false);
			selectedMode = freeButton;
		}
	}

	public void selectLevel(String tag) {
		for (int i = 0; i < levelButtons.length; i++) {
			// If no tag matches, every button is unhighlighted and selectedLevel keeps its
			// previous value.
			boolean selected = levelButtons[i].getTag().equals(tag);
			if (selected) {
				selectedLevel = levelButtons[i];
			}
			levelButtons[i].setHighlighted(selected);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		Typeface typeface1 = BitmapUtils.loadTypeface("SANS_SERIF_BOLD");
		Typeface typeface2 = BitmapUtils.loadTypeface("metal2.ttf");
		Typeface typeface3 = BitmapUtils.loadTypeface("SANS_SERIF");

		// Dos columnas que llenan el recuadro negro del PNG
		int w = contentWidth / 2;

		// Comenzamos justo debajo de la barra de título
		int y = titlePos[1] + scaleHeight(gap);
		int lw = (int) (w * 0.95);
		// Keeps the label's 400:120 design ratio. For example, a contentWidth of 1410 gives w =
		// 705, lw = 669, lh = 200 and a text size of 100.
		int lh = lw * 120 / 400;
		float labelTextSize = lh * 0.5f;
		// The left column ends at the cancel anchor row; the right column uses contentHeight
		// instead.
		int height = (cancelPos[1] - y);

		// --- Columna izquierda: Tablero ---
		LayoutParams params = new LayoutParams(w, height);
		params.leftMargin = leftEdge;
		params.topMargin = y;

		LinearLayout boardColumn = new LinearLayout(game.activity);
		boardColumn.setOrientation(LinearLayout.VERTICAL);
		boardColumn.setBackgroundColor(Color.TRANSPARENT);
		boardColumn.setGravity(Gravity.TOP);
		boardLabel = new LabelView2(lw, lh, BitmapUtils.getStringResource(R.string.tablero, "Board"), labelTextSize, typeface1);
		boardColumn.addView(boardLabel);

		int[] imagesRes = {R.drawable.button_tablero_on, R.drawable.button_tablero_push, R.drawable.button_tablero_push, 0};
		int[] designSize = {400, 130};
		// Keeps the buttons' 400:130 design ratio, so lw = 669 gives h = 217.
		int h = lw * 130 / 400;
		float textSize = h * 0.38f;

		ImageButton button1 = new ImageButton(lw, h, imagesRes, designSize, "7x7", "DialogSettings");
		button1.computeHitBounds(50, 10);
		button1.setLabel(100, 23, 295, 85, "7x7", textSize, typeface2);
		boardColumn.addView(button1);

		ImageButton button2 = new ImageButton(lw, h, imagesRes, designSize, "8x8", "DialogSettings");
		button2.computeHitBounds(50, 10);
		button2.setLabel(100, 23, 295, 85, "8x8", textSize, typeface2);
		boardColumn.addView(button2);

		ImageButton button3 = new ImageButton(lw, h, imagesRes, designSize, "9x9", "DialogSettings");
		button3.computeHitBounds(50, 10);
		button3.setLabel(100, 23, 295, 85, "9x9", textSize, typeface2);
		boardColumn.addView(button3);

		levelButtons = new ImageButton[3];
		levelButtons[0] = button1;
		levelButtons[1] = button2;
		levelButtons[2] = button3;

		contentLayout.addView(boardColumn, params);

		// --- Columna derecha: Movimiento ---
		LayoutParams params1 = new LayoutParams(w, contentHeight);
		params1.leftMargin = leftEdge + w;
		params1.topMargin = y;

		LinearLayout movementColumn = new LinearLayout(game.activity);
		movementColumn.setOrientation(LinearLayout.VERTICAL);
		movementColumn.setBackgroundColor(Color.TRANSPARENT);
		movementColumn.setGravity(Gravity.TOP);
		movementLabel = new LabelView2(lw, lh, BitmapUtils.getStringResource(R.string.movimiento, "Movement"), labelTextSize, typeface1);
		movementColumn.addView(movementLabel);

		textSize = h * 0.3f;
		pathButton = new ImageButton(lw, h, imagesRes, designSize, "camino", "DialogSettings");
		pathButton.computeHitBounds(50, 10);
		pathButton.setLabel(100, 23, 295, 85, BitmapUtils.getStringResource(R.string.camino, "Path"), textSize, typeface1);
		movementColumn.addView(pathButton);

		freeButton = new ImageButton(lw, h, imagesRes, designSize, "libre", "DialogSettings");
		freeButton.computeHitBounds(50, 10);
		freeButton.setLabel(100, 23, 295, 85, BitmapUtils.getStringResource(R.string.libre, "Free"), textSize, typeface1);
		movementColumn.addView(freeButton);

		int[] imagesRes1 = {R.drawable.button_loca_on, R.drawable.button_loca_push, R.drawable.button_loca_checked, R.drawable.button_loca_off};
		int[] designSize1 = {200, 200};
		// Gives a square 1.6 times the button height, so h = 217 gives 347.
		int ballSize = (int) (h * 1.6); // bola loca ligeramente mayor

		crazyBallButton = new ImageButton(ballSize, ballSize, imagesRes1, designSize1, "bola_loca", "DialogSettings");
		crazyBallButton.computeHitBounds(30, 30);
		crazyBallButton.setLabel(30, 160, 175, 190, BitmapUtils.getStringResource(R.string.bola_loca, "Crazy ball"), textSize, typeface3);
		movementColumn.addView(crazyBallButton);

		contentLayout.addView(movementColumn, params1);

		// Botón cerrar, en la parte inferior del recuadro negro
		int bwidth = (int) (w * 0.3);
		int bheight = bwidth;

		LayoutParams params2 = new LayoutParams(bwidth, bheight);
		// The left edge sits one fifth of the button width to the left of the column divider at
		// leftEdge + w.
		params2.leftMargin = leftEdge + w - bwidth / 5;
		// The button's bottom lines up exactly with bottomEdge.
		params2.topMargin = bottomEdge - bheight;

		closeButton = createButton(bwidth, "close", "DialogSettings");
		contentLayout.addView(closeButton, params2);

		// Estados iniciales
		String level = game.getBoardSizeName();
		selectLevel(level);
		String mode = game.board.colorMode ? "camino" : "libre";
		selectMode(mode);

		// A moving piece or a board already in block mode highlights crazy ball without checking
		// availability. Otherwise the same availability check as refreshCrazyBall runs inline.
		boolean blockMode = game.movingPiece != null || game.board.blockMode;
		if (blockMode) {
			crazyBallButton.setHighlighted(true);
		} else {
			ImageButton v = crazyBallButton;
			boolean enabled = game.isLibreMode(level, mode);
			if (v.enabled != enabled) {
				v.enabled = enabled;
				v.selected = false;
				v.invalidate();
			}
			v.setEnabled(enabled);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (closeButton != null) {
			closeButton.releaseBitmap();
		}
		if (crazyBallButton != null) {
			crazyBallButton.releaseBitmap();
		}
		if (pathButton != null) {
			pathButton.releaseBitmap();
		}
		if (freeButton != null) {
			freeButton.releaseBitmap();
		}
		if (boardLabel != null) {
			// Clears the labels' background drawables.
			boardLabel.setBackgroundResource(0);
		}
		if (movementLabel != null) {
			movementLabel.setBackgroundResource(0);
		}
		// levelButtons is assigned in onCreateView, which must have run before this point.
		for (int i = 0; i < levelButtons.length; i++) {
			levelButtons[i].releaseBitmap();
		}
		super.onDestroyView();
	}
}
