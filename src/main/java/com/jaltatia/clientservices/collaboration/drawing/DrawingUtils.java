/*
 * Turns the drawing tool's color and size choices into Android Paint settings. Callers can prepare
 * a Paint with setDefaultPaint and then setStyleAndColors, while the three lookup methods map
 * SMALL, MEDIUM and BIG to fixed integer widths and font sizes.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.Paint;

public final class DrawingUtils
{
	public static int DEFAULT_FONT_SIZE = 19;
	
	public static int DEFAULT_LINE_WIDTH = 6;
	
	private DrawingUtils()
	{
		
	}
	
	/**
	 * Color.rgb always yields a fully opaque color, so only the red, green and blue parts carry
	 * over.
	 */
	public static int convertColorToInt(Color color) {
        return android.graphics.Color.rgb( color.getRed(), color.getGreen(), color.getBlue());
    }
	
	public static void setDefaultPaint(Paint paint)
	{
	    paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	public static void setStyleAndColors(Paint paint,boolean fill,Color fillColor)
	{
		// Both branches set the same color, and only the style differs: STROKE draws outlines,
		// FILL paints interiors.
		if(!fill)
		{
			paint.setColor(convertColorToInt(fillColor));
			paint.setStyle(Paint.Style.STROKE);
		}
		else
		{
			paint.setColor(convertColorToInt(fillColor));
			paint.setStyle(Paint.Style.FILL);
		}
	}
	public enum FontSize
	{
		SMALL,
		MEDIUM,
		BIG
	}
	
	public enum LineWidth
	{
		SMALL,
		MEDIUM,
		BIG
	}
	
	public enum StrokeWidth
	{
		SMALL,
		MEDIUM,
		BIG
	}

	public static int getStrokeWidth(StrokeWidth strokeWidth)
	{
		// The switch covers every value, so 6 is never returned by fallthrough. MEDIUM gives 6,
		// matching DEFAULT_LINE_WIDTH.
		int ret = 6;
		
		switch(strokeWidth)
		{
			case SMALL:
				ret=4;
				break;
			case MEDIUM:
				ret=6;
				break;
			case BIG:
				ret=12;
				break;
		}
		return ret;
	}
	
	public static int getFontSize(FontSize fontSize)
	{
		// SMALL gives 19, matching DEFAULT_FONT_SIZE, and each step up adds 4.
		int ret = 19;
		
		switch(fontSize)
		{
			case SMALL:
				ret=19;
				break;
			case MEDIUM:
				ret=23;
				break;
			case BIG:
				ret=27;
				break;
		}
		return ret;
	}
	public static int getLineThickness(LineWidth lineWidth)
	{
		// MEDIUM gives 8 here, unlike getStrokeWidth, where MEDIUM gives 6.
		int ret = 4;
		
		switch(lineWidth)
		{
			case SMALL:
				ret=4;
				break;
			case MEDIUM:
				ret=8;
				break;
			case BIG:
				ret=12;
				break;
		}
		return ret;
	}
}
