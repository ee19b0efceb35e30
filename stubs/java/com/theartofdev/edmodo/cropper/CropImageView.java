package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-image-cropper's CropImageView (not served here): an ImageView whose
 * cropped image is the whole shown bitmap (the app sets no crop rectangle).
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getCroppedImage() {
        return bitmap;
    }
}
