/*
 * Computes the point between two path points for an Android property animation, with the fraction
 * time choosing a position on a line or a quadratic or cubic Bezier curve. The curve type and
 * control points come from the end point; the start point contributes only its coordinates.
 */
package com.melreto.social.main.home.planeviews.AnimatorPath;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint>
{
	@Override
	public PathPoint evaluate(float time,PathPoint startPathPoint,PathPoint endPathPoint)
	{
		float x = 0, y = 0;
		// 3: cubic curve, 2: quadratic curve, 1: line, otherwise jump to the end point
		if(endPathPoint.mOperation == 3)
		{
			// At time 0.5 the cubic weights are 0.125, 0.375, 0.375 and 0.125 for start,
			// mContorl0, mContorl1 and end.
			x = startPathPoint.mX * (1 - time) * (1 - time)*(1-time)
							+ 3 * endPathPoint.mContorl0X * time * (1 - time)*(1-time)
							+ 3 * endPathPoint.mContorl1X * time * time * (1 - time)
							+ endPathPoint.mX * time * time * time;
			y = startPathPoint.mY * (1 - time) * (1 - time)*(1-time)
					+ 3 * endPathPoint.mContorl0Y * time * (1 - time)*(1-time)
					+ 3 * endPathPoint.mContorl1Y * time * time * (1 - time)
					+ endPathPoint.mY * time * time * time;
		}else if(endPathPoint.mOperation == 2)
		{
			// At time 0.5 the quadratic weights are 0.25, 0.5 and 0.25.
			x = startPathPoint.mX * ((1-time) * (1-time))
					+ endPathPoint.mContorl0X * (2 * time * (1-time))
					+ endPathPoint.mX * (time * time);
			y = startPathPoint.mY * ((1-time) * (1-time))
					+ endPathPoint.mContorl0Y * (2 * time * (1-time))
					+ endPathPoint.mY * (time * time);
		}else if(endPathPoint.mOperation == 1)
		{
			// Example: start x 0, end x 100 and time 0.25 give x 25.
			x = startPathPoint.mX + time * (endPathPoint.mX - startPathPoint.mX);
			y = startPathPoint.mY + time * (endPathPoint.mY - startPathPoint.mY);
		}
		else {
			x = endPathPoint.mX;
			y = endPathPoint.mY;
		}
		return PathPoint.moveTo(x, y);

	}

}
