/*
 * Draws a fixed bill layout straight onto a custom View's canvas using one shared Paint. Each box
 * is drawn twice: a black filled rectangle, then a rectangle 2 pixels smaller in the bill
 * background colour on top, which leaves a 2-pixel black frame. Coordinates come from Utility's
 * screen width and height plus hard-coded offsets. Canvas.translate calls move the origin down, so
 * later coordinates are relative to the total shift so far.
 */
package com.taldeno.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.taldeno.R;

public class DrawBill extends View {
    Context context;
    /**
     * One Paint is reused for every shape and text, so each block sets colour, stroke and text
     * settings again before drawing; settings also carry over into the next onDraw call.
     */
    Paint paint = new Paint();

    public DrawBill(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draw Heading box
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        int padding = 30;
        // With padding 30 and a screen width W, the frame spans x 30 to W-30 and ends 200 pixels
        // above the screen bottom.
        canvas.drawRect(padding, padding, (Utility.getScreenWidth() - padding), (Utility.getScreenHeight() - 200), paint);

        // Background
        paint.setStrokeWidth(0);
        paint.setColor(ContextCompat.getColor(context, R.color.bill_background));
        // Inset by 2 on every side, this fill covers all of the black rectangle except a 2-pixel
        // edge, which then reads as the border.
        canvas.drawRect((padding + 2), (padding + 2), (Utility.getScreenWidth() - (padding + 2)), (Utility.getScreenHeight() - 200 - 2), paint);

        // heading text
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int xPos = (canvas.getWidth() / 2);
        // The text is not measured; it starts a fixed 140 pixels left of the canvas centre, with
        // its baseline at 30 + 45 = 75.
        canvas.drawText(context.getText(R.string.challan_heading).toString(), (xPos - 140), (padding + 45), paint);

        //...Draw bill container...

        // move canvas down to draw bill container
        canvas.translate(0, 200);

        // Draw Challan container
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        int billHeight = 600;
        int billTopPadding = 110;
        int billLeftPadding = 30;
        // After the 200-pixel shift, a top of -110 places the container's top edge at 90 pixels on
        // screen.
        canvas.drawRect(billLeftPadding, -billTopPadding, (Utility.getScreenWidth() - billLeftPadding), (Utility.getScreenHeight() - (billHeight * 2)), paint);

        // Background
        paint.setColor(ContextCompat.getColor(context, R.color.bill_background));
        canvas.drawRect((billLeftPadding + 2), -billTopPadding + 2, (Utility.getScreenWidth() - (billLeftPadding + 2)), (Utility.getScreenHeight() - (billHeight * 2) - 2), paint);

        // Draw Vertical Line
        xPos = (canvas.getWidth() / 2);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        // The divider runs down the canvas centre, from just inside the container's top to y 80 in
        // the shifted coordinates, which is 280 on screen.
        canvas.drawLine(xPos, -billTopPadding + 2, xPos, 80, paint);

        // "To" column heading
        paint.setColor(Color.BLACK);
        paint.setTextSize(25);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // A baseline of -60 under the 200 shift lands at 140 on screen, 5 pixels inside the left
        // frame.
        canvas.drawText(context.getText(R.string.to).toString(), (billLeftPadding + 5), -60, paint);

        // move canvas down to draw bill container's
        canvas.translate(0, 200);

        // "From" column header
        paint.setColor(Color.BLACK);
        paint.setTextSize(25);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Translations add up, so at this point the origin is 400 pixels down and this baseline
        // lands at 340 on screen, to the right of the divider.
        canvas.drawText(context.getText(R.string.from).toString(), (xPos + 35), -60, paint);

        // move canvas down to draw bill container's
        canvas.translate(0, 200);


    }
}
