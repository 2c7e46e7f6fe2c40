/*
 * Runs an app-promotion handshake with a server and decides which promoted app alert to show.
 * startSpread stores the context and sends a start request. A successful reply triggers follow-up
 * requests for the first launch and for stored display records, parses any update info, and picks
 * one alert by weight. It then notifies observers with "Display". One singleton holds the context,
 * the parsed results and the three NetService instances, so startSpread must run before
 * showNormalAlert or any other call that uses the context.
 */
package com.g6677.spread;

import android.content.Context;

import com.g6677.spread.constance.Constance;
import com.g6677.spread.data.LocalDisplayAppDO;
import com.g6677.spread.data.NormalAlertDO;
import com.g6677.spread.data.UpdateDO;
import com.g6677.spread.observer.NormalAlertObserver;
import com.g6677.spread.service.NetService;
import com.g6677.spread.service.NetServiceDelegate;
import com.g6677.spread.service.PubShareService;
import com.g6677.spread.util.SpreadUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpreadApi implements NetServiceDelegate{
	/**
	 * Created lazily by getInstance; the constructor is private, so every caller shares this
	 * object.
	 */
	private static SpreadApi INSTANCE = null;
	private Context globalCtx;
	private NormalAlertObserver no;
	private boolean preparedToShowAlert;
	/**
	 * Stops a follow-up request from being resent once its success reply has arrived during this
	 * instance's lifetime.
	 */
	private boolean didReceiveDlResponse;
	private boolean didReceiveLocalInfoResponse;
	private NormalAlertDO normalAlertDO;
	private UpdateDO updateDO;
	/**
	 * Kept so the delegate callbacks can tell, by identity, which request a reply belongs to.
	 */
	private NetService commonService;
	private NetService dlSuccessService;
	private NetService localInfoService;
	public NormalAlertDO getNormalAlertDO() {
		return normalAlertDO;
	}
	public boolean isPreparedToShowAlert() {
		return preparedToShowAlert;
	}
	public UpdateDO getUpdateDO() {
		return updateDO;
	}
	public void setUpdateDO(UpdateDO updateDO) {
		this.updateDO = updateDO;
	}
	
	/**
	 * first step to call 
	 * @param ctx
	 */
	public static void startSpread(Context ctx)
	{
		SpreadApi gsManager = SpreadApi.getInstance();
		gsManager.globalCtx = ctx;
		
		gsManager.startRequest();
	}
	
	/**
	 * pattern: must call startRequst() process after process startSpread()
	 */
	public static void showNormalAlert()
	{
		SpreadApi gsManager = SpreadApi.getInstance();
		gsManager.no = new NormalAlertObserver(gsManager.globalCtx);
        gsManager.no.showAlert(gsManager.globalCtx);
	}
	
	public void startRequest()
	{
		//start times are only counted when the backup url is not in use
		if(PubShareService.getInstance().isShoudUseBackupUrl() == false){
			SpreadUtil.countAndSaveStartTimes(globalCtx);
		}
		
		sendEveryTimeStartRequest();
	}
	/**
	 * call after success common service request
	 */
	private void startAdditionalRequest()
	{
		if(SpreadUtil.isAppFirstStarted(globalCtx)){
			if(didReceiveDlResponse == false)
				sendDownloadSuccessRequest();
		}
		List<LocalDisplayAppDO> localInfoList = SpreadUtil.getLocalAppInfoList(globalCtx);
		if(localInfoList != null && localInfoList.size() > 0){
			if(!didReceiveLocalInfoResponse)
				sendLocalDisplayInfoRequest(localInfoList);
		}
	}
	private void sendEveryTimeStartRequest()
	{
		commonService = new NetService();
		commonService.setDelegate(SpreadApi.this);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("action", "start");
		params.put("startTimes", SpreadUtil.getStartTimes(globalCtx));
		String requestUrl = NetService.appendUrlWithParams(NetService.getCommonRequestStringComponent(globalCtx), params);
		commonService.sendHttpRequest(requestUrl,Constance.HTTP_RQUEST_TIME_OUT_INTERVAL);
	}
	
	/**
	 * app download success request
	 */
	private void sendDownloadSuccessRequest()
	{	
		dlSuccessService = new NetService();
		dlSuccessService.setDelegate(SpreadApi.this);
		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("action", "startApp");
		
		String requestUrl = NetService.appendUrlWithParams(NetService.getCommonRequestStringComponent(globalCtx), params);
		dlSuccessService.sendHttpRequest(requestUrl,Constance.HTTP_RQUEST_TIME_OUT_INTERVAL);
	}
	/**
	 * set info when alert show to user
	 */
	private void sendLocalDisplayInfoRequest(List<LocalDisplayAppDO> infoList)
	{
		localInfoService = new NetService();
		localInfoService.setDelegate(SpreadApi.this);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("action", "adsView");
		StringBuffer appIds = new StringBuffer("");
		StringBuffer beginTimes = new StringBuffer("");
		StringBuffer showTimes = new StringBuffer("");
		StringBuffer showType = new StringBuffer("");
		for(int i=0;i<infoList.size();i++){
			LocalDisplayAppDO appDO = infoList.get(i);
			if(i == 0){
				appIds.append(appDO.getAppID());
				beginTimes.append(appDO.getBeginTime());
				showTimes.append(appDO.getShowTimes());
				showType.append(appDO.getShowType());
			}else {
				appIds.append(",");
				appIds.append(appDO.getAppID());
				beginTimes.append(",");
				beginTimes.append(appDO.getBeginTime());
				showTimes.append(",");
				showTimes.append(appDO.getShowTimes());
				showType.append(",");
				showType.append(appDO.getShowType());
			}
		}
		
		params.put("viewAppId", appIds.toString());
		params.put("viewBeginTime", beginTimes.toString());
		params.put("viewShowTimes", showTimes.toString());
		params.put("viewShowTypes", showType.toString());
		
		String requestUrl = NetService.appendUrlWithParams(NetService.getCommonRequestStringComponent(globalCtx), params);	
		localInfoService.sendHttpRequest(requestUrl,Constance.HTTP_RQUEST_TIME_OUT_INTERVAL);
	}
	
	/**
	 * certain timely request is finished,we can then display alerts
	 */
	private void prepareToShowAlerts()
	{
		this.preparedToShowAlert = true;
		PubShareService.getInstance().getObserverable().setHasChanged();
    	PubShareService.getInstance().getObserverable().notifyObservers("Display");
	}
	private NormalAlertDO getNormalAppAlertByPercentFromList(ArrayList<NormalAlertDO> list,int sum)
	{
		if(sum > 0){
			Random r = new Random();
			int absNum = Math.abs(r.nextInt()%sum);
			int randomNum = absNum + 1;
			for(NormalAlertDO appDO : list){
				int minNum = appDO.getMinNumber();
				int maxNum = appDO.getMaxNumber();
				if(randomNum > minNum && randomNum < maxNum+1){
					return appDO;
				}else {
					continue;
				}
			}
		}
		return null;
	}
	private void generateNormaAppAlert(JSONArray list) throws JSONException
	{
		int sum = 0;
		ArrayList<NormalAlertDO> normalList = new ArrayList<NormalAlertDO>();
		for(int i=0;i<list.length();i++){
			JSONObject jsDO = list.getJSONObject(i);
			NormalAlertDO alertDO = new NormalAlertDO();
			if(jsDO.isNull("appID") == false){
				alertDO.setAppID(jsDO.getString("appID"));
				
				if(SpreadUtil.checkApkExist(globalCtx, alertDO.getAppID()))
					continue;
				else if(alertDO.getAppID().equals(SpreadUtil.getAppID(globalCtx))){
					continue;
				}
				
			}
			if(jsDO.isNull("appLocalUrl") == false){
				alertDO.setAppLocalUrl(jsDO.getString("appLocalUrl"));
			}
			if(jsDO.isNull("appName") == false){
				alertDO.setAppName(jsDO.getString("appName"));
			}
			if(jsDO.isNull("appAddress") == false){
				alertDO.setAppAddress(jsDO.getString("appAddress"));
			}
			if(jsDO.isNull("appDesc") == false){
				alertDO.setAppDesc(jsDO.getString("appDesc"));
			}
			if(jsDO.isNull("appVersion") == false){
				alertDO.setAppVersion(jsDO.getString("appVersion"));
			}
			if(jsDO.isNull("appWeight") == false){
				alertDO.setAppWeight(jsDO.getString("appWeight"));
			}
			// The entry's range is (old sum, new sum], which is the window the weighted pick tests
			// against.
			alertDO.setMinNumber(sum);
			sum += Integer.parseInt(alertDO.getAppWeight());
			alertDO.setMaxNumber(sum);
			normalList.add(alertDO);
		}
		// A later alertList entry of type 1 overwrites the pick made by an earlier one.
		normalAlertDO = getNormalAppAlertByPercentFromList(normalList, sum);
	}
	private void handleCommonServiceWithResponse(NetService netService,
			String responseContent) throws JSONException, ParseException 
	{
		JSONObject rootObj = new JSONObject(responseContent);
		//parse update node if exists
		String versionStatus = rootObj.getString("updateStatus");
		boolean needUpdate = false;
		// Only "1" marks an update as needed; any other number leaves updateDO unchanged.
		if(versionStatus != null){
			if(Integer.parseInt(versionStatus) == 1){
				needUpdate = true;
			}
			else 
				needUpdate = false;
		}
		if(needUpdate)
			{
				UpdateDO upDO = new UpdateDO();
				upDO.setUpdateVersion(rootObj.getString("updateVersion"));
				upDO.setUpdateDesc(rootObj.getString("updateVerDesc"));
				upDO.setUpdateAddress(rootObj.getString("updateAppUrl"));
				this.setUpdateDO(upDO);
			}
		//parse server time
		String timeStr = rootObj.getString("serverTime");
		SpreadUtil.saveServerTime(timeStr);
		//insert normal alert if exists		
		// in fact, there may be multi-array,each array containing what kinds of alerts to insert
		JSONArray alertArray = rootObj.getJSONArray("alertList");
		for(int i=0;i<alertArray.length();i++)
		{
			JSONObject alertJSDO = alertArray.getJSONObject(i);
			String alertTypeStr = alertJSDO.getString("alertType");
			int alertType = -1;
			if(alertTypeStr != null) 
				alertType = Integer.parseInt(alertTypeStr);
			
			JSONArray alertList = alertJSDO.getJSONArray("appList");
			if(alertType == 1)
			{
				this.generateNormaAppAlert(alertList);
			}
			
		}
		
		// Runs only after the whole reply has parsed; a JSON error earlier means observers are
		// never told to display.
		prepareToShowAlerts();
	}
	
	private void handleDlServiceWithResponse(NetService netService,
			String responseContent) 
	{
		didReceiveDlResponse = true;
		SpreadUtil.setIsAppFirstStart(false, globalCtx);
	}
	
	private void removePreviousAppInfo()
	{
		List<LocalDisplayAppDO> infoList = SpreadUtil.getLocalAppInfoList(globalCtx);
		List<LocalDisplayAppDO> removeList = new ArrayList<LocalDisplayAppDO>();
		for(LocalDisplayAppDO infoDO : infoList){
			if(infoDO.getAppStartTimes().equals(SpreadUtil.getStartTimes(globalCtx)) == false)
				removeList.add(infoDO);
		}
		for(LocalDisplayAppDO infoDO : removeList)
		{
			if(infoList.contains(infoDO))
				infoList.remove(infoDO);
		}
		SpreadUtil.saveLocalAppInfoList(infoList, globalCtx);
	}
	/**
	 * Runs once the server has taken the display info, clearing records from earlier starts.
	 */
	private void handleLocalInfoServiceWithResponse(NetService netService,
			String responseContent) 
	{
		didReceiveLocalInfoResponse = true;
		removePreviousAppInfo();
	}
	
	@Override
	public void didReceiveResponse(String responseContent, NetService netService) {
		// Any reply whose status is not "1" is ignored. Parse failures are only printed, so no
		// flag changes and no alert is prepared.
		try {
			JSONObject jsonObj = new JSONObject(responseContent);
			boolean status = false;
			String statusStr = jsonObj.getString("status");
			if(statusStr != null)
			{
				if(Integer.parseInt(statusStr) == 1)
				{
					status = true;
				}
				else {
					status = false;
				}
			}
			
			if(status)
			{
				// Follow-up requests are sent before the common reply is parsed, so they go out
				// even if parsing later fails.
				if(netService == commonService){
					startAdditionalRequest();
					handleCommonServiceWithResponse(netService, responseContent);
				}
				else if(netService == dlSuccessService)
				{
					handleDlServiceWithResponse(netService, responseContent);
				}else if(netService == localInfoService)
				{
					handleLocalInfoServiceWithResponse(netService, responseContent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void didFailToReceiveResponse(String errorMessage,
			NetService netService) {
		// Only a failed start request is retried, and just once: the first failure switches to the
		// backup URL and restarts. A second failure, like failures of the follow-up requests, is
		// dropped.
		if(netService == commonService){
			if(PubShareService.getInstance().isShoudUseBackupUrl() == false){
				PubShareService.getInstance().setShoudUseBackupUrl(true);
				this.startRequest();
			}
		}
		
	}
	
	@Override
	public void didCancelUrlConnectiong(NetService netService) {
	}
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized SpreadApi getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new SpreadApi();
		}
		return INSTANCE;
	}
	
	private SpreadApi()
	{
		super();
	}

}
