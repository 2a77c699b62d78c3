/*
 * Lets an existing drawable take a new shape model.
 */
package shape;

/**
 * Something drawn in a shape that can change.
 */
public interface ShapeModelHolder {
    void setShapeAppearanceModel(ShapeModel shapeModel);
}
