// Stand-in for muddzdev's StyleableToast: an android.widget.Toast whose view is a rounded, coloured text label.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public final class StyleableToast {

    private StyleableToast() {
    }

    public static class Builder {

        private final Context context;
        private String text;
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;
        private int cornerRadius = -1;
        private int length = Toast.LENGTH_SHORT;
        private Integer gravity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** In dp. */
        public Builder cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
        public Builder length(int length) {
            this.length = length;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            float density = context.getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius((cornerRadius >= 0 ? cornerRadius : 25) * density);

            TextView label = new TextView(context);
            label.setText(text);
            label.setTextColor(textColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setBackground(background);
            int padH = Math.round(24 * density);
            int padV = Math.round(12 * density);
            label.setPadding(padH, padV, padH, padV);

            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(label);
            toast.setDuration(length);
            if (gravity != null) {
                toast.setGravity(gravity, 0, toast.getYOffset());
            }
            toast.show();
        }
    }
}
