/*
 * One shared instance queues share requests as pairs of network type and request, and sends them
 * strictly one at a time. addSharer enqueues one pair per network and starts sending if idle. next
 * takes the head pair and hands it to a PelreRo sharer built for that type. onUploadComplete
 * reports the result and calls next again. busy stays true while an upload is out, so new requests
 * only join the queue then.
 */
package com.solvalix.lib.sharekit.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrero.diguo.PelreRo;
import com.pelrero.diguo.PelreRoCallback;
import com.pelrero.diguo.PelreRoFactory;
import com.solvalix.lib.sharekit.R;

import java.util.LinkedList;
import java.util.List;

// Shares a photo with a title to several networks in the background, one network after the other, and tells
// the user how each went.
public class SKSharer implements PelreRoCallback {

	private static SKSharer instance = null;
	private Context mContext;
	/**
	 * types and infos are polled together and must stay the same length; one request appears once
	 * for each network it names.
	 */
	private final LinkedList<String> types = new LinkedList<String>();
	private final LinkedList<SKShareInfo> infos = new LinkedList<SKShareInfo>();
	private boolean busy = false;

	public static class SKShareInfo {
		private String photoPath;
		private String title;
		private List<String> shareTypes;

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setShareTypes(List<String> shareTypes) {
			this.shareTypes = shareTypes;
		}
	}

	public static synchronized SKSharer getInstance(Context context) {
		if (instance == null) {
			instance = new SKSharer();
		}
		// The context is replaced on every call, so toasts and new sharers use the latest caller's
		// context.
		instance.mContext = context;
		return instance;
	}

	public void addSharer(SKShareInfo info) {
		for (String type : info.shareTypes) {
			types.add(type);
			infos.add(info);
		}
		if (!busy) {
			next();
		}
	}

	private void next() {
		// When the queue is empty, busy turns false, so the next addSharer starts sending again.
		busy = !types.isEmpty();
		if (busy) {
			String type = types.poll();
			SKShareInfo info = infos.poll();
			Toast.makeText(mContext, String.format(mContext.getString(R.string.sharing_to_xxx), type), Toast.LENGTH_SHORT).show();
			PelreRo sharer = new PelreRoFactory(mContext, type, this).getInstance();
			sharer.sendPhoto(info.photoPath, info.title);
		}
	}

	@Override
	public void onUploadComplete(String shareResult, String shareType, int uploadStatus) {
		// An uploadStatus of 0 counts as success, and any other value as failure.
		int message = uploadStatus == 0 ? R.string.share_success : R.string.share_fail;
		Toast.makeText(mContext, String.format(mContext.getString(message), shareType), Toast.LENGTH_SHORT).show();
		next();
	}

	@Override
	public void onLogoutComplete(int logoutStatus, String shareType) {
	}

	@Override
	public void onLoginComplete(int loginStatus, String shareType, Bundle values) {
	}

	@Override
	public void onUploadStatus(String shareResult, String shareContent, int uploadStatus) {
	}

	@Override
	public void onFriendFriendsListSuccess(String userName, String type) {
	}

	@Override
	public void onFriendFriendsListFail(String error, String type) {
	}
}
