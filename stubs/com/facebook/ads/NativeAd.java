// Stand-in for Facebook Audience Network's NativeAd, which can't be had here: a test ad whose
// texts are longer than the native slot shows, with an icon from the framework's drawables.
package com.facebook.ads;

import android.util.Log;
import android.view.View;

public class NativeAd {

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public Image getAdIcon() {
        return new Image("drawable://" + android.R.drawable.star_big_on);
    }

    public String getAdTitle() {
        return "Test ad: frames and stickers for every photo";
    }

    public String getAdCallToAction() {
        return "Install now and try it for free";
    }

    /** Taps on the view count as clicks on this ad. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("NativeAd", "ad clicked: " + getAdTitle());
            }
        });
    }
}
