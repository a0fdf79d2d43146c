package com.solvirix.cyanx.property;

import android.util.Property;

/**
 * A {@link Property} for float values, with a setter that takes a primitive float.
 *
 * @param <T> The object the property is associated with.
 */
public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Float)} that takes a primitive
     * <code>float</code>.
     */
    abstract public void setValue(T object, float value);

    @Override
    final public void set(T object, Float value) {
        // Unboxes the value, so a null Float throws NullPointerException before setValue is
        // reached.
        setValue(object, value.floatValue());
    }
}
