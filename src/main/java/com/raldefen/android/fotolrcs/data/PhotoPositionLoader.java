/*
 * Lazily loads layout templates from two asset folders into maps keyed by photo count. Templates
 * from "free" have cells with a rotation and a dip frame converted to pixels; templates from
 * "tmodel" have cells made of typed point paths. One shared instance holds both maps. The getters
 * load a map only on first use, and the reload methods refill that same map object in place. Each
 * XML file that parses becomes one template, appended to the list for its photo count.
 */
package com.raldefen.android.fotolrcs.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;

import com.blundell.test.BillingHelper;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.fotolrcs.util.SHXmlUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoPositionLoader {
    
    private static Object lock = new Object();
    private static PhotoPositionLoader instance = null;
    
    private Map<Integer, List<FreePositionDO>> freePosData = null;
    private Map<Integer, List<ModelPositionDO>> modelPosData = null;
    
    /**
     * The unlocked check returns quickly once the instance exists; the second check inside the
     * lock stops a thread that waited on the lock from creating another instance.
     */
    public static final PhotoPositionLoader getInstance() {
        if(instance != null) {
            return instance;
        }
        synchronized(lock) {
            if(instance != null) {
                return instance;
            }
            instance = new PhotoPositionLoader();
        }
        return instance;
    }
    
    /**
     * Clearing instead of replacing the map keeps maps already returned by getFreePosData current
     * after a reload. An IOException ends the whole scan, leaving in the map only the templates
     * read so far.
     */
    public void reloadFreePosData(Context ctx) {
        if(freePosData == null) {
            freePosData = new HashMap<Integer, List<FreePositionDO>>();
        } else {
            freePosData.clear();
        }
        
        AssetManager am = ctx.getAssets();
        
        try {
            String[] files = am.list("free");
            for(String f : files) {
                f = "free/" + f;
                InputStream idata = am.open(f);
                Document doc = SHXmlUtility.parstXml(idata);
                // A file that does not parse into a document is skipped after its stream is
                // closed.
                if(doc == null) {
                    idata.close();
                    continue;
                }
                FreePositionDO fp = new FreePositionDO();
                fp.setId(SHXmlUtility.getXmlValue(doc, "freeTemplate/id"));
                fp.setPhotoCount(Integer.parseInt(SHXmlUtility.getXmlValue(doc, "freeTemplate/photos")));
                
                Element photoCell = SHXmlUtility.getXmlNode(doc, "freeTemplate/cells");
                NodeList cells = photoCell.getElementsByTagName("cell");
                for(int i = 0 ; i < cells.getLength() ; i++) {
                    Element item = (Element)cells.item(i);
                    FreePositionDO.FreePosCell ppc = new FreePositionDO.FreePosCell();
                    ppc.setAngle(Double.parseDouble(SHXmlUtility.getXmlValue(item, "rotate")));
                    
                    int x = Integer.parseInt(SHXmlUtility.getXmlValue(item, "frame/originX"));
                    int y = Integer.parseInt(SHXmlUtility.getXmlValue(item, "frame/originY"));
                    int w = Integer.parseInt(SHXmlUtility.getXmlValue(item, "frame/sizeWidth"));
                    int h = Integer.parseInt(SHXmlUtility.getXmlValue(item, "frame/sizeHeight"));
                    
                    
                    // Each corner is converted separately, so right and bottom come from x + w and
                    // y + h in dip: a cell at x 10 with width 100 spans dip 10 to 110, and both
                    // values are then scaled by dipToPx.
                    ppc.setFrame(new RectF(DisplaySupport.dipToPx(ctx, x), DisplaySupport.dipToPx(ctx, y), 
                            DisplaySupport.dipToPx(ctx, x + w), DisplaySupport.dipToPx(ctx, y + h)));
                    
                    fp.addCell(ppc);
                }
                
                // Templates sharing a photo count go into one list, in the order the asset listing
                // returns the files.
                List<FreePositionDO> poss = freePosData.get(fp.getPhotoCount());
                if(poss == null) {
                    poss = new ArrayList<FreePositionDO>();
                    freePosData.put(fp.getPhotoCount(), poss);
                }
                poss.add(fp);
                idata.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Loads on the first call only; later calls return the same map until reloadFreePosData is
     * called. The context is used only for that load.
     */
    public Map<Integer, List<FreePositionDO>> getFreePosData(Context ctx) {
        if(freePosData == null) {
            reloadFreePosData(ctx);
        }
        return freePosData;
    }

    /**
     * Same lazy pattern as getFreePosData, for model templates.
     */
    public Map<Integer, List<ModelPositionDO>> getModelPosData(Context ctx) {
        if(modelPosData == null) {
            reloadModelPosData(ctx);
        }
        return modelPosData;
    }

    /**
     * Mirrors reloadFreePosData for the tmodel folder, adding a locked flag and, per cell, a list
     * of paths that each hold a type string and points in file order. Point coordinates are stored
     * as parsed, with no dip-to-pixel conversion, unlike free-template frames.
     */
    public void reloadModelPosData(Context ctx) {
        if(modelPosData == null) {
            modelPosData = new HashMap<Integer, List<ModelPositionDO>>();
        } else {
            modelPosData.clear();
        }
        
        AssetManager am = ctx.getAssets();
        
        try {
            String[] files = am.list("tmodel");
            for(String f : files) {
                f = "tmodel/" + f;
                
                InputStream idata = am.open(f);
                Document doc = SHXmlUtility.parstXml(idata);
                if(doc == null) {
                    idata.close();
                    continue;
                }
                ModelPositionDO fp = new ModelPositionDO();
                fp.setId(SHXmlUtility.getXmlValue(doc, "modelTemplate/id"));
                fp.setPhotoCount(Integer.parseInt(SHXmlUtility.getXmlValue(doc, "modelTemplate/photos")));
                // Only a value of 1 counts as locked in the filter below.
                fp.setLocked(Integer.parseInt(SHXmlUtility.getXmlValue(doc, "modelTemplate/locked")));
                
                Element photoCell = SHXmlUtility.getXmlNode(doc, "modelTemplate/cells");
                NodeList cells = photoCell.getElementsByTagName("cell");
                for(int i = 0 ; i < cells.getLength() ; i++) {
                    Element item = (Element)cells.item(i);
                    ModelPositionDO.ModelPosCell ppc = new ModelPositionDO.ModelPosCell();
                    
                    Element paths = SHXmlUtility.getXmlNode(item, "cell/paths");
                    NodeList pathArray = paths.getElementsByTagName("path");
                    for(int j = 0 ; j < pathArray.getLength() ; j++) {
                        Element item1 = (Element) pathArray.item(j);
                        ModelPositionDO.ModelPosCell.ModelPosCellPath pcp = new ModelPositionDO.ModelPosCell.ModelPosCellPath();
                        pcp.setType(SHXmlUtility.getXmlValue(item1, "path/type"));
                        
                        Element pointArray = SHXmlUtility.getXmlNode(item1, "path/points");
                        NodeList points = pointArray.getElementsByTagName("point");
                        for(int k = 0 ; k < points.getLength() ; k++) {
                            Element item2 = (Element) points.item(k);
                            PointF p = new PointF(Float.parseFloat(SHXmlUtility.getXmlValue(item2, "point/x")), 
                                    Float.parseFloat(SHXmlUtility.getXmlValue(item2, "point/y")));
                            pcp.addPoint(p);
                        }
                        
                        ppc.addPath(pcp);
                    }
                    
                    fp.addCell(ppc);
                }
                
                // The list is created before the lock check, so a photo count whose templates are
                // all filtered out still maps to an empty list.
                List<ModelPositionDO> poss = modelPosData.get(fp.getPhotoCount());
                if(poss == null) {
                    poss = new ArrayList<ModelPositionDO>();
                    modelPosData.put(fp.getPhotoCount(), poss);
                }
                // Locked templates are kept only when BillingHelper.isBillingSupported() returns
                // true; unlocked ones are kept regardless.
                if(BillingHelper.isBillingSupported() || fp.getLocked() != 1) {
                    poss.add(fp);
                }
                idata.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
}
