// Stand-in for com.createchance.imageeditor.filters.GPUImageGrayscaleFilter of the GPU image editor
// library (a GPU shader in reality): a plain stand-in, the greyscale colour matrix.
package com.createchance.imageeditor.filters;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    public GPUImageGrayscaleFilter() {
        super(new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
