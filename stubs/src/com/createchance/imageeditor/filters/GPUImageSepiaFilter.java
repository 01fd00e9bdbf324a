// Stand-in for com.createchance.imageeditor.filters.GPUImageSepiaFilter of the GPU image editor
// library (a GPU shader in reality): a plain stand-in, the sepia colour matrix.
package com.createchance.imageeditor.filters;

public class GPUImageSepiaFilter extends GPUImageFilter {
    public GPUImageSepiaFilter() {
        super(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
