// Stand-in for StyleableToast: a styled toast handed on to Android's Toast (the colours and corners apply
// where the platform still lets a toast's view be styled).
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class StyleableToast {

    private StyleableToast() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Integer textColor;
        private Integer backgroundColor;
        private int cornerRadius = -1;
        private int length = Toast.LENGTH_SHORT;
        private int gravity;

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

        public Builder cornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder length(int length) {
            this.length = length;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            Toast toast = Toast.makeText(context, text, length);
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            // Newer Android targets give text toasts a null view, so colours and corners are
            // skipped there, unlike the library, which shows its own styled layout.
            View view = toast.getView();
            if (view != null) {
                if (backgroundColor != null) {
                    GradientDrawable background = new GradientDrawable();
                    background.setColor(backgroundColor);
                    if (cornerRadius >= 0) {
                        background.setCornerRadius(cornerRadius * context.getResources().getDisplayMetrics().density);
                    }
                    view.setBackground(background);
                }
                TextView message = view.findViewById(android.R.id.message);
                if (message != null && textColor != null) {
                    message.setTextColor(textColor);
                }
            }
            toast.show();
        }
    }
}
