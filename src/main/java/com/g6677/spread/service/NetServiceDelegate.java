package com.g6677.spread.service;

// What a NetService tells about its request.
public interface NetServiceDelegate {

	void didReceiveResponse(String responseContent, NetService netService);

	void didFailToReceiveResponse(String errorMessage, NetService netService);

	void didCancelUrlConnectiong(NetService netService);
}
