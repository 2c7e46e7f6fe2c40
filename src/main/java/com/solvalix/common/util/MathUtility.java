/*
 * Static geometry helpers on Android point and rectangle types: an inclusive point-in-rectangle
 * test, a point-in-polygon test that sums the angles each edge subtends, and the coefficients of
 * the line through two points. getLinePointb builds on calParam. It takes the line's coefficients
 * and intersects that line with a circle of the given radius centred on p2. It keeps the
 * intersection lying toward p1 and clamps it into bounds. No state is shared, and each method
 * works only on its arguments.
 */
package com.solvalix.common.util;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * A very simple class that contains useful math routines.
 */
public class MathUtility {
    /**
     * @param px Point being tested
     * @param py Point being tested
     * @param rect Rectangle being tested against.
     * @return true if the point is within the given rectangle.
     */
    public static boolean isPointInRect(double px, double py, Rect rect) {
        // All four comparisons are inclusive, so a point lying exactly on an edge or corner counts
        // as inside.
        return (px >= rect.left) && (px <= rect.right) && (py >= rect.top)
                && (py <= rect.bottom);
    }
    
    /**
     * Edge i runs from vertex i to vertex i+1, and the last vertex wraps to the first. For a
     * square (0,0),(1,0),(1,1),(0,1) and the point (0.5,0.5), each edge contributes -90 degrees.
     * The total of -360 degrees passes the test.
     */
    public static boolean isPointInPolygon(double px, double py, List<PointF> points) {

        float angle = 0f;
        // With an empty list the loop never runs and angle stays 0, so the method returns false.
        int count = points.size();

        //iterate each side of the polygon
        for (int i = 0; i < count; i++) {

            int j = i;

            int k = (i + 1) % count;

            PointF p1 = new PointF(points.get(j).x, points.get(j).y);

            PointF p2 = new PointF(points.get(k).x, points.get(k).y);

            // atan2 gives the direction from the tested point to each end of the edge, in the
            // range -PI to PI.
            float a1 = (float) Math.atan2(p1.y - py, p1.x - px);

            float a2 = (float) Math.atan2(p2.y - py, p2.x - px);

            //calculate the angle this side subtends at the point
            double aa =  a1 - a2;
            // The raw difference can be up to 2PI in size. Wrapping it into -PI..PI keeps the
            // shorter turn. In the square example, 135 - (-135) = 270 degrees becomes -90.
            if (aa < -Math.PI){
                aa += 2 * Math.PI;
            }
            if (aa > Math.PI) {
                aa -= 2 * Math.PI;
            }
            
            // aa is a double added into a float, so the compound assignment narrows the sum on
            // each step.
            angle += aa;
        }


        // The absolute value accepts either vertex order. Only a total within 0.001 of 2PI counts
        // as inside. A point outside sums to about 0, and a region wound twice sums to about 4PI;
        // both return false.
        if (Math.abs(Math.abs(angle) - 2 * Math.PI) > .001 ){
            return false;
        }
        return true;
        
    }
    
    /**
     * The result satisfies a*x + b*y + c = 0 at both points. For p1 (0,0) and p2 (2,1), the first
     * pass gives a=1, b=-2, c=0. The sign flip then gives -x + 2y = 0.
     */
    public static Param calParam(PointF p1 ,PointF p2){
        double a = 0;
        double b = 0;
        double c = 0;
        
        double x1 = p1.x;
        double y1 = p1.y;
        double x2 = p2.x;
        double y2 = p2.y;
        
        a = y2 -y1;
        b = x1 - x2;
        c = (x2 - x1) * y1 - (y2 - y1) * x1;
        
        // Signs are normalised so that b is never negative, and a is non-negative when b is zero.
        // Equal points give a, b and c all zero.
        if(b < 0){
            a *= -1; b *= -1; c *= -1;
        }else{
            if(b == 0 && a < 0){
                a *= -1; c *= -1;
            }
        }
        
        return new Param(a,b,c);
    }
    
    // point on the line through p1 and p2 at the given distance from p2, clamped to bounds, or null
    public static PointF getLinePointb(PointF p1, PointF p2, double radius, RectF bounds){
        // Stays null unless the second root below passes its direction check. It is also null when
        // the discriminant is negative.
        PointF tempC = null;
        
        Param param = calParam(p1,p2);
        
        // A zero b with a nonzero a means p1 and p2 share an x. The line is then vertical and
        // cannot be solved for y, so the point is placed directly above or below p2.
        if(param.b == 0 && param.a != 0){
            float x = p2.x;
            // The offset moves from p2 toward p1's side. If p2 is above p1 (smaller y), radius is
            // added.
            float y = (float) (p2.y <= p1.y ? p2.y + radius : p2.y - radius);
            // Clamping into bounds can pull the result off the line or shorten its distance from
            // p2.
            if(x < bounds.left){ x = bounds.left; }else if(x > bounds.right){ x = bounds.right; }
            if(y < bounds.top){ y = bounds.top; }else if(y > bounds.bottom){ y = bounds.bottom; }
            return new PointF(x, y);
        }
        // Substituting y = -(a*x + c)/b into (x - p2.x)^2 + (y - p2.y)^2 = radius^2 gives this
        // quadratic in x. The three values are its coefficients.
        float a = (float) (1 + param.a*param.a/(param.b*param.b));
        float b = (float)(2 * (param.a / param.b) * ((param.c / param.b) + p2.y) - 2 * p2.x);
        float c = (float)(p2.x * p2.x + ((param.c / param.b) + p2.y) * ((param.c / param.b) + p2.y) - radius * radius);
        
        if((b * b - 4 * a * c) >= 0 ){
            float x = (float) ((-b + Math.sqrt(b * b - 4 * a * c)) / ( 2 * a));
            // y is recovered from the line equation, so the candidate lies on the line at distance
            // radius from p2.
            float y = (float) (-param.a * x / param.b - param.c / param.b);
            // Each quadrant case accepts the root only if it lies from p2 back toward p1. For p1
            // (0,0), p2 (6,8) and radius 5, this root is (9,12). It fails the second case because
            // 9 > 6.
            if(p2.x >= p1.x && p2.y <= p1.y){
                if(x <= p2.x && y >= p2.y ){
                    
                    if(x < bounds.left){
                        x = bounds.left;
                    }else{
                        if(x > bounds.right){
                            x = bounds.right;
                        }
                    }
                    if(y < bounds.top){
                        y = bounds.top;
                    }else{
                        if(y > bounds.bottom){
                            y = bounds.bottom;
                        }
                    }
                    
                    return new PointF(x, y);
                }
            }else{
                // Here p2 is right of or level with p1 and below it (larger y), so the accepted
                // point has x <= p2.x and y <= p2.y.
                if(p2.x >= p1.x && p2.y >= p1.y){
                    if(x <= p2.x && y <= p2.y){
                        
                        if(x < bounds.left){
                            x = bounds.left;
                        }else{
                            if(x > bounds.right){
                                x = bounds.right;
                            }
                        }
                        if(y < bounds.top){
                            y = bounds.top;
                        }else{
                            if(y > bounds.bottom){
                                y = bounds.bottom;
                            }
                        }
                        return new PointF(x, y);
                    }
                }else{
                    if(p2.x <= p1.x && p2.y >= p1.y){
                        if(x >= p2.x && y <= p2.y){
                            
                            if(x < bounds.left){
                                x = bounds.left;
                            }else{
                                if(x > bounds.right){
                                    x = bounds.right;
                                }
                            }
                            if(y < bounds.top){
                                y = bounds.top;
                            }else{
                                if(y > bounds.bottom){
                                    y = bounds.bottom;
                                }
                            }
                            
                            return new PointF(x, y);
                        }
                    }else{
                        // By elimination this case is p2 strictly left of and above p1, so the
                        // accepted point has x >= p2.x and y >= p2.y.
                        if(x >= p2.x && y >= p2.y){
                            
                            if(x < bounds.left){
                                x = bounds.left;
                            }else{
                                if(x > bounds.right){
                                    x = bounds.right;
                                }
                            }
                            if(y < bounds.top){
                                y = bounds.top;
                            }else{
                                if(y > bounds.bottom){
                                    y = bounds.bottom;
                                }
                            }
                            
                            return new PointF(x, y);
                        }
                    }
                }
            }
            
            // The other root is tried with the same direction checks. In the example above it
            // gives (3,4), which the second case accepts before clamping.
            x = (float) ((-b - Math.sqrt(b * b - 4 * a * c)) / ( 2 * a));
            y = (float) (-param.a * x / param.b - param.c / param.b);
            if(p2.x >= p1.x && p2.y <= p1.y){
                if(x <= p2.x && y >= p2.y ){
                    
                    if(x < bounds.left){
                        x = bounds.left;
                    }else{
                        if(x > bounds.right){
                            x = bounds.right;
                        }
                    }
                    if(y < bounds.top){
                        y = bounds.top;
                    }else{
                        if(y > bounds.bottom){
                            y = bounds.bottom;
                        }
                    }
                    
                    tempC = new PointF(x, y);
                }
            }else{
                if(p2.x >= p1.x && p2.y >= p1.y){
                    if(x <= p2.x && y <= p2.y){
                        
                        if(x < bounds.left){
                            x = bounds.left;
                        }else{
                            if(x > bounds.right){
                                x = bounds.right;
                            }
                        }
                        if(y < bounds.top){
                            y = bounds.top;
                        }else{
                            if(y > bounds.bottom){
                                y = bounds.bottom;
                            }
                        }
                        
                        tempC = new PointF(x, y);
                    }
                }else{
                    if(p2.x <= p1.x && p2.y >= p1.y){
                        if(x >= p2.x && y <= p2.y){
                            
                            if(x < bounds.left){
                                x = bounds.left;
                            }else{
                                if(x > bounds.right){
                                    x = bounds.right;
                                }
                            }
                            if(y < bounds.top){
                                y = bounds.top;
                            }else{
                                if(y > bounds.bottom){
                                    y = bounds.bottom;
                                }
                            }
                            
                            tempC = new PointF(x, y);
                        }
                    }else{
                        if(x >= p2.x && y >= p2.y){
                            
                            if(x < bounds.left){
                                x = bounds.left;
                            }else{
                                if(x > bounds.right){
                                    x = bounds.right;
                                }
                            }
                            if(y < bounds.top){
                                y = bounds.top;
                            }else{
                                if(y > bounds.bottom){
                                    y = bounds.bottom;
                                }
                            }
                            
                            tempC = new PointF(x, y);
                        }
                    }
                }
            }
        }
        
        
        // Null is returned if neither root lies on p1's side of p2, or if the discriminant was
        // negative.
        return tempC;
    }
}
