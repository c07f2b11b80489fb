// Stand-in for uCrop (com.yalantis.ucrop): only the members this app calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * uCrop's cropping screen, without the screen: on creation it takes the largest centred area of
 * the requested aspect ratio from the input image, writes it as JPEG (quality 90) to the output
 * Uri and finishes with RESULT_OK and EXTRA_OUTPUT_URI, or with UCrop.RESULT_ERROR and
 * EXTRA_ERROR. Like uCrop's, it has to be declared in the app's manifest.
 */
public class UCropActivity extends Activity {
    private static final int MAX_BITMAP_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        try {
            if (inputUri == null || outputUri == null) {
                throw new NullPointerException("Both input and output Uri must be specified");
            }
            crop(inputUri, outputUri, ratioX, ratioY);
            // uCrop's result also carries the crop's aspect ratio, output width and height and
            // offsets. This stub puts only the output Uri into the result Intent.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri inputUri, Uri outputUri, float ratioX, float ratioY) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(inputUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Can not decode " + inputUri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_BITMAP_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(inputUri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) {
            throw new IOException("Can not decode " + inputUri);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // When no positive ratio was given, this stub keeps the whole decoded image. uCrop instead
        // lets the user crop freely on its screen.
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        try (OutputStream out = "file".equals(outputUri.getScheme())
                ? new FileOutputStream(outputUri.getPath())
                : getContentResolver().openOutputStream(outputUri)) {
            if (out == null) {
                throw new IOException("Can not write " + outputUri);
            }
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            if (cropped != source) {
                cropped.recycle();
            }
            source.recycle();
        }
    }
}
