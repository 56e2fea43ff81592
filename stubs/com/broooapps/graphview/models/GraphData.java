/*
 * Stand-in for the curve graph library's graph data (see README): the points, the stroke colour
 * and the two gradient colours (colour resources), made through builder(context).
 */
package com.broooapps.graphview.models;

import android.content.Context;

public class GraphData {
    private final PointMap pointMap;
    private final int strokeColor;
    private final int gradientStart;
    private final int gradientEnd;

    private GraphData(Builder b) {
        pointMap = b.pointMap;
        strokeColor = b.strokeColor;
        gradientStart = b.gradientStart;
        gradientEnd = b.gradientEnd;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public PointMap getPointMap() {
        return pointMap;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getGradientStart() {
        return gradientStart;
    }

    public int getGradientEnd() {
        return gradientEnd;
    }

    public static class Builder {
        private PointMap pointMap = new PointMap();
        private int strokeColor;
        private int gradientStart;
        private int gradientEnd;

        public Builder setPointMap(PointMap pointMap) {
            this.pointMap = pointMap;
            return this;
        }

        public Builder setGraphStroke(int colorRes) {
            strokeColor = colorRes;
            return this;
        }

        public Builder setGraphGradient(int startColorRes, int endColorRes) {
            gradientStart = startColorRes;
            gradientEnd = endColorRes;
            return this;
        }

        public GraphData build() {
            return new GraphData(this);
        }
    }
}
