/*
 * Stand-in for uCrop (com.yalantis:ucrop). Its only served version (2.2.0) is built on the old
 * support library, whose appcompat-v7 resources clash with androidx appcompat's in aapt
 * ("Attribute ... already defined with incompatible format"), so the two can't be built into one
 * app here. Only the members the app calls: it starts UCropActivity, a small crop without
 * controls that applies the options and writes the result to the destination.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_SOURCE = "ucrop_source";
    static final String EXTRA_DESTINATION = "ucrop_destination";
    static final String EXTRA_OUTPUT = "ucrop_output";
    static final String EXTRA_ERROR = "ucrop_error";
    static final String EXTRA_QUALITY = "ucrop_quality";
    static final String EXTRA_ASPECT_X = "ucrop_aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop_aspect_y";
    static final String EXTRA_MAX_WIDTH = "ucrop_max_width";
    static final String EXTRA_MAX_HEIGHT = "ucrop_max_height";

    private Intent mCropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        mCropIntent.putExtra(EXTRA_SOURCE, source);
        mCropIntent.putExtra(EXTRA_DESTINATION, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mCropIntent.putExtras(options.mOptionBundle);
        return this;
    }

    public void start(Activity activity) {
        mCropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(mCropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        Bundle mOptionBundle = new Bundle();

        public void setCompressionQuality(int quality) {
            mOptionBundle.putInt(EXTRA_QUALITY, quality);
        }

        // The crop screen has no toolbar, status bar styling or controls, so the three colours
        // below are accepted and not used.
        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setActiveWidgetColor(int color) {
        }

        public void withAspectRatio(float x, float y) {
            mOptionBundle.putFloat(EXTRA_ASPECT_X, x);
            mOptionBundle.putFloat(EXTRA_ASPECT_Y, y);
        }

        public void withMaxResultSize(int width, int height) {
            mOptionBundle.putInt(EXTRA_MAX_WIDTH, width);
            mOptionBundle.putInt(EXTRA_MAX_HEIGHT, height);
        }
    }
}
