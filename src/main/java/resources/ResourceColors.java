/*
 * Reads a colour attribute from a TypedArray as a ColorStateList.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public final class ResourceColors {
    /**
     * A colour attribute as a state list: a colour resource is loaded with its states, a plain
     * colour gives a list of one.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        // A resource id is tried first through AppCompatResources, which can load state list
        // resources. If there is no id, or the lookup yields null, the TypedArray's own
        // getColorStateList is used, and that returns null for an unset attribute.
        int resourceId = attributes.getResourceId(index, 0);
        if (resourceId != 0) {
            ColorStateList list = AppCompatResources.getColorStateList(context, resourceId);
            if (list != null) {
                return list;
            }
        }
        return attributes.getColorStateList(index);
    }
}
