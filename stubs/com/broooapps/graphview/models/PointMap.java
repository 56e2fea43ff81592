/*
 * Stand-in for the curve graph library's point list (see README): the points in the order added.
 */
package com.broooapps.graphview.models;

import java.util.ArrayList;
import java.util.List;

public class PointMap {
    private final List<int[]> points = new ArrayList<>();

    public PointMap addPoint(int x, int y) {
        points.add(new int[]{x, y});
        return this;
    }

    public List<int[]> getPoints() {
        return points;
    }
}
