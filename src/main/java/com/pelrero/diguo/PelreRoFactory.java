/*
 * Maps a share-type string to a PelreRo implementation by comparing it against string resources,
 * and returns null when nothing matches or construction fails. The context, share type and
 * callback given to the constructor are passed on to whichever implementation is built. Three
 * types are loaded by class name through reflection, so their classes are needed only at run time.
 * The rest are constructed directly.
 */
package com.pelrero.diguo;

import android.content.Context;

import com.solvalix.lib.sharekit.R;
import com.pelrero.flickr.android.FlickrShare;
import com.pelrero.mixi.android.MixiSharer;
import com.pelrero.qq.android.QQShare;
import com.pelrero.qqspace.android.QQSpaceShare;
import com.pelrero.renren.android.RenrenShare;
import com.pelrero.tumblr.android.TumblrShare;
import com.pelrero.wy.android.WyShare;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PelreRoFactory {

    private Context mContext;
    private String  mShareType;
    private PelreRoCallback callback;
    
    public PelreRoFactory(Context context, String shareType, PelreRoCallback callback) {
        this.mContext   = context;
        this.mShareType = shareType;
        this.callback   = callback;
    }

    /**
     * getInstance of PelreRoFactory.java
     * 
     * @return A Instance of PelreRo.java, or null if the type is not supported
     */
    
    public PelreRo getInstance() {

        try {
            // Each branch reads the resource string through mContext, so the match depends on the
            // resource values. A null mShareType throws NullPointerException here, and that
            // exception is not among the caught ones.
            if (mShareType.equals(mContext.getString(R.string.facebook))) {
                Class facebook = Class.forName("com.pelrero.facebook.android.FacebookShare");
                // The parameter types must match a public constructor exactly, because
                // getConstructor finds only public ones. Otherwise NoSuchMethodException is caught
                // below and null is returned.
                Class[] p1 = {Context.class, PelreRoCallback.class};
                Constructor ctor = facebook.getConstructor(p1);
                Object[] p2 = {mContext, callback};
                // The cast throws ClassCastException if the loaded class does not implement
                // PelreRo, and that exception is not caught.
                return (PelreRo)ctor.newInstance(p2);
            }
            else if (mShareType.equals(mContext.getString(R.string.twitter))) {
                Class twitter = Class.forName("com.pelrero.twitter.android.TwitterShare");
                Class[] p1 = {Context.class, PelreRoCallback.class};
                Constructor ctor = twitter.getConstructor(p1);
                Object[] p2 = {mContext, callback};
                return (PelreRo)ctor.newInstance(p2);
            }
            else if (mShareType.equals(mContext.getString(R.string.sina_weibo))) {
                Class sina = Class.forName("com.pelrero.sina.android.SinaShare");
                Class[] p1 = {Context.class, PelreRoCallback.class};
                Constructor ctor = sina.getConstructor(p1);
                Object[] p2 = {mContext, callback};
                return (PelreRo)ctor.newInstance(p2);
            }
            else if (mShareType.equals(mContext.getString(R.string.qq_weibo))) {
                return new QQShare(mContext, callback);
            }
            else if (mShareType.equals(mContext.getString(R.string.qq_space))) {
                return new QQSpaceShare(mContext, callback);
            }
            else if (mShareType.equals(mContext.getString(R.string.renren))) {
                return new RenrenShare(mContext, callback);
            }
            else if (mShareType.equals(mContext.getString(R.string.wangyi))) {
                return new WyShare(mContext, callback);
            }
            else if (mShareType.equals(mContext.getString(R.string.flickr))) {
                return new FlickrShare(mContext, callback);
            }
            else if (mShareType.equals(mContext.getString(R.string.tumblr))) {
                return new TumblrShare(mContext, callback);
            }
            else if (mShareType.equals(mContext.getString(R.string.mixi))) {
                return new MixiSharer(mContext, callback);
            }
        } 
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        } 
        catch (SecurityException e) {
            e.printStackTrace();
        }         
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }         
        catch (InstantiationException e) {
            e.printStackTrace();
        }        
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }        
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached when no branch matched or when a caught exception occurred.
        return null;
    }
}
