// Stand-in for com.createchance.imageeditor.filters.GPUImageFilter of the GPU image editor library
// (a GPU shader in reality): a plain stand-in carrying a 4x5 colour matrix, as
// android.graphics.ColorMatrix reads it; this base class is the normal (identity) filter.
package com.createchance.imageeditor.filters;

public class GPUImageFilter {
    private final float[] colorMatrix;

    public GPUImageFilter() {
        this(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    protected GPUImageFilter(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public float[] getColorMatrix() {
        return colorMatrix.clone();
    }
}
