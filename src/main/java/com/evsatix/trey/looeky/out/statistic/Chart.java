/*
 * Custom view that draws a ring chart of per-app launch shares, with the total launch count in its
 * middle. Each onDraw first writes the centre labels. computeGeometry then derives radii and the
 * separator gap from the current width. Up to five coloured arcs are stroked clockwise from the
 * top using AppUsageStats.usageFractions, and white quadrilaterals are filled at the segment
 * boundaries. onMeasure has to run before drawing because it sizes arcBounds, and the geometry
 * treats the view as square, using the width for both centre coordinates.
 */
package com.evsatix.trey.looeky.out.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.evsatix.trey.looeky.out.R;
import com.evsatix.trey.looeky.out.StringDecoder;
import com.now.meitu.mobile.KeyStrings;

import pg.un.known.DisplayUtils;

public class Chart extends View {

    /**
     * Set only by the two-argument constructor.
     */
    private Context context;

    private Paint arcPaint;
    private Paint textPaint;
    private RectF arcBounds;
    /**
     * Degrees per app as returned by usageFractions; replaced on every frame that has apps.
     */
    private float[] sweepAngles;
    /**
     * Half-width, in degrees, of each white separator at its outer corners.
     */
    private float separatorAngle = 2.0f;

    /**
     * Ring thickness: 28dp converted to pixels.
     */
    private float strokeWidth;

    // Computed within onDraw
    private float arcRadius;
    float innerRadius, outerRadius;
    private Path separatorPath;
    private Paint separatorPaint;
    private float centerX;
    private float centerY;
    private float currentAngle;
    private float gapAngle;
    private float outerStartX;
    private float outerStartY;
    private float outerEndX;
    private float outerEndY;
    private float innerStartX;
    private float innerStartY;
    private float innerEndX;
    private float innerEndY;
    private float centerRadius;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        // All drawing state is created here, so the view has to be built through this constructor,
        // as XML inflation with attributes does.
        super(context, attrs);
        this.context = context;
        sweepAngles = new float[0];
        strokeWidth = DisplayUtils.dpToPx(getResources(), 28.0f);
        textPaint = new Paint();
        arcPaint = new Paint();
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcBounds = new RectF();
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Derives the ring radii, the center and the angular gap of the separators from the view width.
    private void computeGeometry() {
        // The ring's outer edge is half the width and its inner edge one stroke width in, matching
        // arcBounds being inset by half a stroke.
        centerRadius = getWidth() / 2.0f;
        arcRadius = centerRadius - strokeWidth;

        // Separators overshoot the stroke by 5px on both sides: with width 400 and a 28px stroke,
        // the ring spans radii 172 to 200 and the separators span 167 to 205.
        outerRadius = centerRadius + 5.0f;
        innerRadius = arcRadius - 5.0f;

        centerX = getWidth() / 2.0f;
        centerY = centerX;

        // gapAngle, in radians, is asin(sin(separatorAngle) * (R - r) / r); adding it at the inner
        // corners widens the inner edge so a separator is about as wide there as at the outer
        // edge. For R = 200 and r = 172 it is about 0.0057 rad, roughly 0.33 degrees.
        gapAngle = (float) Math.asin(((float) (Math.sin(Math.toRadians(separatorAngle)) * centerRadius) -
                (float) (Math.sin(Math.toRadians(separatorAngle)) * arcRadius)) / arcRadius);
    }

    private void drawCenterLabel(Canvas canvas) {
        // totalLaunchCount reloads the usage list on each call, here and again for the title.
        if (AppUsageStats.totalLaunchCount(context) > 0) {
            textPaint.setTextSize(DisplayUtils.spToPx(getResources(), 24.0f));
        } else {
            textPaint.setTextSize(DisplayUtils.spToPx(getResources(), 30.0f));
        }
        textPaint.setColor(ContextCompat.getColor(context, R.color.dark_gray_text));
        // Baseline that centres the number vertically on the view's middle: ascent is negative, so
        // subtracting half of descent plus ascent moves the baseline down by half the text height.
        float textOffset = getWidth() / 2.0f - (textPaint.descent() + textPaint.ascent()) / 2.0f;
        String title = Integer.toString(AppUsageStats.totalLaunchCount(getContext()));
        // The x position centres the measured text width.
        canvas.drawText(title, (getWidth() - textPaint.measureText(title)) / 2.0f, textOffset, textPaint);

        textPaint.setColor(ContextCompat.getColor(context, R.color.gray_text));
        textPaint.setTextSize(DisplayUtils.spToPx(getResources(), 14.0f));
        // The caption sits one text height below the number plus 8dp, measured with the 14sp
        // metrics just set; its text comes from StringDecoder and KeyStrings.
        canvas.drawText(StringDecoder.decode(KeyStrings.get("")),
                (getWidth() - textPaint.measureText(StringDecoder.decode(KeyStrings.get("")))) / 2.0f,
                textOffset - (textPaint.descent() + textPaint.ascent()) + DisplayUtils.dpToPx(getResources(), 8.0f),
                textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The labels don't depend on the geometry, so they can be drawn before it is recomputed;
        // recomputing on every frame picks up any width change.
        drawCenterLabel(canvas);
        computeGeometry();
        // Arcs are drawn only when at least one tracked app is installed; countApps and
        // usageFractions each reload the list.
        if (AppUsageStats.countApps(context) > 0) {
            sweepAngles = AppUsageStats.usageFractions(context);

            arcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            // Android arc angles run clockwise from 3 o'clock, so -91 starts one degree
            // anticlockwise of the top. Only the first five segments get arcs.
            canvas.drawArc(arcBounds, -91.0f, sweepAngles[0], false, arcPaint);
            // previousEnd adds each sweep to the start: for sweeps 270 and 90, the second arc
            // starts at 179 and ends at 269, back at the top.
            float previousEnd = -91.0f + sweepAngles[0];
            if (sweepAngles.length > 1) {
                arcPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                canvas.drawArc(arcBounds, previousEnd, sweepAngles[1], false, arcPaint);
                previousEnd += sweepAngles[1];
            }
            if (sweepAngles.length > 2) {
                arcPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_green_light));
                canvas.drawArc(arcBounds, previousEnd, sweepAngles[2], false, arcPaint);
                previousEnd += sweepAngles[2];
            }
            if (sweepAngles.length > 3) {
                arcPaint.setColor(ContextCompat.getColor(context, R.color.blue_bg));
                canvas.drawArc(arcBounds, previousEnd, sweepAngles[3], false, arcPaint);
                previousEnd += sweepAngles[3];
            }
            if (sweepAngles.length > 4) {
                // The fifth segment reuses the second segment's colour.
                arcPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                canvas.drawArc(arcBounds, previousEnd, sweepAngles[4], false, arcPaint);
            }

            // White separators at the segment boundaries
            if (sweepAngles.length > 1) {
                // The paint and path are created on the first frame with two or more segments and
                // reused afterwards.
                if (separatorPaint == null) {
                    separatorPaint = new Paint();
                    separatorPaint.setColor(Color.WHITE);
                    separatorPaint.setStyle(Paint.Style.FILL);
                }

                if (separatorPath == null) {
                    separatorPath = new Path();
                    separatorPath.setFillType(Path.FillType.EVEN_ODD);
                }
                // The path is reset once per frame, so each drawPath below repaints every
                // separator added so far in this frame.
                separatorPath.reset();

                // Separator points use x = cx + r*sin(a) and y = cy + r*cos(a), so -180 is the top
                // and each subtracted sweep moves clockwise on screen; -270 gives x = cx + r, the
                // 3 o'clock point, where a 90 degree first arc ends.
                currentAngle = -180.0f;
                // Outer corners lie at plus and minus separatorAngle around the boundary; inner
                // corners add gapAngle on each side.
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle))));
                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));

                // Ordering the corners outer-start, outer-end, inner-end, inner-start keeps the
                // outline from crossing itself.
                separatorPath.moveTo(outerStartX, outerStartY);
                separatorPath.lineTo(outerEndX, outerEndY);
                separatorPath.lineTo(innerEndX, innerEndY);
                separatorPath.lineTo(innerStartX, innerStartY);
                separatorPath.close();
                canvas.drawPath(separatorPath, separatorPaint);

                // Boundary after the first segment.
                currentAngle -= sweepAngles[0];
                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle))));
                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));

                separatorPath.moveTo(outerStartX, outerStartY);
                separatorPath.lineTo(outerEndX, outerEndY);
                separatorPath.lineTo(innerEndX, innerEndY);
                separatorPath.lineTo(innerStartX, innerStartY);
                separatorPath.close();
                canvas.drawPath(separatorPath, separatorPaint);
            }
            // Each further block places the boundary after the next segment, so two to five
            // segments get one separator each, the top one included.
            if (sweepAngles.length > 2) {
                currentAngle -= sweepAngles[1];

                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle))));
                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));

                separatorPath.moveTo(outerStartX, outerStartY);
                separatorPath.lineTo(outerEndX, outerEndY);
                separatorPath.lineTo(innerEndX, innerEndY);
                separatorPath.lineTo(innerStartX, innerStartY);
                separatorPath.close();
                canvas.drawPath(separatorPath, separatorPaint);
            }
            if (sweepAngles.length > 3) {
                currentAngle -= sweepAngles[2];

                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle))));
                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));

                separatorPath.moveTo(outerStartX, outerStartY);
                separatorPath.lineTo(outerEndX, outerEndY);
                separatorPath.lineTo(innerEndX, innerEndY);
                separatorPath.lineTo(innerStartX, innerStartY);
                separatorPath.close();
                canvas.drawPath(separatorPath, separatorPaint);
            }
            if (sweepAngles.length > 4) {
                currentAngle -= sweepAngles[3];

                outerStartX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle))));
                outerStartY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle))));
                outerEndX = (float) (centerX + (outerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle))));
                outerEndY = (float) (centerY + (outerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle))));

                innerStartX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerStartY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle - separatorAngle) - gapAngle)));
                innerEndX = (float) (centerX + (innerRadius * Math.sin(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));
                innerEndY = (float) (centerY + (innerRadius * Math.cos(Math.toRadians(currentAngle + separatorAngle) + gapAngle)));

                separatorPath.moveTo(outerStartX, outerStartY);
                separatorPath.lineTo(outerEndX, outerEndY);
                separatorPath.lineTo(innerEndX, innerEndY);
                separatorPath.lineTo(innerStartX, innerStartY);
                separatorPath.close();
                canvas.drawPath(separatorPath, separatorPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Insetting by half a stroke keeps the stroked ring inside the measured width and height.
        arcBounds.set(strokeWidth / 2.0f, strokeWidth / 2.0f, MeasureSpec.getSize(widthMeasureSpec) - strokeWidth / 2.0f, MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2.0f);
    }
}
