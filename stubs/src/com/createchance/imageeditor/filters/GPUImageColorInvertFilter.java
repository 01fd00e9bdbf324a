// Stand-in for com.createchance.imageeditor.filters.GPUImageColorInvertFilter of the GPU image
// editor library (a GPU shader in reality): a plain stand-in, the colour-inverting matrix.
package com.createchance.imageeditor.filters;

public class GPUImageColorInvertFilter extends GPUImageFilter {
    public GPUImageColorInvertFilter() {
        super(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
