/*
 * Downloads one ResImageBean through SiteFileFetch, acting as the fetch delegate for its progress,
 * completion and error callbacks. Progress is kept in fields, and a message posted to the handler
 * refreshes the shared manager's processingAdapter on the handler's thread. On completion the
 * image path is saved to the database and zip files are unpacked. The result is then reported to
 * the OneByOneDownloadInterface that ResDownloadManager sets.
 */
package com.solvalix.resmanager.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvalix.http.SiteFileFetch;
import com.solvalix.http.SiteFileFetchDelegate;
import com.solvalix.http.SiteInfoBean;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.db.ResDBService;
import com.solvalix.util.zip.ZipUtil;

import java.io.IOException;

public class ResImageDownloader implements SiteFileFetchDelegate {
	
	private ResImageBean _image;
	private SiteInfoBean _siteInfo;
	
	private SiteFileFetch _fileFetch;
	
	private boolean _started;
	private boolean _completed;
	private boolean _error;
	
	private long _filesize;
	private long _currentSize;
	
	private OneByOneDownloadInterface oneByOneDownloadInterface;
	
	private Context ctx;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this downloader, so
	 * fetch callbacks post message 0 to refresh the list there.
	 */
	Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
	            case 0:
	            {
            		if(ResDownloadManager.getInstance().processingAdapter != null)
            			ResDownloadManager.getInstance().processingAdapter.notifyDataSetChanged();
	            }
	            break;
	            default:
	                break;
            }
            
        }
    };
	
	public ResImageDownloader(ResImageBean img, Context _ctx) {
		this._siteInfo = null;
		this._fileFetch= null;
		this._image = img;
		
		this._started = false;
		this._completed = false;
		this._error = false;
		
		this._filesize = 0;
		this._currentSize=0;
		
		this.ctx= _ctx;
	}
	
	public boolean isStarted(){
		return _started;
	}
	
	public boolean is_completed() {
		return _completed;
	}

	public boolean is_error() {
		return _error;
	}

	public long get_filesize() {
		return _filesize;
	}

	public long get_currentSize() {
		return _currentSize;
	}

	public ResImageBean get_image() {
		return _image;
	}
	
	public void set_image(ResImageBean _image) {
		this._image = _image;
	}

	public OneByOneDownloadInterface getOneByOneDownloadInterface() {
		return oneByOneDownloadInterface;
	}

	public void setOneByOneDownloadInterface(
			OneByOneDownloadInterface oneByOneDownloadInterface) {
		this.oneByOneDownloadInterface = oneByOneDownloadInterface;
	}

	/**
	 * Acts only on a fresh or errored downloader, so calls on one that is running or finished do
	 * nothing. _started is set only after the fetch starts; on IOException it stays false and the
	 * exception is rethrown for doDownload to report as a failure.
	 */
	public void start() throws IOException {
		if(_image != null && (!_started || _error)){
			_error = false;
			_siteInfo = new SiteInfoBean(_image.getDlUrl(), _image.directory(),
					_image.filename(), 1);
			try {
				_fileFetch = new SiteFileFetch(_siteInfo, this);
				_fileFetch.start();
				_started = true;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("ResImageDownloader", "start() error!");
				throw e;
			}
		}
	}
	
	@Override
	public void fileFetchingWillStart(long filesize) {
		this._filesize = filesize;
		
		handler.sendEmptyMessage(0);
	}

	@Override
	public void fileFetchingProgress(long filesize,long currentsize) {
		this._currentSize = currentsize;
		
		handler.sendEmptyMessage(0);
	}

	@Override
	public void fileFetchingdidComplete() {
		this._completed = true;
		
		_image.set_path(_image.createPath());
		ResDBService db = ResDBService.getInstance(ctx);
		try {
			db.updateResImage(_image);
			
			//decompress if it is zipfile
			if(_image.getFiletype().toLowerCase().equals("zip"))
			{
				ZipUtil.decompress(_image.createPath(), _image.unzipPath());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this._completed = false;
			this._error = true;
			handler.sendEmptyMessage(0);
			if(oneByOneDownloadInterface != null) oneByOneDownloadInterface.oneDownloadFailed(this);
			return;
		}
		
		handler.sendEmptyMessage(0);
		
		if(oneByOneDownloadInterface != null) oneByOneDownloadInterface.oneDownloadCompleted(this);
	}

	@Override
	public void fileFetchingError() {
		this._error = true;
		
		if(oneByOneDownloadInterface != null) oneByOneDownloadInterface.oneDownloadFailed(this);
	}		
}
