/*
 * Downloads game resources from the CDN into the game path using a three-thread pool. batch takes
 * a list either as the mandatory queue or as the normal queue, then submits up to three paths per
 * round and waits on a latch for each round. advanceDownload can move paths into the priority
 * queue meanwhile, so they go in a later round. Each worker calls download, counts successes and
 * records them through YAPlatform, reporting progress only for mandatory batches. The queues,
 * counters and flags are static and shared by all callers.
 */
package com.raldeto.util;

import com.raldeto.king.YAPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadUtil {

	private static ExecutorService downloadExecutorService;
	private static ArrayList<String> normalDownloadList = new ArrayList<String>();
	private static ArrayList<String> advanceDownloadList = new ArrayList<String>();
	/**
	 * Successful downloads in the current batch; batch resets it, and worker threads increment it.
	 */
	private static AtomicInteger downloadCount = new AtomicInteger();
	public static int downloadTotalCount;
	private static boolean isMustDownload;
	/**
	 * Set to true at batch start and cleared by any failing worker or by an exception in batch.
	 */
	private static boolean isAllDownloaded;
	private static final int DOWNLOAD_THREAD_NUM = 3;

	static {
		downloadExecutorService = ThreadUtil.buildDownloadBatchThreadPool(DOWNLOAD_THREAD_NUM);
	}

	/**
	 * A path already in the priority queue is left as it is, so it is never added twice; batch
	 * takes it in a later round.
	 */
	public static void advanceDownload(String resPath) {
		// 先从普通下载列表中移除，然后添加到优先下载列表中
		if (normalDownloadList.contains(resPath)) {
			normalDownloadList.remove(resPath);
			advanceDownloadList.add(resPath);
		} else if (!advanceDownloadList.contains(resPath)) {
			advanceDownloadList.add(resPath);
		}
		LogUtil.info("advanceDownload size:" + advanceDownloadList.size());
	}

	public static boolean batch(ArrayList downloadResList, boolean isMustDownload) {
		downloadCount.set(0);
		downloadTotalCount = downloadResList.size();
		DownloadUtil.isMustDownload = isMustDownload;
		isAllDownloaded = true;
		try {
			if (isMustDownload) {
				// The caller's list itself becomes the priority queue, so its elements are removed
				// from it as they are submitted.
				advanceDownloadList = downloadResList;
			} else {
				normalDownloadList = downloadResList;
				// 去掉普通下载队列中已经在优先下载队列中的资源
				downloadResList.removeAll(advanceDownloadList);
				// Tops the priority queue up to three entries from the normal queue.
				normalToAdvanceDownloadList();
			}
			int batchSize = advanceDownloadList.size();
			while (batchSize > 0) {
				// Caps each round at the pool size; for example, 7 mandatory paths give rounds of
				// 3, 3 and 1.
				if (batchSize >= DOWNLOAD_THREAD_NUM) {
					batchSize = DOWNLOAD_THREAD_NUM;
				}
				CountDownLatch latch = new CountDownLatch(batchSize);
				for (int i = 0; i < batchSize; i++) {
					String resPath = advanceDownloadList.remove(0);
					DownloadWorker worker = new DownloadWorker(latch, resPath);
					downloadExecutorService.submit(worker);
				}
				batchSize = advanceDownloadList.size();
				// For normal batches the next round is refilled from the normal queue only after
				// any priority paths added meanwhile.
				if (!isMustDownload) {
					normalToAdvanceDownloadList();
					batchSize = advanceDownloadList.size();
				}
				// Waits for this round's workers before the next round starts, so this method
				// keeps at most three downloads running.
				latch.await();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isAllDownloaded = false;
		}
		LogUtil.info("Download file is all done");
		// False when a download failed or the wait was interrupted.
		return isAllDownloaded;
	}

	/**
	 * Returns true only when a 200 response was fully copied into a file under gamePath.
	 */
	public static boolean download(String resPath) {
		String path;
		FileOutputStream output = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		boolean downloadFlag = false;
		String resourceUrl = CommonUtil.getCdnUrl() + "/" + resPath.trim();
		try {
			String fileUpdateTxt = CommonUtil.gamePath;
			// The directory part is the text between the first and last slash; for example,
			// h5/res/img/a.png gives res/img and is saved under gamePath/res/img.
			int trimStartIndex = resPath.indexOf("/") + 1;
			int trimEndIndex = resPath.lastIndexOf("/");
			// With at most one slash the file goes straight into gamePath, and index.html or
			// manifest.json are fetched from the CDN root instead of the given path.
			if (trimStartIndex >= trimEndIndex) {
				if (resPath.contains("index.html")) {
					resourceUrl = CommonUtil.getCdnUrl() + "/index.html";
				} else if (resPath.contains("manifest.json")) {
					resourceUrl = CommonUtil.getCdnUrl() + "/manifest.json";
				}
			} else {
				fileUpdateTxt += "/" + resPath.substring(trimStartIndex, trimEndIndex);
			}
			// 开启鉴权时，图片资源使用带时间和哈希的地址
			if (CommonUtil.isOpenAuth()) {
				if (resourceUrl.indexOf(".png") >= 0 || resourceUrl.indexOf(".jpg") >= 0) {
					String cdnURL = CommonUtil.getCdnUrl();
					String gameName = CommonUtil.getGameName();
					String authTime = CommonUtil.getCdnTime();

					// For example, a CDN URL of host/g/h5 and file res/a.png become
					// host/T/H/g/h5/res/a.png, where T is the auth time and H the hash of the time
					// and the path.
					String filePath = "/" + gameName + "/h5" + resourceUrl.replace(cdnURL, "");

					String md5 = CommonUtil.getMh5hash(authTime, filePath);
					String[] temp = cdnURL.split(gameName + "/h5");
					resourceUrl = temp[0] + authTime + "/" + md5 + filePath;
				}
			}
			URL url = new URL(resourceUrl);

			conn = (HttpURLConnection) url.openConnection();
			// Connect and read each give up after 30 seconds; the timeout surfaces as an
			// exception, and the result is false.
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestMethod("GET");
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				is = conn.getInputStream();
				if (is != null) {
					// The file name is the last segment of the final URL.
					path = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
					File fileDir = new File(fileUpdateTxt);
					File file = new File(fileUpdateTxt, path);
					// A file whose canonical path falls outside gamePath is not written, which
					// leaves output null and the result false.
					if (isInsideDir(new File(CommonUtil.gamePath), file)) {
						if (!fileDir.exists()) {
							fileDir.mkdirs();
						}

						output = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len;
						while ((len = is.read(buffer)) != -1) {
							output.write(buffer, 0, len);
						}
					}
				}
				if (output != null) {
					output.flush();
					output.close();
					downloadFlag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams and the connection are released on every path, including after exceptions.
			try {
				if (is != null) is.close();
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
		}
		LogUtil.info(String.format("download:%s:%s", resourceUrl, "" + downloadFlag));
		return downloadFlag;
	}

	/**
	 * Appending the separator stops a sibling such as gamePath2 from matching the prefix, and
	 * canonical paths resolve dot segments first.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Moves entries from the head of the normal queue until the priority queue holds three or the
	 * normal queue is empty; for example, 1 priority and 5 normal entries move 2.
	 */
	private static void normalToAdvanceDownloadList() {
		int advanceSize = advanceDownloadList.size();
		if (advanceSize < DOWNLOAD_THREAD_NUM) {
			int subCount = DOWNLOAD_THREAD_NUM - advanceSize;
			int normalSize = normalDownloadList.size();
			if (normalSize > 0) {
				subCount = normalSize < subCount ? normalSize : subCount;
				for (int i = 0; i < subCount; i++) {
					String resPath = normalDownloadList.remove(0);
					advanceDownloadList.add(resPath);
				}
			}
		}
	}

	/**
	 * One task per path; it reads the static counters and flags of the batch currently running.
	 */
	static class DownloadWorker implements Runnable {

		private CountDownLatch latch;
		private String resPath;

		DownloadWorker(CountDownLatch latch, String resPath) {
			this.latch = latch;
			this.resPath = resPath;
		}

		@Override
		public void run() {
			boolean downloadFlag = download(resPath);
			if (downloadFlag) {
				downloadCount.incrementAndGet();
				// Only successful paths are recorded, together with the batch's mandatory flag.
				YAPlatform.writeDownloadContent(resPath, isMustDownload);
				if (isMustDownload) {
					// Progress is the running success count across the batch.
					YAPlatform.updateProgress(downloadCount.get());
				}
			} else {
				isAllDownloaded = false;
			}
			// Every finished worker counts the latch down, so a failed download ends its batch too.
			latch.countDown();
			LogUtil.info("downloadCount:" + downloadCount + "/" + downloadTotalCount);
		}
	}
}
