/*
 * A ShapedDrawable subtype built from a shape model. It adds no drawing of its own.
 */
package ripple;

import shape.ShapeModel;
import shape.ShapedDrawable;

/**
 * Below API 21: a layer in the button's shape, filled with the ripple colour of its state.
 */
public class CompatRippleDrawable extends ShapedDrawable {
    public CompatRippleDrawable(ShapeModel shapeModel) {
        super(shapeModel);
    }
}
