package com.ak41.applock.module.security.photo;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

/**
 * When the ad is closed, opens SlideViewActivity with the album under "PATH", the key SlideViewActivity
 * reads.
 */
class SlideViewOpener extends AdListener {
    final ActivitySelectPhoto photoActivity;
    final Album album;

    SlideViewOpener(ActivitySelectPhoto photoActivity, Album album) {
        this.photoActivity = photoActivity;
        this.album = album;
    }

    @Override
    public void onAdClosed() {
        // super.onAdClosed() runs before the new screen starts.
        super.onAdClosed();
        Intent toSlideView = new Intent(photoActivity, SlideViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PATH", album);
        toSlideView.putExtras(bundle);
        photoActivity.startActivity(toSlideView);
    }
}
