/*
 * Stand-in for CookieBar2 (org.aviran.cookiebar2), which no registry here serves: a bar at the top
 * (by default) or bottom of the activity with an icon, a title and a message in the given colours,
 * removed after the duration. Only the calls that this app makes.
 */
package org.aviran.cookiebar2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class CookieBar {

    public static final int BOTTOM = Gravity.BOTTOM;

    public static Builder build(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private String title = "";
        private String message = "";
        private int titleColor = android.R.color.white;
        private int backgroundColor = android.R.color.darker_gray;
        private int icon;
        private int iconAnimation;
        private int position = Gravity.TOP;
        private long duration = 2000;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitleColor(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            icon = drawableRes;
            return this;
        }

        public Builder setIconAnimation(int animatorRes) {
            iconAnimation = animatorRes;
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }

        public Builder setCookiePosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public void show() {
            int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout bar = new LinearLayout(activity);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setPadding(padding, padding, padding, padding);
            bar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));

            ImageView iconView = new ImageView(activity);
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            bar.addView(iconView);
            if (iconAnimation != 0) {
                Animator animator = AnimatorInflater.loadAnimator(activity, iconAnimation);
                animator.setTarget(iconView);
                animator.start();
            }

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(ContextCompat.getColor(activity, titleColor));
            titleView.setPadding(padding, 0, 0, 0);
            bar.addView(titleView);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            // The message text takes the title colour here, whereas CookieBar2 colours the message
            // separately through its own setMessageColor.
            messageView.setTextColor(ContextCompat.getColor(activity, titleColor));
            messageView.setPadding(padding, 0, 0, 0);
            bar.addView(messageView);

            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, position));
            bar.postDelayed(() -> content.removeView(bar), duration);
        }
    }
}
