/*
 * Groups the five views of one playback control row (an icon, a seek bar, a time label, an action
 * icon and a progress spinner) so code can pass and update them together.
 */
package in.punch.alert.ui.activeemergency;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public  class ControlViews {
        public  ImageView icon;
        public  SeekBar seekBar;
        public  TextView timeLabel;
        public  ImageView actionIcon;
        public  ProgressBar spinner;

        public ControlViews(ImageView icon, SeekBar seekBar, TextView timeLabel, ImageView actionIcon, ProgressBar spinner) {
            this.icon = icon;
            this.seekBar = seekBar;
            this.timeLabel = timeLabel;
            this.actionIcon = actionIcon;
            this.spinner = spinner;
        }
    }
