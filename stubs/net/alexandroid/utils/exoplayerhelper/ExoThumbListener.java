// Stand-in for ExoPlayerHelper's ExoThumbListener: hands over the image view shown over the video until it plays.
package net.alexandroid.utils.exoplayerhelper;

import android.widget.ImageView;

public interface ExoThumbListener {

    void onThumbImageViewReady(ImageView videoSnapshot);
}
