/*
 * Shows a table of best scores for 7x7, 8x8 and 9x9 boards across three movement types, drawn over
 * the board image from BoardDialog. It also adds a close button and a reset button next to it.
 * Scores are read from the "recordsLines" SharedPreferences using SaveManager.recordKey. If the
 * current game's score is higher than the stored value for its size and type, the table shows it
 * in that slot, but nothing is written back. A 4x4 GridLayout fills the inner board rectangle.
 * onDestroyView frees the reset button and the title cell bitmap before the base cleanup runs.
 */
package app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.HashMap;

import app.game.SaveManager;
import game.BitmapUtils;

import rc4812.android.bubbleLines.R;

public class RecordsDialog extends BoardDialog {

	public ImageButton resetButton;
	/**
	 * Indexed as cells[row][column]. The rows are 7x7, 8x8 and 9x9, and the columns follow the
	 * path, free and crazy ball headers.
	 */
	public LabelView[][] cells = new LabelView[3][3];
	public LabelView titleCell = null;

	public RecordsDialog() {
		super("DialogRecords");
	}

	/**
	 * GridLayout.LayoutParams takes the row spec first, so the arguments are swapped here. FILL
	 * gravity stretches each label to its cell size.
	 */
	public final GridLayout.LayoutParams cellParams(int column, int row, int width, int height) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(
				GridLayout.spec(row), GridLayout.spec(column));
		params.height = height;
		params.width = width;
		params.setGravity(Gravity.FILL);
		return params;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		addButton("close", "DialogRecords");

		// Botón reset: al lado del botón de cerrar (recuadro negro)
		int[] designSize = {128, 128};
		int[] imagesResOn = {R.drawable.button_reset_on, R.drawable.button_reset_push, 0, 0};
		int bwidth = (int) (contentWidth * 0.15);
		int bheight = bwidth;
		LayoutParams params1 = new LayoutParams(bwidth, bheight);
		// The close button spans from centre minus half a button width to centre plus half.
		// Starting this button at centre + 0.7 widths leaves a gap of 0.2 widths between the two.
		params1.leftMargin = (leftEdge + contentWidth / 2) + (int) (bwidth * 0.7);
		params1.topMargin = (int) (bottomEdge - bheight * 0.92);

		resetButton = new ImageButton(bwidth, bheight, imagesResOn, designSize, "reset_records", "DialogRecords");
		resetButton.setLayoutParams(params1);
		contentLayout.addView(resetButton, params1);

		// Tabla de records
		final int w = boardWidthPx();
		final int h = boardHeightPx();
		// The first column takes 15% of the inner width for row names, and the other three columns
		// share the rest equally. For example, w = 600 and h = 300 give w1 = 90, w2 = 170 and h1 =
		// 75.
		final int w1 = (int) (w * 0.15f);
		final int w2 = (w - w1) / 3;
		final int h1 = h / 4;

		GridLayout boardTable = new GridLayout(game.activity);
		boardTable.setLayoutParams(boardLayoutParams());
		boardTable.setBackgroundColor(Color.TRANSPARENT);
		boardTable.setColumnCount(4);
		boardTable.setRowCount(4);

		Typeface typeface1 = BitmapUtils.loadTypeface("SANS_SERIF_BOLD");
		float rowTextSize = h1 * 0.6f;

		// This corner cell has empty text and text size 0. Only its recordImage is released in
		// onDestroyView.
		titleCell = new LabelView("", Color.WHITE, typeface1, 0f);
		boardTable.addView(titleCell, cellParams(0, 0, w1, h1));

		// Rows (7x7,8x8,9x9)
		boardTable.addView(new LabelView("7x7", Color.WHITE, typeface1, rowTextSize), cellParams(0, 1, w1, h1));
		boardTable.addView(new LabelView("8x8", Color.WHITE, typeface1, rowTextSize), cellParams(0, 2, w1, h1));
		boardTable.addView(new LabelView("9x9", Color.WHITE, typeface1, rowTextSize), cellParams(0, 3, w1, h1));

		// Column headers
		boardTable.addView(new LabelView(BitmapUtils.getStringResource(R.string.camino, "Path"), Color.WHITE, typeface1, rowTextSize), cellParams(1, 0, w2, h1));
		boardTable.addView(new LabelView(BitmapUtils.getStringResource(R.string.libre, "Free"), Color.WHITE, typeface1, rowTextSize), cellParams(2, 0, w2, h1));
		boardTable.addView(new LabelView(BitmapUtils.getStringResource(R.string.bola_loca, "Crazy ball"), Color.WHITE, typeface1, rowTextSize), cellParams(3, 0, w2, h1));

		// Records desde SaveManager
		Typeface typeface2 = BitmapUtils.loadTypeface("pixel_lcd_7.ttf");
		int recordColor = Color.rgb(0xFF, 0xD7, 0x6A);
		final int recordSize = game.board.size;
		final int score = game.board.stats.score;
		// Gives index 0 for colorMode (path), 1 when neither colorMode nor blockMode is set
		// (free), and 2 for blockMode without colorMode (crazy ball), matching the column order.
		int gameType = !game.board.colorMode ? (!game.board.blockMode ? 1 : 2) : 0;

		SaveManager manager = new SaveManager();
		HashMap<Integer, int[]> recordsMap = new HashMap<Integer, int[]>();

		SharedPreferences records = manager.game.activity.getSharedPreferences("recordsLines", Context.MODE_PRIVATE);

		int[] record7 = new int[3];
		// The flag pairs select the type: (true, false) for path, (false, false) for free and
		// (false, true) for crazy ball. A missing key reads as 0.
		record7[0] = records.getInt(manager.recordKey(7, true, false), 0);
		record7[1] = records.getInt(manager.recordKey(7, false, false), 0);
		// 7x7 has no crazy ball record. The slot stays 0, and its cell below shows "-".
		record7[2] = 0;
		recordsMap.put(7, record7);

		int[] record8 = new int[3];
		record8[0] = records.getInt(manager.recordKey(8, true, false), 0);
		record8[1] = records.getInt(manager.recordKey(8, false, false), 0);
		record8[2] = records.getInt(manager.recordKey(8, false, true), 0);
		recordsMap.put(8, record8);

		int[] record9 = new int[3];
		record9[0] = records.getInt(manager.recordKey(9, true, false), 0);
		record9[1] = records.getInt(manager.recordKey(9, false, false), 0);
		record9[2] = records.getInt(manager.recordKey(9, false, true), 0);
		recordsMap.put(9, record9);

		// board.size must be 7, 8 or 9; any other size returns null here.
		int[] record = recordsMap.get(recordSize);
		// This changes only the in-memory array. For example, a stored 120 and a current score of
		// 150 on 8x8 free displays 150.
		if (score > record[gameType]) {
			record[gameType] = score;
			recordsMap.put(recordSize, record);
		}
		float valueTextSize = h1 * 0.75f;

		record = recordsMap.get(7);
		cells[0][0] = new LabelView(Integer.toString(record[0]), recordColor, typeface2, valueTextSize);
		boardTable.addView(cells[0][0], cellParams(1, 1, w2, h1));
		cells[0][1] = new LabelView(Integer.toString(record[1]), recordColor, typeface2, valueTextSize);
		boardTable.addView(cells[0][1], cellParams(2, 1, w2, h1));
		cells[0][2] = new LabelView("-", recordColor, typeface2, valueTextSize);
		boardTable.addView(cells[0][2], cellParams(3, 1, w2, h1));

		record = recordsMap.get(8);
		for (int i = 0; i < 3; i++) {
			cells[1][i] = new LabelView(Integer.toString(record[i]), recordColor, typeface2, valueTextSize);
			boardTable.addView(cells[1][i], cellParams(i + 1, 2, w2, h1));
		}

		record = recordsMap.get(9);
		for (int i = 0; i < 3; i++) {
			cells[2][i] = new LabelView(Integer.toString(record[i]), recordColor, typeface2, valueTextSize);
			boardTable.addView(cells[2][i], cellParams(i + 1, 3, w2, h1));
		}

		boardLayout.addView(boardTable);

		return view;
	}

	@Override
	public void onDestroyView() {
		if (resetButton != null) {
			resetButton.releaseBitmap();
		}
		if (titleCell != null) {
			Bitmap image = titleCell.recordImage;
			if (image != null) {
				// Synchronises on the captured bitmap, so the recycle and the nulling of the field
				// both happen while its monitor is held.
				synchronized (image) {
					if (!titleCell.recordImage.isRecycled()) {
						titleCell.recordImage.recycle();
					}
					titleCell.recordImage = null;
				}
			}
		}

		// The base cleanup runs last, releasing the board image and close button after this
		// class's resources.
		super.onDestroyView();
	}
}
