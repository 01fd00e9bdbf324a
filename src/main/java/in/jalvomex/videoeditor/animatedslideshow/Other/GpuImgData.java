package in.jalvomex.videoeditor.animatedslideshow.Other;

import android.graphics.Bitmap;

import com.createchance.imageeditor.filters.GPUImageFilter;

/**
 * One row of the filter strip: the sample image with the filter applied, and the filter.
 */
public class GpuImgData {
    public Bitmap image;
    public GPUImageFilter filter;
}
