/*
 * Hands out absolute paths for three cache subfolders through one lazily created, process-wide
 * instance. Each getter passes a fixed relative folder name and the stored context to
 * SDUtil.getDiskCacheDir, then returns the absolute path of the File it gets back. getSingleton
 * must be called before any getter.
 */
package com.app.bravevel.base.util;

import android.content.Context;

import java.io.File;

/**
 * 主要用于管理下载的文件存在应用可以使用的SDCard的地址等信息
 */
public class CacheManager {

    private static CacheManager mCacheManager = null;
    private Context mContext;
    private final static String BAIDU_MAP_CACHE_DIR = "baidumap/";
    private final static String QINIU_RECORD_DIR = "qiniu/records/";
    //Json default
    private final static String DEFAULT_JSON_DIR = "default/";
    private CacheManager(Context pContext){
        // Keeping the application context rather than the caller's lets the static instance
        // outlive an Activity without holding on to it.
        mContext = pContext.getApplicationContext();
    }
    
    public static synchronized CacheManager getSingleton(Context pContext){
        
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if(mCacheManager == null){
            mCacheManager = new CacheManager(pContext);
        }
        
        return mCacheManager;
    }
    
    /**
     * 获取存储百度地图的Cache路径地址
     * @return
     */
    public String getBaiduMapCacheDirPath(){
        
        File tDirPath = SDUtil.getDiskCacheDir(mContext, BAIDU_MAP_CACHE_DIR);
        return tDirPath.getAbsolutePath();
    }
    
    /**
     * 获取存放Qiniu上传录音录像的存放地址
     * @return
     */
    public String getQiniuRecordDir(){
        
        File tDirPath = SDUtil.getDiskCacheDir(mContext, QINIU_RECORD_DIR);
        return tDirPath.getAbsolutePath();
    }
    
    /**
     * 获取存放默认数据的路径
     * @return
     */
    public String getDefaultJsonDir(){
        
        File tDirPath = SDUtil.getDiskCacheDir(mContext, DEFAULT_JSON_DIR);
        return tDirPath.getAbsolutePath();
    }
}
