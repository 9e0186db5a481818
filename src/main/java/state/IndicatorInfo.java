/*
 * Mutable holder for an indicator's text, position and min/max flags; toString leaves out
 * position.
 */
package state;

public class IndicatorInfo {
    public String indicatorText;
    public boolean isMax;
    public boolean isMin;
    public float position;

    @Override // java.lang.Object
    public String toString() {
        return "indicatorText: " + this.indicatorText + " ,isMin: " + this.isMin + " ,isMax: " + this.isMax;
    }
}
