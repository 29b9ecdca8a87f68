package com.ak41.applock.module.security.photo;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.a_2;

/**
 * When a() fires, opens SlideViewActivity with the album under "PATH", the key SlideViewActivity
 * reads.
 */
class SlideViewOpener extends a_2 {
    final ActivitySelectPhoto photoActivity;
    final Album album;

    SlideViewOpener(ActivitySelectPhoto photoActivity, Album album) {
        this.photoActivity = photoActivity;
        this.album = album;
    }

    @Override
    public void a() {
        // super.a() runs before the new screen starts.
        super.a();
        Intent toSlideView = new Intent(photoActivity, SlideViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PATH", album);
        toSlideView.putExtras(bundle);
        photoActivity.startActivity(toSlideView);
    }
}
