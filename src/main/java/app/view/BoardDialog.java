/*
 * Adds a board image inside the panel's content box, below the title, and a close-style button
 * centred on the content box's bottom edge. Subclasses place their own content over that image
 * using boardWidthPx, boardHeightPx and boardLayoutParams. onCreateView must call the base version
 * first, because boardWidth and boardHeight come from the contentWidth, titlePos and cancelPos
 * values it computes. onDestroyView recycles the board bitmap and releases the button bitmap
 * before the base cleanup recycles the panel background.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import game.BitmapUtils;

import rc4812.android.bubbleLines.R;

public class BoardDialog extends PanelDialog {

	public RelativeLayout boardLayout;
	public Bitmap boardImage;
	public int boardWidth, boardHeight;
	public ImageButton boardButton;
	/**
	 * These are the design dimensions of the board image. The inner area is 657 by 334 units at an
	 * offset of 74, 80, and the methods below scale it into real pixels.
	 */
	public int boardDesignWidth = 800, boardDesignHeight = 515;

	public BoardDialog(String idTag) {
		super(idTag);
	}

	public int boardHeightPx() {
		// Multiplying before dividing keeps precision in integer math. For example, a boardHeight
		// of 515 gives 334, and a boardHeight of 257 gives 257*334/515 = 166.
		return boardHeight * 334 / boardDesignHeight;
	}

	public int boardWidthPx() {
		return boardWidth * 657 / boardDesignWidth;
	}

	public LayoutParams boardLayoutParams() {
		LayoutParams params = new LayoutParams(boardWidthPx(), boardHeightPx());
		params.leftMargin = boardWidth * 74 / boardDesignWidth;
		params.topMargin = boardHeight * 80 / boardDesignHeight;

		return params;
	}

	public void addButton(String tag, String group) {
		int bwidth = (int) (contentWidth * 0.15);
		int bheight = bwidth;

		// Botón centrado en la base del recuadro negro
		LayoutParams params = new LayoutParams(bwidth, bheight);
		params.leftMargin = leftEdge + (contentWidth - bwidth) / 2;
		// The top edge sits 92% of the button height above bottomEdge, so about 8% of the button
		// extends below the content box.
		params.topMargin = (int) (bottomEdge - bheight * 0.92);

		boardButton = createButton(bwidth, tag, group);
		boardButton.setLayoutParams(params);
		contentLayout.addView(boardButton, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		int x = leftEdge;
		// TV grande selectora: justo debajo del título, hasta el botón inferior
		int y = titlePos[1] + scaleHeight(gap) - scaleHeight(33);
		boardHeight = (cancelPos[1] - (titlePos[1] + scaleHeight(gap)));
		boardWidth = contentWidth;

		LayoutParams rlp = new LayoutParams(boardWidth, boardHeight);
		rlp.leftMargin = x;
		rlp.topMargin = y;

		boardImage = BitmapUtils.decodeSampledBitmap(R.drawable.imagen_visortv, boardWidth, boardHeight);
		boardImage = BitmapUtils.scaleBitmap(boardImage, boardWidth, boardHeight, true);

		boardLayout = new RelativeLayout(game.activity) {
			@Override
			public void onDraw(Canvas g) {
				super.onDraw(g);
				if (boardImage != null) {
					g.drawBitmap(boardImage, 0, 0, null);
				}
			}
		};
		boardLayout.setBackgroundColor(Color.TRANSPARENT);
		boardLayout.setLayoutParams(rlp);
		contentLayout.addView(boardLayout);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (boardImage != null && !boardImage.isRecycled()) {
			boardImage.recycle();
		}
		if (boardButton != null) {
			boardButton.releaseBitmap();
		}

		super.onDestroyView();
	}
}
