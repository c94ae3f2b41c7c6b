/*
 * Runs MainActivity.startDownload on an AsyncTask background thread with the list and
 * must-download flag given to the constructor. The execute parameters are ignored, and the result
 * is always null.
 */
package com.raldeto.util;

import android.os.AsyncTask;

import com.raldeto.king.MainActivity;

import java.util.ArrayList;

public class DownloadTask extends AsyncTask<String, Integer, Integer>{
	
	private MainActivity context;
	private ArrayList downloadResList;
	private boolean isMustDownload;

	public DownloadTask(MainActivity context, ArrayList downloadResList, boolean isMustDownload) {
		this.context = context;
		this.downloadResList = downloadResList;
		this.isMustDownload = isMustDownload;
	}

	@Override
	protected Integer doInBackground(String... params) {
		context.startDownload(downloadResList, isMustDownload);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
