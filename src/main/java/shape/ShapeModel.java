/*
 * An immutable corner size read by drawables both to draw and to outline the shape.
 */
package shape;

/**
 * A shape: a rectangle with rounded corners of one size, in pixels.
 */
public class ShapeModel {
    public final float cornerSize;

    public ShapeModel(float cornerSize) {
        this.cornerSize = cornerSize;
    }
}
