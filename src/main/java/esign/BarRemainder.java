/*
 * Holds one remainder record: the number of bars added, an area, the usable remainder, a bar kind
 * and a border index. toString prints each of these on its own line.
 */
package esign;

final class BarRemainder {
    public int barsAdded;
    public double area, usableRemainder;
    public int barKind, borderIndex;

    public BarRemainder(int added, double area, double remainder, int unused, int kind, int borderIndex) {
    	this.barsAdded = added;
        this.area = area;
        this.usableRemainder = remainder;
        this.barKind = kind;
        this.borderIndex = borderIndex;
    }

/**
 * Builds a placeholder that carries only the bar count. Area, remainder and kind are set to -1,
 * and borderIndex keeps the default 0.
 */
public BarRemainder(int barsAdded) {
	 this.barsAdded = barsAdded;
     this.area = -1;
     this.usableRemainder = -1;
     this.barKind = -1;
}

    @Override
    public final String toString() {

        String result = "";
        result = "\nRemainder:";
        result += "\n  barAdded: " + barsAdded;
        result += "\n  Area: " + area;
        result += "\n    usableRemainder: " + usableRemainder;
        result += "\n KindOfBar: " + barKind;
        result += "\n usableForWhichBorder: " + borderIndex + "\n";
        return result;
    }
}
