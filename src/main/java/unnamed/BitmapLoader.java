/*
 * Loads bitmaps by URL through a pipeline of background threads and hands each result to the
 * request's callback. submit first checks the memory cache and answers right away on the caller's
 * thread. Misses go to the cache thread, which tries the disk cache and forwards further misses to
 * four network threads that download, downscale and store the image. Every success or failure
 * becomes a FetchResult on one queue, which a single post thread drains by calling onBitmapLoaded
 * or onLoadFailed. Offline mode turns queued requests into failures, pausing holds back delivery,
 * and release stops all threads and drops the singleton.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.fireworks.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapLoader {

	private static final String CACHE_THREAD_NAME = "cache_fetch";
	private static final String NET_THREAD_NAME = "net_fetch";
	private static final String POST_THREAD_NAME = "post_response";
	
	private static final int NET_THREAD_COUNT = 4;
	private static final int CONNECT_TIMEOUT_MS = 5 * 1000;
	private static final int READ_TIMEOUT_MS = 5 * 1000;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built loader;
	 * release sets it back to null so the next getInstance builds a new loader with new threads.
	 */
	private static volatile BitmapLoader instance;
	
	/**
	 * Static, so it is shared across loaders; each queued request takes the next value as its
	 * order, and no two submits get the same number until the counter wraps.
	 */
	private final static AtomicInteger sequence = new AtomicInteger();

	private final Object pauseLock = new Object();

	// pending requests, first looked up in the cache, then fetched from the network
	private PriorityBlockingQueue<FetchRequest> cacheQueue;
	private PriorityBlockingQueue<FetchRequest> netQueue;
	
	// results waiting to be handed to their callbacks by the post thread
	private LinkedBlockingQueue<FetchResult> resultQueue;

	private BitmapCache bitmapCache;
	
	private CacheFetchThread cacheThread;
	private NetFetchThread[] netThreads;
	private PostThread postThread;
	
	private boolean paused;
	/**
	 * Checked by the fetch threads each time they take a request, so switching it on turns
	 * requests already queued into ExitEarly failures without clearing the queues.
	 */
	private volatile boolean offlineMode;

	/**
	 * The threads start here, so the first getInstance call starts six threads: one cache thread,
	 * four network threads and one post thread.
	 */
	private BitmapLoader() {
		initCacheThread();
		initNetThreads();
		initPostThread();
	}
	
	public static BitmapLoader getInstance() {
		if(instance == null) {
			synchronized (BitmapLoader.class) {
				if(instance == null) {
					instance = new BitmapLoader();
				}
			}
		}
		return instance;
	}
	
	private void initCacheThread() {
		cacheQueue = new PriorityBlockingQueue<FetchRequest>();
		cacheThread = new CacheFetchThread(CACHE_THREAD_NAME);
		cacheThread.start();
	}

	private void initNetThreads() {
		netQueue = new PriorityBlockingQueue<FetchRequest>();
		
		netThreads = new NetFetchThread[NET_THREAD_COUNT];
		for(int i = 0;i != NET_THREAD_COUNT;i++) {
			netThreads[i] = new NetFetchThread(NET_THREAD_NAME + i);
			netThreads[i].start();
		}
	}

	private void initPostThread() {
		resultQueue = new LinkedBlockingQueue<FetchResult>();
		postThread = new PostThread(POST_THREAD_NAME);
		postThread.start();
	}
	
	/**
	 * Until a cache is set, submit sends requests straight to the network queue and downloaded
	 * bitmaps are not stored.
	 */
	public void setBitmapCache(BitmapCache cache) {
		bitmapCache = cache;
	}
	
	/**
	 * A valid memory hit is reported through onBitmapCached on the calling thread and never
	 * reaches the queues. A recycled bitmap found in memory is evicted and treated as a miss. A
	 * null request or null url is dropped with no callback at all.
	 */
	public void submit(FetchRequest request) {
		if (request == null || request.url == null) return;
		if (bitmapCache != null) {
			Bitmap bmp = bitmapCache.getMemoryBitmap(request.url);
			if (bmp != null && !bmp.isRecycled()) {
				request.callback.onBitmapCached(bmp, request.tag);
			} else {
				if (bmp != null) {
					bitmapCache.removeMemoryBitmap(request.url);
				}
				request.order = sequence.getAndIncrement();
				cacheQueue.add(request);
			}
		} else {
			request.order = sequence.getAndIncrement();
			netQueue.add(request);
		}
	}
	
	/**
	 * Going offline also unpauses delivery, so the ExitEarly failures made for queued requests
	 * reach their callbacks instead of waiting in the result queue.
	 */
	public void setOfflineMode(boolean offline) {
		offlineMode = offline;
		if (offline)
			setPaused(false);
	}
	
	/**
	 * Only unpausing wakes the post thread. Pausing takes effect at its next pass through the
	 * loop, so a result it is already blocked on in take is still delivered.
	 */
	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			if(!this.paused) {
				pauseLock.notifyAll();
			}
		}
	}
	
	public void trimCache() {
		if (bitmapCache != null) {
			bitmapCache.trimMemory();
		}
	}
	
	/**
	 * Each quit marks its thread stopped and interrupts it, which breaks the blocking take; the
	 * queues are then cleared so pending requests and results are dropped without callbacks.
	 */
	public void release() {
		synchronized (BitmapLoader.class) {
			cacheThread.quit();
			cacheQueue.clear();
			
			for (int i = 0; i != NET_THREAD_COUNT; i++) {
				netThreads[i].quit();
			}
			netQueue.clear();
			
			postThread.quit();
			resultQueue.clear();
			
			instance = null;
		}
	}
	
	/**
	 * The error text becomes the part after the colon in onLoadFailed, so the callback sees
	 * url:ExitEarly.
	 */
	private void postExitEarly(FetchRequest request) {
		resultQueue.add(new FetchResult(request.url, "ExitEarly", request.callback, request.tag));
	}
	
	/**
	 * Decodes twice: the bounds-only pass fills outWidth and outHeight, calculateInSampleSize
	 * turns them into a sample size, and the second pass decodes the pixels at that size.
	 */
	public static Bitmap decodeSampled(byte[] data, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
	
	/**
	 * Returns 1 when the image already fits the requested size. Worked example: 4000x3000 with a
	 * 500x500 request. The halving loop stops at 4 because 2000/4 is not above 500. Pixels are
	 * then 12,000,000/(4*4) = 750,000 against a cap of 500,000, so the second loop divides once
	 * more, giving 8.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            long totalPixels = width * height / (inSampleSize * inSampleSize);
            long totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Each doubling of the sample size halves both sides, which is why the pixel estimate
            // is divided by four per step.
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 4;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
	
	/**
	 * Second stage; requests arrive here only when submit found a cache set, and the disk cache is
	 * read on this thread.
	 */
	class CacheFetchThread extends Thread {
		private boolean stopped;
		
		CacheFetchThread(String name) {
			super(name);
			setPriority(Thread.MAX_PRIORITY);
		}
		
		public void quit() {
			stopped = true;
			interrupt();
		}
		
		@Override
		public void run() {
			while(true) {
				try {
					FetchRequest request = cacheQueue.take();
					
					if (offlineMode) {
						postExitEarly(request);
						continue;
					}
					
					String url = request.url;
					Bitmap bmp = bitmapCache.getDiskBitmap(url);
					if (bmp != null) {
						// A disk hit is promoted to the memory cache, so the next submit for this
						// url is answered synchronously.
						bitmapCache.putMemoryBitmap(url, bmp);
						resultQueue.add(new FetchResult(request.url, bmp, request.callback, request.tag));
					} else {
						netQueue.add(request);
					}
				} catch (InterruptedException e) {
					// An interrupt without quit is ignored, and the loop goes back to take.
					if (stopped) break;
				}
			}
		}
	}
	
	class NetFetchThread extends Thread {
		private boolean stopped;
		
		NetFetchThread(String name) {
			super(name);
			setPriority(Thread.MAX_PRIORITY);
		}
		
		public void quit() {
			stopped = true;
			interrupt();
		}
		
		@Override
		public void run() {
			while(true) {
				try {
					FetchRequest request = netQueue.take();
					
					if (offlineMode) {
						postExitEarly(request);
						continue;
					}

					long begin = System.currentTimeMillis();
					InputStream inputStream = null;
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
						// Connect and read each give up after five seconds; a timeout arrives as
						// SocketTimeoutException and becomes a failure result.
						connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
						connection.setReadTimeout(READ_TIMEOUT_MS);
						ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
						inputStream = connection.getInputStream();
						// A false result from copyStream and a null decode both produce the same
						// Bitmap Net Fetch Error text.
						if (StreamUtils.copyStream(inputStream,bytesOutputStream)) {
							Bitmap bmp = decodeSampled(bytesOutputStream.toByteArray(), request.width, request.height);
							if (bmp != null) {
								if (bitmapCache != null) {
									// The downscaled bitmap, not the downloaded bytes, is what
									// gets cached and delivered.
									bitmapCache.putBitmap(request.url, bmp);
								}
								resultQueue.add(new FetchResult(request.url, bmp, request.callback, request.tag));
								Logger.debug("FetchTime", "NetFetch Execution time : "
												+ (System.currentTimeMillis() - begin));
							} else {
								resultQueue.add(new FetchResult(request.url,
										"Bitmap Net Fetch Error : " + request.url, request.callback,
										request.tag));
							}
						} else {
							resultQueue.add(new FetchResult(request.url,
									"Bitmap Net Fetch Error : " + request.url, request.callback,
									request.tag));
						}
					} catch(SocketTimeoutException e) {
						resultQueue.add(new FetchResult(request.url, e.toString(), request.callback, request.tag));
					} catch(IOException e) {
						resultQueue.add(new FetchResult(request.url, e.toString(), request.callback, request.tag));
					} catch(OutOfMemoryError e) {
						resultQueue.add(new FetchResult(request.url, e.toString(), request.callback, request.tag));
					} finally {
						if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                Logger.debug("chen", e.toString());
                            }
						}
					}
				} catch (InterruptedException e) {
					if (stopped) break;
				}
			}
		}
	}

	/**
	 * Sole consumer of resultQueue, so callbacks run one at a time on this thread, in the order
	 * results were queued.
	 */
	class PostThread extends Thread {
		private boolean stopped;
		
		PostThread(String name) {
			super(name);
			setPriority(Thread.MAX_PRIORITY);
		}
		
		public void quit() {
			stopped = true;
			interrupt();
		}
		
		@Override
		public void run() {
			while(true) {
				// pause point
				synchronized (pauseLock) {
					// A loop rather than a single wait, so a spurious wakeup or an interrupt
					// without quit goes back to waiting while still paused.
					while (paused) {
						try {
							pauseLock.wait();
						} catch (InterruptedException ex) {
							if (stopped) return;
						}
					}
				}
				
				try {
					FetchResult result = resultQueue.take();
					Bitmap bmp = result.bitmap;
					FetchResult.FetchCallback cb = result.callback;
					// A result carries either a bitmap or an error string, and a null bitmap is
					// treated as failure.
					if (bmp != null) {
						cb.onBitmapLoaded(bmp, result.tag);
					} else {
						cb.onLoadFailed(result.url + ":" + result.error, result.tag);
					}
				} catch (InterruptedException e) {
					if (stopped) break;
				}
			}
		}
	}
}
