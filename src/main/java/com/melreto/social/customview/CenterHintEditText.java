/*
 * Draws a hint string centered both ways inside an EditText while its text is empty, with its own
 * color and size rather than the platform hint. The hint, color and size come from styled
 * attributes in the two-argument constructor or from the setters, and each setter redraws through
 * invalidate().
 */
package com.melreto.social.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melreto.social.R;

public class CenterHintEditText extends EditText {

	/**
	 * 要显示的 提示文字内容
	 */
	private String centerHintText;
	/**
	 * 提示文字的颜色
	 */
	private int centerHintTextColor;
	/**
	 * 提示文字的大小
	 */
	private float centerHintTextSize;

	public CenterHintEditText(Context context) {
		super(context);
	}

	public CenterHintEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		//初始化属性
		TypedArray  typedArray=context.obtainStyledAttributes(attrs, R.styleable.centerhintedittextstyle);
		// Attributes are read by their position in the styleable array: index 1 is the hint text,
		// 0 its color and 2 its size. A missing color falls back to white and a missing size to 14
		// pixels.
		centerHintText=typedArray.getString(1);
		centerHintTextColor=typedArray.getColor(0, Color.WHITE);
		centerHintTextSize=typedArray.getDimension(2, 14);
	}

	public CenterHintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
        
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(getText().length()>0){//文本长度大于0不会绘制
			return ;
		}
		if(centerHintText==null){//没有提示内容，不绘制
			return ;
		}
		Rect rect=new Rect(0, 0, getWidth(), getHeight());
		
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(centerHintTextColor);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(centerHintTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		
		Paint.FontMetricsInt fontMetricsInt=paint.getFontMetricsInt();
		// The baseline centers the font's top-to-bottom box vertically. For a height of 100 with
		// metrics top -30 and bottom 8, (100 + 0 - 8 + 30) / 2 = 61.
		int baseLine=(rect.bottom+rect.top-fontMetricsInt.bottom-fontMetricsInt.top)/2;
		
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(centerHintText, rect.centerX(), baseLine,paint);
		
	}
	
	//设置文字
	public void setCenterHintText(String centerHintText) {
		this.centerHintText = centerHintText;
		invalidate();
	}
	
	public void setCenterHintTextColor(int centerHintTextColor) {
		this.centerHintTextColor = centerHintTextColor;
		invalidate();
	}

	  public float getCenterHintTextSize() {
		return centerHintTextSize;
	}
}
