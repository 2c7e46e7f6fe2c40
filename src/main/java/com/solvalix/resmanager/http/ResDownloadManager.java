/*
 * Keeps a process-wide queue of ResImageDownloader objects and runs them one after another.
 * startDownloadList drops finished entries, can show a progress dialog, and starts index 0 through
 * doDownload. Each downloader gets this manager as its callback, and oneDownloadCompleted or
 * oneDownloadFailed raises currentDLIndex and starts the next one, so callbacks drive the sequence
 * rather than a loop. When doDownload passes the end it clears downloading; the outer callback
 * then dismisses the dialog, reports failures and notifies the registered listener.
 */
package com.solvalix.resmanager.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.solvalix.common.service.BaseFileService;
import com.solvalix.common.util.SHInterfaceUtility;
import com.solvalix.resmanager.activity.ResBrowserActivity;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.constant.Define;
import com.solvalix.resmanager.db.ResDBService;
import com.raldefen.android.photoshakelib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResDownloadManager implements OneByOneDownloadInterface {
	private static ResDownloadManager instance = null;
	private static Object lock = new Object();
	
	private Context mContext;
	
	private List<ResImageDownloader> downloadList;
	
	private OneByOneDownloadInterface oneByOneDownloadInterface;
	
	public BaseAdapter processingAdapter = null;
	
	private ProgressDialog progressDialog;
	
	/**
	 * True while a sequential run is active; the end of the list or the dialog's cancel button
	 * clears it, which stops the chain from advancing.
	 */
	private boolean downloading;
	
	/**
	 * Position in downloadList of the item now running; the progress bar shows this index plus
	 * one.
	 */
	private int currentDLIndex;
	
	/**
	 * Downloaders that failed in the current run; emptied once their count has been reported.
	 */
	private List<ResImageDownloader> downloadFailedList;
	
	public ResDownloadManager() {
		super();
		
		downloadList = new ArrayList<ResImageDownloader>();
		
		downloading = false;
		currentDLIndex = 0;
		
		downloadFailedList = new ArrayList<ResImageDownloader>();
	}
	
	/**
	 * mContext is not set here, so setmContext must be called before addDownload,
	 * startDownloadList or the callbacks use it.
	 */
	public final static ResDownloadManager getInstance() {
		if (instance != null) {
			return instance;
		}else{
			synchronized(lock) {
				//If two threads check null at the same time, lock will ensure 
				//that only one thread would execute the following code
				//thus one would not reach here, cause instance has been new.
				if (instance != null)
					return instance;
				instance = new ResDownloadManager();

				return instance;
			}
		}
	}
	
	public List<ResImageDownloader> getDownloadList() {
		return downloadList;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Ignores an image whose resId is already queued. A database IOException is only printed and
	 * the item stays queued.
	 */
	public void addDownload(ResImageDownloader dl)
	{
		for (ResImageDownloader down : downloadList) {
			if (down.get_image().getResId().equals(dl.get_image().getResId())) {
				return;
			}
		}
		
		downloadList.add(dl);
		try {
			ResDBService.getInstance(mContext).insertResImage(dl.get_image());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If the resId is already queued, the existing downloader is restarted instead of the new one.
	 * Unlike addDownload this writes nothing to the database and sets no callback, so the
	 * sequential chain is not advanced by it.
	 */
	public void addDownloadAndStart(ResImageDownloader dl) throws IOException
	{
		for (ResImageDownloader down : downloadList) {
			if(down.get_image().getResId().equals(dl.get_image().getResId()))
			{
				down.start();
				return;
			}
		}
		
		downloadList.add(dl);		
		dl.start();
	}
	
	public int getDownloadListCount()
	{
		return downloadList.size();
	}
	
	/**
	 * Returns null at or past the end, which doDownload checks; a negative position is not
	 * guarded.
	 */
	public ResImageDownloader getDownloaderAtIndex(int position)
	{
		ResImageDownloader downloader = null;
		
		if(position < downloadList.size())
		{
			downloader = downloadList.get(position);
		}
		
		return downloader;
	}
	
	public List<ResImageBean> getDownloadedResList(Define.ResType type, Context ctx) throws IOException
	{
		ResDBService db = ResDBService.getInstance(ctx);
		return db.getDownloadedResList(type);		
	}
	
	/**
	 * The row is removed before the file, so if the row delete throws, the file is left in place.
	 */
	public void deleteRes(ResImageBean res, Context ctx)
	{
		ResDBService db = ResDBService.getInstance(ctx);
		
		try {
			db.deleteResImage(res);
			BaseFileService.deleteItem(res.resPath());
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public List<ResImageBean> getUnDownloadResList(Context ctx) throws IOException
	{
		ResDBService db = ResDBService.getInstance(ctx);
		return db.getUnDownloadResList();
	}
	
	public void removeDownloadedRes()
	{
		//iterate over a copy to avoid java.util.ConcurrentModificationException
		List<ResImageDownloader> clonedDownloadList = new ArrayList<ResImageDownloader>();
		clonedDownloadList.addAll(downloadList);
		for(int i = 0; i < clonedDownloadList.size(); i++)
		{
			ResImageDownloader rid = clonedDownloadList.get(i);  
			if(rid.is_completed())
				downloadList.remove(rid);
		}		
		clonedDownloadList.clear();
	}
	
	public void clearDownloadList()
	{
		downloadList.clear();
	}
	
	/**
	 * Completed items are removed first, so the bar counts only pending work: with 5 queued and 2
	 * done it runs from 0 to 3. Cancel clears the flag and the list but does not stop the item in
	 * progress; when that item's callback arrives, the run ends without advancing.
	 */
	public void startDownloadList(ProgressDialog progressDialog, final ResBrowserActivity act)
	{
		this.progressDialog = progressDialog;
		
		removeDownloadedRes();
		
		if(this.progressDialog != null)
		{
			progressDialog.setProgress(0);
			progressDialog.setMax(getDownloadListCount());
			progressDialog.setButton(mContext.getText(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					downloading = false;
					getDownloadList().clear();
					
					act.refreshData();
				}
			});
			progressDialog.show();
		}
		
		// Must be set before the first start, because a start that throws calls oneDownloadFailed
		// synchronously and that needs an active run to advance.
		downloading = true;
		currentDLIndex = 0;
		doDownload(currentDLIndex);
	}
	
	/**
	 * An already completed item goes straight to oneDownloadCompleted, and a start that throws
	 * goes to oneDownloadFailed, so neither stalls the chain.
	 */
	private void doDownload(int index)
	{
		if(index >= getDownloadListCount()){
			downloading = false;
			return;
		}
		
		ResImageDownloader downloader = getDownloaderAtIndex(index);
		if(downloader != null && !downloader.is_completed())
		{
			try{
				downloader.setOneByOneDownloadInterface(this);
				downloader.start();
			}
			catch (IOException e) {
				e.printStackTrace();
				oneDownloadFailed(downloader);
			}
		}
		else if(downloader != null) oneDownloadCompleted(downloader);
	}

	@Override
	public void oneDownloadCompleted(ResImageDownloader downloader) {
		ResDBService db = ResDBService.getInstance(mContext);
		try {
			db.updateResImage(downloader.get_image());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(progressDialog != null) 
			progressDialog.setProgress(currentDLIndex+1);
		
		if(downloading){
			currentDLIndex ++;	
			doDownload(currentDLIndex);
		}
		
		//download complete
		if(!downloading)
		{
			if(progressDialog != null)  progressDialog.dismiss();
			
			// Failures of earlier items are shown as a short message. The listener then gets the
			// last completion and allDownloadCompleted right away.
			if(downloadFailedList.size() > 0)
			{
				SHInterfaceUtility.showMessage(mContext, 
						String.format(mContext.getString(R.string.has_some_download_faid), downloadFailedList.size()));
				downloadFailedList.clear();
			}
				
			if(oneByOneDownloadInterface != null)
			{
				oneByOneDownloadInterface.oneDownloadCompleted(downloader);
				if(!downloading) oneByOneDownloadInterface.allDownloadCompleted();
			}
		}
	}

	@Override
	public void oneDownloadFailed(final ResImageDownloader downloader) {
		downloadFailedList.add(downloader);
		
		if(downloading){
			currentDLIndex ++;	
			doDownload(currentDLIndex);
		}
		
		if(oneByOneDownloadInterface != null) oneByOneDownloadInterface.oneDownloadFailed(downloader);
		
		//download complete
		if(!downloading)
		{
			if(progressDialog != null)  progressDialog.dismiss();
			
			if(downloadFailedList.size() > 0)
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
				ad.setTitle(R.string.warning);
				ad.setMessage(String.format(mContext.getString(R.string.has_some_download_faid), downloadFailedList.size()));
				ad.setPositiveButton(mContext.getString(R.string.confirm),new DialogInterface.OnClickListener() {
	                
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	clearDownloadList();
						if(oneByOneDownloadInterface != null) oneByOneDownloadInterface.allDownloadCompleted();
		            }
		        });
				ad.show();
				downloadFailedList.clear();
			}
		}			
	}
	
	@Override
	public void allDownloadCompleted() {
		if(oneByOneDownloadInterface != null) oneByOneDownloadInterface.allDownloadCompleted();		
	}	

	public OneByOneDownloadInterface getOneByOneDownloadInterface() {
		return oneByOneDownloadInterface;
	}

	public void setOneByOneDownloadInterface(
			OneByOneDownloadInterface oneByOneDownloadInterface) {
		this.oneByOneDownloadInterface = oneByOneDownloadInterface;
	}
}
