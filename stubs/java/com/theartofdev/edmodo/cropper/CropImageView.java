package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-image-cropper's CropImageView (not served here): an ImageView whose
 * cropped image is the shown bitmap cut to its crop rectangle, the whole bitmap unless one is set.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Rect cropRect;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }
}
