/*
 * Everything happens in dispatchTouchEvent, before the activity's views see an event. DOWN records
 * the start point and is passed on; a MOVE that turns into a rightward swipe takes over the rest
 * of the gesture; UP or CANCEL then picks between sliding out and sliding back.
 */
package com.melreto.social.main.music.lockscreeen;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A screen the user dismisses by swiping it to the right, as the in-app lock screen is: the
 * content follows a horizontal drag; released past a third of its width it slides out and the
 * screen finishes, otherwise it slides back.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private static final long SLIDE_DURATION = 200;

    private float mDownX;
    private float mDownY;
    private boolean isDragging;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = findViewById(android.R.id.content);
        // Without a content view, events pass on unchanged.
        if (content == null) {
            return super.dispatchTouchEvent(event);
        }
        int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // A drag starts only rightward, past the touch slop, and more horizontal than
                // vertical. With a slop of 24, a move of 30 right and 10 down starts one, while 30
                // right and 40 down does not.
                if (!isDragging && dx > touchSlop && dx > Math.abs(dy)) {
                    isDragging = true;
                    // The children lose the gesture once it is a swipe.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isDragging) {
                    // Leftward motion after the start pins the content at 0 instead of pushing it
                    // past its place.
                    content.setTranslationX(Math.max(0, dx));
                    // Moves are consumed while dragging, so the children see nothing after their
                    // cancel.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // One third of the width: on content 1080px wide, a release past 360px closes
                    // the screen.
                    if (content.getTranslationX() > content.getWidth() / 3f) {
                        content.animate().translationX(content.getWidth()).setDuration(SLIDE_DURATION)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        // No window animation, since the content has already slid
                                        // away.
                                        overridePendingTransition(0, 0);
                                    }
                                }).start();
                    } else {
                        content.animate().translationX(0).setDuration(SLIDE_DURATION).start();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
