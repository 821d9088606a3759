/*
 * Shows a text in which each "@name " mention is drawn bold in its own colour and can be clicked,
 * reporting the bare name to a listener. init splits the stored text on "@" into Text segments
 * with contiguous offsets, appending each piece to a SpannableStringBuilder. initClickEvent then
 * attaches a ClickableSpan over each clickable range. The constructor and every setter rebuild the
 * list and builder through init, so the spans always match the current text and colours.
 */
package com.melreto.social.main.tidalpat.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.List;

public class TidalPatTitleAtTextView extends TextView {

    private int defaultColor = 0xff666666;

    private int textColor;
    private int atTextColor;
    private float myTextSize;
    private String text;
    private Context context;

    private SpannableStringBuilder ssb;

    /**
     * Cleared and refilled by init; the segments' ranges run in order and together cover the whole
     * builder.
     */
    List<Text> list = new ArrayList<>();
    private onLabelClickListener onLabelClickListener;

    public void setOnLabelClickListener(TidalPatTitleAtTextView.onLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public interface onLabelClickListener {
        void onLabelClick(String title);
    }

    public TidalPatTitleAtTextView(Context context) {
        this(context, null);
    }

    public TidalPatTitleAtTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TidalPatTitleAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by index: 0 is the text, 1 the text colour (default grey), 2 the
        // mention colour (falling back to the text colour), and 3 the size (default 14 sp in
        // pixels).
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.attextstyle, defStyleAttr, 0);
        textColor = attributes.getColor(1, defaultColor);
        atTextColor = attributes.getColor(2, textColor);
        myTextSize = attributes.getDimension(3, sp2px(14));
        text = attributes.getString(0);

        ssb = new SpannableStringBuilder();

        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the mentions
        // would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());

        setLinkTextColor(getResources().getColor(R.color.transparent));
        init();
    }

    private void init() {
        list.clear();
        ssb.clear();
        if (text == null) {
            return;
        }
        if (!this.text.contains("@")) {
            list.add(new Text(text, 0, 0 + text.length(), false));
            ssb.append(text);
        } else {
            // Example: "hi @bob hello @amy" splits into "hi ", "bob hello " and "amy", and all
            // pieces after the first get "@" back. A leading "@" produces an empty first piece,
            // which adds a zero-length plain entry.
            String[] split = this.text.split("@");
            //处理分隔后的数组，添加@前缀
            for (int i = 0; i < split.length; i++) {
                if (i > 0) {
                    split[i] = "@" + split[i];
                }
            }

            int start = 0;
            for (final String str : split) {//遍历分割的字符
                //不含空格的部分，不可点击
                if (!str.contains(" ") || !str.startsWith("@")) {
                    list.add(new Text(str, start, start + str.length(), false));
                    start = start + str.length();
                } else {
                    //属于@部分
                    if (str.indexOf(" ") != str.length() - 1) {
                        //取需要加颜色的部分
                        String str1 = str.substring(0, str.indexOf(" ") + 1);
                        list.add(new Text(str1, start, start + str1.length(), true));

                        start = start + str1.length();
                        //取剩下的文字部分-普通文字
                        String str2 = str.substring(str.indexOf(" ") + 1, str.length());
                        list.add(new Text(str2, start, start + str2.length(), false));
                        start = start + str2.length();
                    } else {
                        // The only space is the last character, so the whole piece, such as "@bob
                        // ", is clickable.
                        list.add(new Text(str, start, start + str.length(), true));

                        start = start + str.length();
                    }
                }

                ssb.append(str);
            }
        }
        initClickEvent();
        // The argument is a SpannableStringBuilder, not a String, so this resolves to TextView's
        // CharSequence overload and not to the String overload below, which calls init.
        setText(ssb);
    }

    /**
     * 更新 监听事件
     */
    private void initClickEvent() {
        for (final Text text : list) {
            if (text.isCanClick()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener is read at click time, so setting it after the text still
                        // works; "@bob " is reported as "bob".
                        if (onLabelClickListener != null)
                            onLabelClickListener.onLabelClick(text.getText().replaceAll("@", "").trim());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(atTextColor);
                        // The colour, fake bold and no-underline settings are applied after the
                        // super call, so they replace the default link styling.
                        ds.setFakeBoldText(true);
                        ds.setUnderlineText(false);
                    }
                };
                ssb.setSpan(clickableSpan, text.getStart(), text.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Only String arguments reach this overload and rebuild the mention spans.
     */
    public void setText(String text) {
        this.text = text;
        init();
    }

    public void setAtTextColor(int atTextColor) {
        this.atTextColor = atTextColor;
        init();
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        super.setTextColor(textColor);
        init();
    }

    public void setMyTextSize(float myTextSize) {
        this.myTextSize = myTextSize;
        init();
    }

    /**
     * sp转px
     */
    protected int sp2px(float dpVal) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 14 sp at a scaled density of
        // 2.75 gives 38.5 + 0.5, which becomes 39.
        return (int) (dpVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }


    /**
     * @描述:每个标签的属性来定义一个标记对象
     */
    private class Text {
        public Text(String text, int start, int end, boolean canClick) {
            this.text = text;
            this.start = start;
            this.end = end;
            this.canClick = canClick;
        }

        String text;//标签内容
        int start;//标签开始的位置
        int end;//标签结束的位置
        boolean canClick;//标签是否可点击

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public boolean isCanClick() {
            return canClick;
        }

        public void setCanClick(boolean canClick) {
            this.canClick = canClick;
        }

        @Override
        public String toString() {
            return text + "   " + start + "   " + end;
        }
    }
}
