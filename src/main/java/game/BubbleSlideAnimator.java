/*
 * Slides host.movingPiece from start to end in frames posted every 10 ms on the host's handler,
 * then plays the placement sound. The main axis (Y in portrait, X otherwise) advances by stepSize
 * per frame. The cross axis advances by stepSpeed until it reaches its end. The run stops when the
 * main axis reaches its end or movingPiece becomes null; it then refreshes the target cell if
 * occupied, cancels the moving piece and clears busy.
 */
package game;

public class BubbleSlideAnimator implements Runnable {

    public final GameController host;
    public final int startX;
    public final int startY;
    public final int endX;
    public final int endY;
    public final int targetRow;
    public final int targetColumn;
    public float stepSize;
    public float stepSpeed;
    public float primaryDistance;
    public float secondaryDistance;
    public boolean portrait;
    public int currentX;
    public int currentY;

    public BubbleSlideAnimator(GameController host, int startX, int startY, int endX,
            int endY, int targetRow, int targetColumn) {
        this.host = host;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.targetRow = targetRow;
        this.targetColumn = targetColumn;
        this.currentX = startX;
        this.currentY = startY;
        this.portrait = host.boardLayout.isPortrait();
        this.primaryDistance = this.portrait ? endX - startX : endY - startY;
        this.secondaryDistance = this.portrait ? endY - startY : endX - startX;
        int[] size = host.boardLayout.getUsableSize();
        // The step is 13/320 of the usable size on that axis, e.g. 13 px on a 320 px screen.
        this.stepSize = ((this.portrait ? size[0] : size[1]) * 13f) / 320f;
        float proportion = this.secondaryDistance / this.stepSize;
        // Spreads the cross-axis distance over the number of main-axis frames, plus 1. For
        // example, 130 px at 13 px per frame is 10 frames, so 50 px across gives 5 + 1 = 6 px per
        // frame; -50 px across gives -4.
        this.stepSpeed = (this.primaryDistance / proportion) + 1f;
    }

    // Moves the piece one step and reschedules itself until it reaches the target
    @Override
    public void run() {

            if (portrait) {
                if (currentX != endX) {
                    // The test runs before the step, so the cross axis can pass its end by one
                    // step; the next frame then snaps it back to the end.
                    if ((startX > endX && currentX > endX)
                            || (startX < endX && currentX < endX)) {
                        currentX = (int)(currentX + stepSpeed);
                    } else {
                        currentX = endX;
                    }
                }
                // The main axis only adds stepSize, so if endY lies above startY, the first frame
                // snaps straight to the end.
                float newY = currentY + stepSize;
                if (newY < endY) {
                    currentY = (int) newY;
                } else {
                    // Reaching the main-axis end snaps both coordinates, so the piece lands
                    // exactly on the target.
                    currentY = endY;
                    currentX = endX;
                }
            } else {
                if (currentY != endY) {
                    if ((startY > endY && currentY > endY)
                            || (startY < endY && currentY < endY)) {
                        currentY = (int)(currentY + stepSpeed);
                    } else {
                        currentY = endY;
                    }
                }
                float newX = currentX + stepSize;
                if (newX < endX) {
                    currentX = (int) newX;
                } else {
                    currentX = endX;
                    currentY = endY;
                }
            }
            if (host.movingPiece != null) {
                host.movingPiece.setPosition(currentX, currentY);
            }
            // The animator reposts itself while a piece exists and the main axis has not reached
            // its end.
            if (host.movingPiece != null
                    && ((portrait && currentY != endY) || (!portrait && currentX != endX))) {
                host.getHandler().postDelayed(this, 10);
            } else {
                if (!host.board.isEmpty(targetRow, targetColumn)) {
                    host.getBoard().refreshCell(targetRow, targetColumn);
                }
                host.cancelMovingPiece();
                host.busy = false;
                host.playSound(SoundManager.colocarSound, 1f);

            }
    }
}
