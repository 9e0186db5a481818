/*
 * Describes one animatable float of a target with a name, a type and a component index, and turns
 * engine values into property values through a per-type scale factor.
 */
package app.anim;

public abstract class FloatProperty<T> {
    public int index = -1;
    public String name;
    public int type;
    public float scale;

    public FloatProperty(String name, int type, int index) {
        this(name, type);
        this.index = index;
    }

    public FloatProperty(String name, int type) {
        float scale = 1;
        // Types 2, 3 and 4 get fixed factors; position (type 1) and any other type keep 1.
        // Example: a scale property (type 2) given 500 in setScaledValue sets 500 * 0.002 = 1.0.
        switch (type) {
            case 4:
                scale = 0.003921569f;
                break;
            case 2:
                scale = 0.002f;
                break;
            case 3:
                scale = 0.1f;
                break;
            default:
        }
        this.name = name;
        this.type = type;
        setScale(scale);
    }

    public abstract void setValue(T t, float value);

    public abstract float getValue(T t);

    public void setScaledValue(T t, float value) {
        value *= scale;
        setValue(t, value);
    }

    public FloatProperty setScale(float value) {
        scale = value;
        return this;
    }

}
