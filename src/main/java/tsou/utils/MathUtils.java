/*
 * Point-in-polygon test for PointF vertices.
 */
package tsou.utils;

import android.graphics.PointF;

public class MathUtils {

	/**
	 * 射线法：从点向右的水平射线与多边形的边相交奇数次时，点在多边形内
	 */
	public static boolean pointInPolygon(PointF[] polygon, PointF point) {
		boolean inside = false;
		for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
			PointF a = polygon[i];
			PointF b = polygon[j];
			// j trails i, so every edge is checked, including last-to-first. Only edges straddling
			// the point's y count, which skips horizontal edges and their zero divisor.
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
