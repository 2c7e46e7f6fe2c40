/*
 * Compile-time constants for the resource manager: server API addresses built by appending query
 * paths to one base address, the page size for paged searches, on-device locations for the app
 * folder, its database and downloads, and the asset path of the bundled seed database. The nested
 * enum lists the resource kinds, and its string form is the code stored in and queried from the
 * database's restype column.
 */
package com.solvalix.resmanager.constant;

public class Define {

    /*
     * 服务器地址
     */
    public static final String SERVER_URL = "http://res-server.example/ResManage";

    /*
     * 服务器URL API
     */
    public static final String RES_BATCH_INFO_URL = SERVER_URL + "/bat.shtml?action=getBatch";
    /*
     * 素材信息分页查询API
     */
    public static final String RES_IMAGE_INFO_URL = SERVER_URL + "/res.shtml?action=searchRes";
    /*
     * 每页记录条数
     */
    public static final int RES_LIST_PAGE_SIZE = 10;
    
    /*
     * 下载数据库存放路径
     */
    public static final String APP_FOLDER_PATH = "/.FotoShakeRes";
    /**
     * Relative path, so ResDBService prefixes the external storage root, giving for example
     * "<root>/.FotoShakeRes/.data/res.db".
     */
    public static final String RES_DATABASE_FILE_IN_SDCARD_PATH = APP_FOLDER_PATH + "/.data/res.db";
    public static final String RES_DOWNLOAD_FOLDER_PATH = APP_FOLDER_PATH + "/.res";
    /*
     * assets目录下数据库文件路径
     */
    public static final String RES_DATABASE_FILE_IN_ASSETS_PATH = "data/res.db";    

    /*
     * 下载文件类型
     */
    public static enum ResType {
        Blush("BLUSH"),           //腮红
        Eyebrow("EYEBROW"),       //眉毛
        Eyelash("EYELASH"),       //睫毛
        Eyeshadow("EYESHADOW"),   //眼影
        Pupil("PUPIL"),            //眼球
        Wig("WIG"),                //假发
        StickWord("STICKWORD"),    //贴纸
        NormalFrame("NORMALFRAME"),//普通边框
        TextureFrame("TEXTUREFRAME"),    //素材边框
        AlbumFrame("ALBUMFRAME"),        //相框
        CardScene("CARDSCENE"),          //扑克牌场景
        ClassicScene("CLASSICSCENE"),    //经典场景
        HolidayScene("HOLIDAYSCENE"),    //假日场景
        Font("FONT"),               //字体
        JIGTEMP("JIGTEMP"),         //拼图模板
        JIGFREE("JIGFREE"),         //自由模板
        JIGPRO("JIGPRO");         //高级模板
        
        /**
         * The uppercase code written to and matched against the restype column, not the constant's
         * Java name.
         */
        private String restype = "";
        
        ResType(String type) {
            restype = type;
        }
        
        /**
         * Returns the stored code rather than the constant name, so getDownloadedResList binding
         * type.toString() turns Wig into "WIG", which is what matches the rows.
         */
        @Override
        public String toString() {
            return restype;
        }
    } 
}
