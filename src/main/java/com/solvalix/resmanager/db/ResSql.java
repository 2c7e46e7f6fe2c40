/*
 * SQL texts for the res_images table, each run by ResDBService with its "?" placeholders bound
 * positionally from a string array, so argument order there must follow column order here. The
 * empty string in path marks a row not yet downloaded, and a non-empty path marks a downloaded
 * one; these queries split rows on that test. Rows are looked up by the row id, by resId, by
 * restype, by releaseDate or by batchId together with restype.
 */
package com.solvalix.resmanager.db;

public class ResSql {

    /*
     * 查询全部未下载素材
     */
    public static final String SQL_SELECT_ALL_NOT_DOWNLOADED_IMAGES =
            "select * from res_images where path = ''";
    
    /*
     * 增加来自服务器的素材
     */
    public static final String SQL_INSERT_RES_IMAGE = 
            "insert into res_images(path, resId, releaseDate, dlCount, rate, dlUrl, iconUrl, restype, filetype, new, batchId) "
            + "values(?,?,?,?,?,?,?,?,?,?,?)";
  
    /*
     *  更新素材
     */
    public static final String SQL_UPDATE_RES_IMAGE = 
            "update res_images set path = ?, resId = ?, releaseDate = ?, dlCount = ?, rate = ?, dlUrl = ?, iconUrl = ?, " +
            "restype = ?, filetype = ?, new = ?, batchId = ? where id = ?";
   
    /*
     * 删除素材
     */
    public static final String SQL_DELETE_RES_IMAGE =
                    "delete from res_images where resId = ?";
    /*
     * 通过素材id查询table中的信息 
     */
    public static final String SQL_SELECT_RES_IMAGE_BY_RES_ID =
            "select * from res_images where resId = ?";
    
    /*
     * 通过图片id查询素材 
     */
    public static final String SQL_SELECT_RES_IMAGE_BY_ID =
            "select * from res_images where id = ?";
    
    /**
     * Used right after an insert to read back the new row's id, which works only when that row
     * holds the highest id.
     */
    public static final String SQL_SELECT_MAX_RES_IMAGE_ID =
            "select max(id) from res_images";
    
    /*
     * 已经下载好的某种素材类型的列表
     */
    public static final String SQL_SELECT_DOWNLOADED_RES_LIST_OF_TYPE =
            "select * from res_images where restype = ? and path <> ''";
    
    /*
     * 已经下载好的某个批次的素材列表
     */
    public static final String SQL_SELECT_DOWNLOADED_RES_LIST_OF_DATE =
            "select * from res_images where releaseDate = ? and path <> ''";
    
    /*
     * 所有未下载的素材列表
     */
    public static final String SQL_SELECT_UNDOWNLOAD_RES_LIST =
            "select * from res_images where path = ''";
    
    /**
     * Counts rows matching both batchId and restype; with no matches the count query still returns
     * one row holding 0.
     */
    public static final String SQL_SELECT_COUNT_OF_BATCH_ID =
            "select count(id) from res_images where batchId = ? and restype = ?";

}
