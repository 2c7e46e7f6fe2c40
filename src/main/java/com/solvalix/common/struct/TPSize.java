/*
 * Holds a mutable integer width and height pair, with a static factory and an image subclass that
 * only forwards to the base constructor.
 */
package com.solvalix.common.struct;

public class TPSize {
    public int width;
    public int height;
    
    public TPSize(int _width, int _height){
        this.width = _width;
        this.height = _height;
    }
    
    public static TPSize makeSize(int _width, int _height){
        return new TPSize(_width,_height);
    }
    
    static public class TPImageSize extends TPSize{

        public TPImageSize(int width, int height) {
            super(width, height);
        }
        
    }
}
