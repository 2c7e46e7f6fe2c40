/*
 * Stateless 2D geometry helpers over Android PointF, RectF and float arrays. Array forms read x at
 * index 0 and y at index 1, or interleaved x,y pairs for polygons, and the degree helpers convert
 * the radian angle result.
 */
package com.solvalix.common.util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.FloatMath;

public class FTMathUtil {
    /**
     * Scales the point's offset from inRect's top-left corner by the size ratio; e.g. inRect
     * (0,0,100,100), toRect (10,10,60,60) and point (50,50) give ratio 0.5 and (35,35).
     */
    static public float[] coverPointInRectToRect(float px,float py,RectF inRect,RectF toRect){
        float[]pt = new float[2];
        float cx = px-inRect.left, cy = py-inRect.top;
        float cpxzoom = toRect.width()/inRect.width(),cpyzoom = toRect.height()/inRect.height();
        pt[0] = toRect.left+(cx*cpxzoom);
        pt[1] = toRect.top+(cy*cpyzoom);
        return pt;
    }
    static public PointF midpointBetweenPoints(PointF pa,PointF pb){
        float xMid = (pa.x + pb.x) / 2;
        float yMid = (pa.y + pb.y) / 2;
        // The int casts truncate toward zero, so points (1,1) and (2,2) give (1,1) rather than
        // (1.5,1.5).
        return new PointF((int)xMid,(int)yMid);
    }
    /**
     * Radian angle from cen to cur: atan of the slope lies in (-π/2, π/2) and π is added when cur
     * is left of cen, so results span -π/2 to under 3π/2; e.g. cur (-1,1) around (0,0) gives 3π/4.
     * Equal x values avoid dividing by zero and give ±π/2.
     */
    static public float PolarPosition(PointF cen,PointF cur){
        float ang;
        float k;
        if(cen.x==cur.x){
            if(cen.y<cur.y){
               ang = 1.5707963267f; 
            }else{
                ang = -1.5707963267f;
            }
        }else{
            k = (cur.y-cen.y)/(cur.x-cen.x);
            ang = (float)Math.atan(k); 
            if(cur.y>cen.y){
                 if(cur.x<cen.x){
                     ang +=3.1415927f;
                 }
            }else{
                if(cur.x<cen.x){
                    ang +=3.1415927f;
                }
            }
        }
        return ang;
    }
    /**
     * Same angle rule as the PointF form, reading x from index 0 and y from index 1.
     */
    static public float PolarPosition(float cen[],float cur[]){
        float ang;
        float k;
        if(cen[0]==cur[0]){
            if(cen[1]<cur[1]){
               ang = 1.5707963267f; 
            }else{
                ang = -1.5707963267f;
            }
        }else{
            k = (cur[1]-cen[1])/(cur[0]-cen[0]);
            ang = (float)Math.atan(k); 
            if(cur[1]>cen[1]){
                 if(cur[0]<cen[0]){
                     ang +=3.1415927f;
                 }
            }else{
                if(cur[0]<cen[0]){
                    ang +=3.1415927f;
                }
            }
        }
        return ang;
    }
    // polar position of cur around cen, in degrees
    static public float PolarPositionAngle(PointF cen,PointF cur){
        return PolarPosition(cen,cur) / 3.1415927f * 180.0f;
    }
    /**
     * Converts radians to degrees, e.g. π/2 gives 90.
     */
    static public float PolarToAngle(float polorAngle){
        float ang = polorAngle / 3.1415927f * 180.0f;
        return ang;
        
    }
    public static float distanceBetweenPoint(PointF a,PointF b) {
        return FloatMath.sqrt((a.x - b.x) *(a.x - b.x)+(a.y - b.y) *(a.y - b.y));
    }
    public static float distanceBetweenPoint(float[] a,float[] b) {
        return FloatMath.sqrt((a[0] - b[0]) *(a[0] - b[0])+(a[1] - b[1]) *(a[1] - b[1]));
    }
    /**
     * Ray casting: walks N edges, with i % N closing the last edge back to vertex 0, and counts
     * those whose y-range holds p.y (lower end excluded, so a shared vertex counts once) and whose
     * crossing is at or right of p.x; an odd count means inside. E.g. square
     * (0,0),(2,0),(2,2),(0,2) with p (1,1) crosses only the right edge.
     */
    public static boolean InsidePolygon(PointF polygon[], int N, PointF p) {
        int counter = 0;
        int i;
        double xinters;
        PointF p1, p2;
        p1 = polygon[0];
        for (i = 1; i <= N; i++) {
            p2 = polygon[i % N];
            if (p.y > Math.min(p1.y, p2.y)) {
                if (p.y <= Math.max(p1.y, p2.y)) {
                    if (p.x <= Math.max(p1.x, p2.x)) {
                        if (p1.y != p2.y) {
                            xinters = (p.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
                            if (p1.x == p2.x || p.x <= xinters)
                                counter++;
                        }
                    }
                }
            }
            p1 = p2;
        }

        if (counter % 2 == 0)
            return (false);
        else
            return (true);
    }
    /**
     * Same test over interleaved x,y floats; (i % N) * 2 indexes vertex i's x, so polygon needs at
     * least 2N values.
     */
    public static boolean InsidePolygon(float polygon[], int N, float p[]) {
        int counter = 0;
        int i;
        double xinters;
        float p1[] = new float[2], p2[] = new float[2];
        p1[0] = polygon[0];p1[1] = polygon[1];
        for (i = 1; i <= N; i++) {
            p2[0] = polygon[i % N*2];p2[1] = polygon[i % N*2+1];
            if (p[1] > Math.min(p1[1], p2[1])) {
                if (p[1] <= Math.max(p1[1], p2[1])) {
                    if (p[0] <= Math.max(p1[0], p2[0])) {
                        if (p1[1] != p2[1]) {
                            xinters = (p[1] - p1[1]) * (p2[0] - p1[0]) / (p2[1] - p1[1]) + p1[0];
                            if (p1[0] == p2[0] || p[0] <= xinters)
                                counter++;
                        }
                    }
                }
            }
            p1[0] = p2[0];p1[1] = p2[1];
        }

        if (counter % 2 == 0)
            return (false);
        else
            return (true);
    }
}
