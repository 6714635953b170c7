/*
 * Custom view that draws a fixed 20-pixel light gray strip across the canvas width, with a darker
 * bar inset inside it.
 */
package org.rallavan.yesser.saudi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PollResultStats extends View {

	Paint paint = new Paint();
	private int percentage;

	public PollResultStats(Context context, int per) {
		super(context);
		percentage = per;
	}
	
	 

	@Override
    public void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#D2D2D2"));
        paint.setStrokeWidth(0);
        
        int width = canvas.getWidth();
        int height = 20;

        canvas.drawRect( 0, 0, width, height, paint);
        paint.setStrokeWidth(0);
        
        paint.setColor(Color.parseColor("#808080"));
        
        
        // The inner bar keeps a 5-pixel margin on every side, spanning y from 5 to 15 within the
        // 20-pixel strip.
        canvas.drawRect( 5, 5, width-5, 15, paint);

    }



}
