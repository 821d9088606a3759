/*
 * The code string is made at construction and on each refresh. onDraw only paints it, picking new
 * colours, tilts and noise lines on every pass, so each redraw looks different while getAuthCode
 * stays the same. onMeasure sizes the view from the text size.
 */
package com.melreto.social.main.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * A local picture code asked for after repeated failed logins: four random digits and letters
 * drawn over noise lines. Tapping the view draws a new code.
 */
public class AuthCodeView extends View {

    private static final String CHARS = "0123456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 5;

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mAuthCode;

    public AuthCodeView(Context context) {
        this(context, null);
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 20sp, e.g. 60px at a scaled density of 3.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        mPaint.setFakeBoldText(true);
        mAuthCode = createCode();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshText();
            }
        });
    }

    /**
     * The code currently shown, compared case-sensitively by the login page.
     */
    public String getAuthCode() {
        return mAuthCode;
    }

    /**
     * Draws a new code.
     */
    public void refreshText() {
        mAuthCode = createCode();
        invalidate();
    }

    private String createCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    private int randomColor() {
        // Each channel stays below 200, so no colour comes close to the white background.
        return Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five character cells wide: at 60px text that is 300 by 108 px plus padding, and
        // resolveSize lets the parent's spec cap or fix it.
        int width = (int) (mPaint.getTextSize() * (CODE_LENGTH + 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mPaint.getTextSize() * 1.8f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.WHITE);
        // The width is cut into CODE_LENGTH + 1 cells, and character i starts half a cell in; with
        // width 300 the characters start at x = 30, 90, 150 and 210.
        float step = width / (float) (CODE_LENGTH + 1);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative, so this baseline puts the glyphs' vertical middle at the view's
        // middle.
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < mAuthCode.length(); i++) {
            mPaint.setColor(randomColor());
            canvas.save();
            float x = step * (i + 0.5f);
            // Tilts by -15 to 14 degrees around a point half a cell right of the character's
            // start; save and restore keep each tilt to one character.
            canvas.rotate(mRandom.nextInt(30) - 15, x + step / 2, height / 2f);
            canvas.drawText(String.valueOf(mAuthCode.charAt(i)), x, baseline, mPaint);
            canvas.restore();
        }
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            mPaint.setColor(randomColor());
            // Endpoints lie anywhere from 0 to the full width and height, edges included.
            canvas.drawLine(mRandom.nextInt(width + 1), mRandom.nextInt(height + 1),
                    mRandom.nextInt(width + 1), mRandom.nextInt(height + 1), mPaint);
        }
    }
}
