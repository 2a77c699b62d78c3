/*
 * Provides a base full-screen dialog that draws a panel background bitmap and exposes a
 * transparent content RelativeLayout. It also exposes edge and anchor coordinates scaled from an
 * 819 by 600 design. onCreateView configures the window, computes the scaled geometry and builds
 * the layouts; subclasses call it first, then add views using leftEdge, contentWidth, titlePos,
 * cancelPos and the scale helpers. The showing flag blocks a second show() until onDismiss clears
 * it. The shown flag marks that onStart has placed the window over the game's board panel.
 * onDestroyView recycles the background bitmap.
 */
package app.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import game.BitmapUtils;
import game.GameController;
import game.TouchController;

import rc4812.android.bubbleLines.R;

public class PanelDialog extends DialogFragment {

	/**
	 * This flag is set at the end of onStart once the window is positioned, and onDismiss clears
	 * it.
	 */
	public boolean shown = false;
	/**
	 * show() sets this flag after the fragment transaction is issued, and onDismiss clears it. The
	 * volatile modifier makes each write visible to other threads.
	 */
	public volatile boolean showing = false;
	public String tag;
	public GameController game;
	public LinearLayout panelLayout;
	public RelativeLayout contentLayout;
	public int screenWidth, panelSize;
	public int designWidth, designHeight;
	public float backgroundX, backgroundY;
	public Bitmap background;
	public int leftEdge, topEdge, rightEdge, bottomEdge;
	public int[] titlePos, okPos, cancelPos;
	public int gap;
	public int contentWidth, contentHeight;

	public PanelDialog(String tag) {
		super();
		this.tag = tag;
		game = GameController.getInstance();
	}

	public ImageButton createButton(int size, String tag, String parent) {
		int[] designSize = {128, 128};
		// Only the first two image slots hold resources; the last two are 0.
		int[] imagesResOn = {R.drawable.button_close_on, R.drawable.button_close_push, 0, 0};
		return new ImageButton(size, size, imagesResOn, designSize, tag, parent);
	}

	public int scaleWidth(int pixels) {
		// Converts a design x-coordinate to screen pixels. For example, with a screenWidth of 1638
		// and a designWidth of 819, scaleWidth(25) returns 50.
		return pixels * screenWidth / designWidth;
	}

	public int scaleHeight(int pixels) {
		// Vertical design units scale by panelSize, not by screen height, so they follow the
		// panel's scaled size. For example, a panelSize of 1200 with a designHeight of 600 doubles
		// each value.
		return pixels * panelSize / designHeight;
	}

	public void dismissPanel() {
		TouchController.getInstance().clearPressedView();
		// Any exception from dismiss() is swallowed. The pressed-view reset above has already run,
		// and callers never see the failure.
		try {
			dismiss();
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			Window dialogWindow = getDialog().getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// The animation style is written into the attributes object in place. A missing dialog
			// or window is ignored.
			params.windowAnimations = android.R.style.Animation_Translucent;
		} catch (NullPointerException ignored) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built on game.activity. Pressing Back calls game.dismissDialog() instead
		// of the default cancel, so closing goes through the same path as other dismissals.
		return new Dialog(game.activity, this.getTheme()) {
			@Override
			public void onBackPressed() {
				game.dismissDialog();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			Window window = getDialog().getWindow();
			// requestFeature must run before any content is set on the window, which holds here
			// because the view is only returned at the end of this method.
			window.requestFeature(Window.FEATURE_NO_TITLE);

			window.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				window.setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}

			int fullScreenFlags = window.getDecorView().getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				fullScreenFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			fullScreenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(fullScreenFlags);

			ActionBar actionBar = game.activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}

			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// NOT_TOUCH_MODAL lets touches outside the dialog window pass through to the windows
			// behind it.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} catch (Exception ignored) {
		}

		// Diseño del PNG del panel: contenido negro entre x 25..730 e y 30..555
		designWidth = 819;
		designHeight = 600;
		gap = 42;

		// All the geometry derives from the board layout width. For example, a width of 1638 gives
		// panelSize = 600*1638/819 = 1200 and paddingW = (1638-1200)/2 = 219.
		screenWidth = game.boardLayout.width;

		panelSize = scaleWidth(600);

		int paddingW = (screenWidth - panelSize) / 2;

		// Coordenadas del recuadro negro dentro del PNG
		leftEdge = scaleWidth(25);
		// The vertical edges add paddingW because the panel image is centred vertically inside a
		// square area, screenWidth on each side. backgroundY uses the same offset.
		topEdge = scaleHeight(30) + paddingW;
		rightEdge = scaleWidth(730);
		bottomEdge = scaleHeight(555) + paddingW;

		contentWidth = rightEdge - leftEdge;
		contentHeight = bottomEdge - topEdge;

		titlePos = new int[]{scaleWidth(40), scaleHeight(33) + paddingW};
		okPos = new int[]{scaleWidth(663), scaleHeight(33) + paddingW};
		cancelPos = new int[]{scaleWidth(40), scaleHeight(514) + paddingW};

		// Both layouts are square. The panel bitmap, only panelSize tall, is drawn in the band in
		// the middle.
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(screenWidth, screenWidth);

		// Cargar y escalar el fondo del panel
		background = BitmapUtils.decodeSampledBitmap(R.drawable.paneldeslizante, screenWidth, panelSize);
		background = BitmapUtils.scaleBitmap(background, screenWidth, panelSize, true);

		// Coordenadas para centrar el fondo
		if (background != null) {
			// Horizontal centring uses the bitmap's actual width after scaling. The vertical
			// offset is paddingW as a float.
			backgroundX = ((screenWidth - background.getWidth()) / 2.0f);
			backgroundY = ((screenWidth - panelSize) / 2.0f);
		}

		panelLayout = new LinearLayout(getActivity()) {
			@Override
			public void onDraw(Canvas g) {
				super.onDraw(g);
				// The recycle check stops the view from drawing a bitmap that onDestroyView has
				// already released.
				if (background != null && !background.isRecycled()) {
					g.drawBitmap(background, backgroundX, backgroundY, null);
				}
			}
		};
		panelLayout.setLayoutParams(lparam);
		panelLayout.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		contentLayout = new RelativeLayout(getActivity());
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		contentLayout.setLayoutParams(rlp);
		panelLayout.addView(contentLayout);

		return panelLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// For a retained instance, clearing the dismiss message stops the Dialog from sending a
		// dismiss when its view is destroyed.
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		if (background != null && !background.isRecycled()) {
			background.recycle();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A dismissal that arrives while not marked as showing is ignored. Resetting both flags
		// lets show() work again.
		if (!showing) return;

		super.onDismiss(dialog);
		showing = false;
		shown = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// If the fragment pauses while still marked as showing, the close is handed to
		// game.dismissDialog(), the same path that Back uses.
		if (showing) {
			game.dismissDialog();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.dimAmount = 0.2f;
			window.setAttributes(params);
		} catch (NullPointerException ignored) {
		}

		int[] xy = new int[2];
		// The window is placed with top-start gravity at the board panel's absolute screen
		// position, so the dialog covers that view exactly.
		game.gameView.getPanelTableroGUI().getLocationOnScreen(xy);
		int x = xy[0];
		int y = xy[1];

		Window window = getDialog().getWindow();
		window.setGravity(Gravity.TOP | Gravity.START);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = x;
		params.y = y;
		window.setAttributes(params);

		shown = true;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// A repeated call while the dialog is showing does nothing, so the same instance is not
		// added twice.
		if (showing) {
			return;
		}
		super.show(manager, tag);
		showing = true;
	}
}
