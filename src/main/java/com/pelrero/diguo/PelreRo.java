package com.pelrero.diguo;

import android.content.Context;
import android.content.Intent;

import com.aetrion.flickr.FlickrException;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONException;
import org.xml.sax.SAXException;

import twitter4j.TwitterException;

public interface PelreRo {

    /**
     * PelreRo login to share platform
     * 
     * @param context
     * @return
     *      @true    The method was executed successfully
     *      @false   There was an error
     */
    public boolean login(Context context);
    
    /**
     * PelreRo logout of share platform
     * 
     * @return
     *      @true   The method was executed successfully
     *      @false    There was an error
     */
    public boolean logout(Context context);
    
    /**
     * PelreRo upload status to share platform
     * 
     * @param string status
     * 
     * @return
     *      @true   The method was executed successfully
     *      @false    There was an error
     */
    public boolean uploadStatus(Context context, String message);
    
    /**
     * PelreRo upload photo to share platform
     * 
     * @param string imagePath, @param String message
     * 
     * @return
     *      @true   The method was executed successfully
     *      @false    There was an error
     */
    public boolean sendPhoto(String imagePath, String message);
    
    /**
     * PelreRo find a friends by user-friendList of share platform
     * 
     * @return
     *      @List<String> All friends's Id
     */
    public List<String> findFriends() throws MalformedURLException, IOException, JSONException, FacebookError, TwitterException, SAXException, FlickrException;
    
    public void getUserId() throws MalformedURLException, IOException, JSONException, FacebookError;
    
    /**
     * PelreRo getShareType method is to get the type that the class solve
     * 
     * @return 
     *      @String sharetType
     */
    public String getShareType();
    
    /**
     * PelreRo authorizeCallback method handles the activity result of a login
     * 
     * @return 
     *      @boolean whether the result was handled
     */
    public boolean authorizeCallback(int requestCode, int resultCode, Intent data);
    
    /**
     * PelreRo verifytheNetWork,to verify the Internet is connection
     * 
     * @return
     *      @true  The Internet was connection
     *      @false   There was an no Internet
     */
    public boolean verifytheNetWork();
    
    /**
     * didConfiguration,to verify current platform has a account
     * 
     * @return
     *      @true  An account is configured
     *      @false   No account is configured
     */
    public boolean didConfiguration();
    
    /**
     * didSendConfiguration,to verify current platform is selected for sending
     * 
     * @return
     *      @true  The platform is selected for sending
     *      @false   The platform is not selected for sending
     */
    public boolean didSendConfiguration();
    
    /**
     * setSendConfiguration,to change whether current platform is selected for sending
     * 
     * @param sendConfig
     */
    public void setSendConfiguration(boolean sendConfig);
}
