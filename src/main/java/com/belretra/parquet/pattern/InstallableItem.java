/*
 * Describes a placed item by its dimensions, alignment, index, label, key and value;
 * PatternDefinition reads only the length and width, to fill expression variables.
 */
package com.belretra.parquet.pattern;

import java.io.File;

public interface InstallableItem {

    public double getDepth();

    public double getLength();

    public double getThickness();

    public double getWidth();

    public int getAlignment();

    public int getIndex();

    public String[] loadLines(File folder);

    public String getLabel();

    public String getKey();

    public Object getValue();
}
