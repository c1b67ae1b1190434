/*
 * Starts BrowserTasks and tracks them in two static maps keyed by the task itself. mSet holds
 * tasks from startDownload, and cancel, cancelAll and isRunning act on it. mNoLimitSet holds tasks
 * from startDownloadNoLimit, and only its own result listener removes them. Each start first
 * cancels any equal task found in mSet, then installs the matching result listener so the task
 * leaves its map on completion. The task executes only when a network is online; otherwise it is
 * told there is no connection.
 */
package com.academy.coupling.core.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.academy.coupling.core.network.protocol.ResultCode;
import com.academy.coupling.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MBrowserTaskManager {
	
	static HashMap<BrowserTask<?>, BrowserTask<?>> mSet = new HashMap<BrowserTask<?>, BrowserTask<?>>();
	static HashMap<BrowserTask<?>, BrowserTask<?>> mNoLimitSet = new HashMap<BrowserTask<?>, BrowserTask<?>>();
	
	public static void startDownload(BrowserTask<?> _task) {
		cancel(_task);
		
		setOnClickListener(_task);

		_task.setResultListener(resultListener);
		mSet.put(_task, _task);
		if (checkNetwork(_task.getContext(), _task)) {
			_task.execute();
		}
	}

	public static void startDownloadNoLimit(BrowserTask<?> _task) {
		// cancel looks only in mSet, so an equal task already held in mNoLimitSet is not cancelled
		// here.
		cancel(_task);
		
		setOnClickListener(_task);

		_task.setResultListener(noLimitResultListener);
		mNoLimitSet.put(_task, _task);
		if (checkNetwork(_task.getContext(), _task)) {
			_task.execute();
		}
	}
	
	/**
	 * Pending or running tasks are cancelled with interruption and their progress bar is
	 * destroyed; finished ones are simply dropped from mSet.
	 */
	public static void cancel(BrowserTask<?> _task) {
		BrowserTask<?> task = mSet.remove(_task);
		if (task != null) {		
			Logger.i("--------cancel------------");
			switch (task.getStatus()) {
				case RUNNING:
				case PENDING:	
					task.cancel(true);
					task.destroyProgressBar();
					break;
				default:
					break;
			}			
		}
	}
	
	/**
	 * Cancels only RUNNING tasks, then clears mSet so none stay tracked; mNoLimitSet is not
	 * touched.
	 */
	public static void cancelAll() {
		if (mSet.isEmpty()) {
			return;
		}
		synchronized (mSet) {
			Set<BrowserTask<?>> set = mSet.keySet();
			if (set != null) {
				Iterator<BrowserTask<?>> it = set.iterator();
				if (it != null) {
					BrowserTask<?> _task = null;
					while (it.hasNext()) {
						_task = it.next();
						if (_task != null) {
							if (_task.getStatus() == AsyncTask.Status.RUNNING) {
								_task.cancel(true);
								Logger.d("cancelAll _task=" + _task);
							}
						}
					}
				}
			}
			mSet.clear();
		}
	}
	
	public static boolean isRunning(BrowserTask<?> _task) {
		BrowserTask<?> task = mSet.get(_task);
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			// True only for a tracked task that is running and has not been cancelled.
			return task.isCancelled() ? false : true; 
		}
		
		return false;
	}
	
	static OnBrowserResultListener resultListener = new OnBrowserResultListener() {
		
		@Override
		public void onResultSucess(int requestId, BrowserTask<?> task) {
			Logger.d("onResultSucess " + task);
			mSet.remove(task);
		}
		
		@Override
		public void onResultFail(int errCode, BrowserTask<?> task) {
			Logger.d("onResultFail " + task);
			// The session error cancels every limited task instead of just this one.
			if (errCode == ResultCode.SESSION_ERROR) {
				cancelAll();
			} else {
				mSet.remove(task);
			}
		}
	};

    static OnBrowserResultListener noLimitResultListener = new OnBrowserResultListener() {

        @Override
        public void onResultSucess(int requestId, BrowserTask<?> task) {
            Logger.d("onResultSucess " + task);
            mNoLimitSet.remove(task);
        }

        @Override
        public void onResultFail(int errCode, BrowserTask<?> task) {
            Logger.d("onResultFail " + task);
            mNoLimitSet.remove(task);
        }
    };
	
	static DialogInterface.OnClickListener mListener = null;
	
	/**
	 * Receives the task as a DialogInterface.OnClickListener, so BrowserTask must implement that
	 * interface; the field keeps the most recently started task.
	 */
	private static void setOnClickListener(DialogInterface.OnClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * Online means the active network is both available and connected. A connection other than
	 * Wi-Fi is only logged, not refused.
	 */
	private static boolean checkNetwork(Context _context, BrowserTask<?> _task) {
		if (NetworkCheck.isOnline(_context)) {
			if (!NetworkCheck.wifiAvail(_context)) {
				Logger.d("3G연결");
			}
			
			return true;
		} else {
			if (_task != null)
				_task.notifyNoConnect();
			
			return false;
		}
	}

}
