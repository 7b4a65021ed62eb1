/*
 * Stand-in for uCrop's crop screen (see UCrop). It shows nothing: it crops the source at once as
 * the options say and returns the result. Without an aspect ratio the whole image is kept.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_DESTINATION);
        try {
            InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_SOURCE));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();

            // Centre crop to the aspect ratio, when one is given.
            float aspect_x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0);
            float aspect_y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0);
            if (aspect_x > 0 && aspect_y > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (width * aspect_y > height * aspect_x) {
                    width = Math.round(height * aspect_x / aspect_y);
                } else {
                    height = Math.round(width * aspect_y / aspect_x);
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }

            // Then scale down, keeping the proportions, to fit the maximum size when one is given.
            int max_width = intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0);
            int max_height = intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0);
            if (max_width > 0 && max_height > 0 && (bitmap.getWidth() > max_width || bitmap.getHeight() > max_height)) {
                float scale = Math.min((float) max_width / bitmap.getWidth(), (float) max_height / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }

            // The destination is a file Uri; its extension picks the format.
            Bitmap.CompressFormat format = destination.getPath().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            FileOutputStream out = new FileOutputStream(destination.getPath());
            bitmap.compress(format, intent.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            out.close();

            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, destination));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
