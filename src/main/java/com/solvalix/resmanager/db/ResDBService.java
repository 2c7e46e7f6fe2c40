/*
 * Reads and writes rows of the res_images table using the SQL texts in ResSql, turning each cursor
 * row into a ResImageBean through createResImageBean. getDBFilePath places the database on
 * external storage, copying the bundled asset there the first time the file is missing. Every
 * query method calls open() before running its statement; only getDownloadedResList and
 * getNewBatchDownloadedResList call close() afterwards. A row counts as downloaded when its path
 * is non-empty and as waiting for download when its path is the empty string. IOExceptions are
 * logged and rethrown so callers still see the failure.
 */
package com.solvalix.resmanager.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.solvalix.common.service.BaseDBService;
import com.solvalix.common.service.BaseFileService;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.constant.Define;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResDBService extends BaseDBService {

    /**
     * Shared instance handed out by getInstance; the constructor is public as well, so other
     * instances can still be made directly.
     */
    private static ResDBService instance = null;
    /**
     * Guards only the creation step in getInstance.
     */
    private static Object lock = new Object();
    
	/*
	 * constructor
	 */
    public ResDBService(Context ctx) {
        super(ctx);
    }
    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
    
    /**
     * The first call does the locked check and creation, so the Context passed on that call is the
     * one kept, and later callers' contexts are ignored.
     */
    public static final ResDBService getInstance(Context ctx) {
        if (null != instance) {
            return instance;
        }
        
        synchronized(lock) {
            if (null == instance) {
                instance = new ResDBService(ctx);
            }
        }
        return instance;
    }
    
    /**
     * Reads columns by name, so column order in "select *" does not matter. The "new" column maps
     * to true only for the exact string "1"; "0", other text or null give false.
     */
    private ResImageBean createResImageBean(Cursor cursor) {
        ResImageBean res = new ResImageBean();
        res.set_id(getIntValue(cursor, "id"));
        res.set_path(getStringValue(cursor, "path"));
        res.setResId(getStringValue(cursor, "resId"));
        String releasDate = getStringValue(cursor, "releaseDate");
        res.setReleaseDate(releasDate);
        res.setDlCount(getStringValue(cursor, "dlCount"));
        res.setRate(getStringValue(cursor, "rate"));
        res.setDlUrl(getStringValue(cursor, "dlUrl"));
        res.setIconUrl(getStringValue(cursor, "iconUrl"));
        res.setRestype(getStringValue(cursor, "restype"));
        res.setFiletype(getStringValue(cursor, "filetype"));
        res.setBatchId(getStringValue(cursor, "batchId"));
        res.setNewRes("1".equals(getStringValue(cursor, "new")));
        
        return res;
    }

    /**
     * Get the path of database file in SDCard
     * @return
     * @throws IOException
     */
    @Override
    public String getDBFilePath() throws IOException {
        //database file
        String dbFilePath = Environment.getExternalStorageDirectory().getPath()+Define.RES_DATABASE_FILE_IN_SDCARD_PATH;
        // Copies only when the file is absent, so rows written by earlier runs are kept and the
        // asset serves only as the starting database.
        if (!BaseFileService.isItemExisted(dbFilePath)) {
            BaseFileService.copyAssetFileToPath(ctx, Define.RES_DATABASE_FILE_IN_ASSETS_PATH, dbFilePath);
        }
        return dbFilePath;
    }
    
    /**
     * 获取所有未下载的资源，用于下载
     * @return
     */
    public List<ResImageBean> getAllNotDownloadedImages() throws IOException {
        // Stays null rather than an empty list when the query returns no rows, so callers must
        // check for null.
        List<ResImageBean> list = null;
        ResImageBean res;
        try {
            open();
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_ALL_NOT_DOWNLOADED_IMAGES, null);
            if (null != cursor && cursor.getCount() > 0) {
                // The do-while reads the current row before advancing, so the cursor must first be
                // placed on row one; without this the first read would hit the before-first
                // position.
                cursor.moveToFirst();
                list = new ArrayList<ResImageBean>();
                do {
                    res = createResImageBean(cursor);
                    list.add(res);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (IOException e) {
            Log.d("ResDBService", "getAllNotDownloadedImages error!");
            e.printStackTrace();
            // Rethrown after logging so the caller decides how to recover.
            throw e;
        }
        return list;
    }
    
    /**
     * 新增资源图片信息
     * @param resImage
     * @throws IOException
     */
    public void insertResImage(ResImageBean resImage) throws IOException {
        if (null != resImage) {
            String newres = resImage.isNewRes() ? "1" : "0";
            // Order must match the placeholders of SQL_INSERT_RES_IMAGE: path through filetype,
            // then the "1"/"0" new flag, then batchId last.
            String[]  args = new String[]{resImage.get_path(), resImage.getResId(), resImage.getReleaseDate(), resImage.getDlCount(), 
                            resImage.getRate(), resImage.getDlUrl(), resImage.getIconUrl(), resImage.getRestype(), 
                            resImage.getFiletype(), newres, resImage.getBatchId()};
            try {
                open();
                execNonSQL(ResSql.SQL_INSERT_RES_IMAGE, args);
                // Recovers the new row's id by reading max(id) back, which is correct only when
                // the inserted row has the highest id in the table.
                resImage.set_id(getMaxResImageId());
            } catch (IOException e) {
                Log.d("ResDBService", "insertResImage error!");
                e.printStackTrace();
                throw e;
            }
        }        
    }
    
    public void updateResImage(ResImageBean resImage) throws IOException {
        if (null != resImage) {
            String newres = resImage.isNewRes() ? "1" : "0";
            // Same eleven values in the same order as insert, plus the row id as the twelfth value
            // for the "where id = ?" clause.
            String[]  args = new String[]{resImage.get_path(), resImage.getResId(), resImage.getReleaseDate(), resImage.getDlCount(), 
                            resImage.getRate(), resImage.getDlUrl(), resImage.getIconUrl(), resImage.getRestype(), 
                            resImage.getFiletype(), newres, resImage.getBatchId(), new Integer(resImage.get_id()).toString()};
            try {
                open();
                execNonSQL(ResSql.SQL_UPDATE_RES_IMAGE, args);
            } catch (IOException e) {
                Log.d("ResDBService", "updateResImage error!");
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    public void deleteResImage(ResImageBean resImage) throws IOException {
        if (null != resImage) {
            // Deletes by resId, not by row id, so every row sharing that resId is removed.
            String[]  args = new String[]{resImage.getResId()};
            try {
                open();
                execNonSQL(ResSql.SQL_DELETE_RES_IMAGE, args);
            } catch (IOException e) {
                Log.d("ResDBService", "updateResImage error!");
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    public ResImageBean getResImageByResId(String resId) throws IOException {
        ResImageBean resImage = null;
        
        try {
            open();
            // When several rows share a resId, only the first row the cursor returns is mapped.
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_RES_IMAGE_BY_RES_ID, new String[]{resId});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                resImage = createResImageBean(cursor);
            }            
            cursor.close();
        } catch (IOException e) {
            Log.d("ResDBService", "getResImageByResId() error!");
            e.printStackTrace();
            throw e;
        }
        
        return resImage;
    }
    
    public ResImageBean getResImageById(int id) throws IOException {
        ResImageBean resImage = null;
        
        try {
            open();
            // The int id is passed as a string because the bind-argument array holds strings only.
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_RES_IMAGE_BY_ID, new String[]{new Integer(id).toString()});
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                resImage = createResImageBean(cursor);
            }            
            cursor.close();
        } catch (IOException e) {
            Log.d("ResDBService", "getResImageById() error!");
            e.printStackTrace();
            throw e;
        }
        
        return resImage;
    }
    
    public int getMaxResImageId() throws IOException {
        int id = 0;
        
        try {
            open();
            // The aggregate yields a single row whose first column is read as the maximum id; the
            // initial value 0 is kept only if the cursor has no rows.
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_MAX_RES_IMAGE_ID, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }            
            cursor.close();
        } catch (IOException e) {
            Log.d("ResDBService", "getResImageById() error!");
            e.printStackTrace();
            throw e;
        }
        
        return id;
    }
    
    /**
     * Binds the enum's code (for example "FONT") against restype and keeps only rows whose path is
     * non-empty.
     */
    public List<ResImageBean> getDownloadedResList(Define.ResType type) throws IOException {
        List<ResImageBean> list = null;
        ResImageBean res;
        
        try {
            open();
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_DOWNLOADED_RES_LIST_OF_TYPE, new String[]{type.toString()});
            if (null != cursor && cursor.getCount() > 0) {
                list = new ArrayList<ResImageBean>();
                // The cursor starts before the first row, so moveToNext both advances and tests,
                // visiting every row once, unlike the do-while form above.
                while (cursor.moveToNext()) {
                    res = createResImageBean(cursor);
                    if (null != res) {
                        list.add(res);
                    }
                }
            }
            cursor.close();
            // Closes the database after reading, unlike the single-row and count methods, which
            // leave it open.
            close();
        } catch (IOException e) {
            Log.d("ResDBService", "getDownloadedResList() error!");
            e.printStackTrace();
            throw e;
        }
       
        return list;
    }
    
    /**
     * Matches releaseDate by exact string equality, so the argument must be formatted exactly as
     * the stored value.
     */
    public List<ResImageBean> getNewBatchDownloadedResList(String releasedate) throws IOException {
        List<ResImageBean> list = null;
        ResImageBean res;
        
        try {
            open();
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_DOWNLOADED_RES_LIST_OF_DATE, new String[]{releasedate});
            if (null != cursor && cursor.getCount() > 0) {
                list = new ArrayList<ResImageBean>();
                while (cursor.moveToNext()) {
                    res = createResImageBean(cursor);
                    if (null != res) {
                        list.add(res);
                    }
                }
            }
            cursor.close();
            close();
        } catch (IOException e) {
            Log.d("ResDBService", "getDownloadedResList() error!");
            e.printStackTrace();
            throw e;
        }
       
        return list;
    }
    
    /**
     * 获取所有未下载的资源列表
     * @return
     */
    public List<ResImageBean> getUnDownloadResList() throws IOException {
        // Uses a query text identical to the one in getAllNotDownloadedImages, so both return the
        // same rows; only the iteration style differs.
        List<ResImageBean> list = null;
        ResImageBean res;
        
        try {
            open();
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_UNDOWNLOAD_RES_LIST, null);
            if (null != cursor && cursor.getCount() > 0) {
                list = new ArrayList<ResImageBean>();
                while (cursor.moveToNext()) {
                    res = createResImageBean(cursor);
                    if (null != res) {
                        list.add(res);
                    }
                }
            }
            cursor.close();
        } catch (IOException e) {
            Log.d("ResDBService", "getUnDownloadResList() error!");
            e.printStackTrace();
            throw e;
        }
       
        return list;
    }
    
    /**
     * 通过BatchId获取某一种类型的素材数
     * @param batchId
     * @param resType
     * @return
     * @throws IOException
     */
    public int getCountOfBatchId(String batchId, String resType) throws IOException {
        int count = 0;
        
        // Order must match the placeholders: batchId first, then restype.
        String[]  args = new String[]{batchId,resType};
        try {
            open();
            Cursor cursor = rawQuery(ResSql.SQL_SELECT_COUNT_OF_BATCH_ID, args);
            // A count query returns one row, so reading column 0 of the first row gives the number
            // of matching rows, 0 when none match.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (IOException e) {
            Log.d("ResDBService", "getCountOfBatchId() error!");
            e.printStackTrace();
            throw e;
        }
        return count;
    }
}
