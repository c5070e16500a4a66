/*
 * Forwards game-side requests for sharing, rating, support, phone number, account switching and
 * assorted views to the SelriFen singleton, posting most of them to the caller's Activity UI
 * thread. Callers reach the single instance through getInstance and pass arguments as an untyped
 * Object varargs array that each method reads by position. The share and rating methods store the
 * callback found at position 1 in a field, so a later call of the same kind replaces the stored
 * callback.
 */
package com.zenvovo.platform.android.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.selrifen.v5.SelriFen;

import org.json.JSONObject;

public class ZenvovoCustomManagerImpl {

	/**
	 * Resolves to the runtime class name, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getName();
	
	/**
	 * Shared by both share methods; whichever of them ran last owns this field.
	 */
	protected IZenvovoCallBack<String> shareCallBack;
	protected IZenvovoCallBack<JSONObject> ratingCallBack;

	private static ZenvovoCustomManagerImpl mInstance;
	/**
	 * The outer null test skips locking once the instance exists; the inner test under the class
	 * lock stops two threads that both saw null from building two instances.
	 */
	public static ZenvovoCustomManagerImpl getInstance() {
		if(mInstance==null){
			synchronized (ZenvovoCustomManagerImpl.class) {
				if(mInstance==null){
					mInstance =new ZenvovoCustomManagerImpl();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Only logs; the arguments are not read.
	 */
	public void functionTest(final Activity cxt,  Object... params) {
		Log.e(TAG,"functionTest invoke:");
	}
	
	public void inviteFacebookFriends(final Activity cxt,  Object... params) {
		Log.e(TAG,"inviteFacebookFriends invoke:");
		cxt.runOnUiThread(new Runnable() {		
			@Override
			public void run() { 
			}
		});
	}

	public void shareScreenFacebook(final Activity cxt,  final Object... params) {
		Log.e(TAG,"shareScreenFacebook invoke: params--"+params);
		// Position 0 is the share content, turned into text with toString, and position 1 is the
		// callback; with a null array or fewer than two entries it returns before storing
		// anything, so an earlier callback stays in place.
		if(params==null || 2>params.length){
			return;
		}
		// A position-1 object that is not an IZenvovoCallBack throws ClassCastException here on
		// the calling thread, before anything is posted.
		shareCallBack = (IZenvovoCallBack<String>) params[1];

		cxt.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				// params[0] is read only when the UI thread runs this task, and a null element
				// there throws inside the runnable.
				SelriFen.getInstance().shareScreenFacebook(params[0].toString());
			}
		});
	}

	public void shareScreenMessenger(final Activity cxt,  final Object... params) {
		Log.e(TAG,"shareScreenMessenger invoke:");
		// Same two-argument rule as shareScreenFacebook; the shared callback field is overwritten
		// before the post.
		if(params==null || 2>params.length){
			return;
		}
		shareCallBack = (IZenvovoCallBack<String>) params[1];
		cxt.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				SelriFen.getInstance().shareScreenMessenger(params[0].toString());
			}
		});
	}

	public void showRatingView(final Activity cxt,  final Object... params) {
		Log.e(TAG,"showRatingView invoke");
		cxt.runOnUiThread(new Runnable() {		
			@Override
			public void run() { 
				// Arguments are checked only by catching: a null array, a missing entry or a wrong
				// type throws inside this try, is printed, and the view is not shown.
				try {
					JSONObject jsonObject = (JSONObject) params[0];
					ratingCallBack = (IZenvovoCallBack<JSONObject>) params[1];
					SelriFen.getInstance().showRatingView();
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Like the methods below it, ignores params and only forwards a no-argument call on the UI
	 * thread.
	 */
	public void showSupportView(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				SelriFen.getInstance().showSupportView();
			}
		});
	}

	public void getPhoneNumber(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				SelriFen.getInstance().getPhonenumber();
			}
		});

	}

	public void updatePhoneNumber(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				SelriFen.getInstance().updatePhonenumber();
			}
		});
	}

	public void switchAccount(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().switchAccount();
			}
		});
	}

	public void showNewsView(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().showNewsView();
			}
		});
	}

	public void showEventView(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().showEventView();
			}
		});
	}

	public void showGCView(final Activity cxt,  final Object... params) {
		cxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SelriFen.getInstance().showGCView();
			}
		});
	}

}
