/*
 * Loads bitmaps from URLs on a five-thread pool and caches them in memory under soft references
 * keyed by URL. loadBitmap returns a still-cached bitmap at once; otherwise it returns null, and
 * once the download finishes it hands the bitmap to the callback on the handler's thread.
 */
package com.adsmogo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageBitmapLoader {

	// 放置到内存缓存当中，提高存取速度
	public Map imageCacheBitmap = Collections.synchronizedMap(new HashMap());

	/**
	 * Up to five downloads run at once; further requests wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the creating thread; callbacks are posted through it.
	 */
	final Handler handler = new Handler();

	public AsyncImageBitmapLoader() {
	}

	/**
	 * 根据imagePath返回Bitmap对象
	 * 
	 * @param imagePath
	 *            图片的path
	 * @return 返回加载的Bitmap
	 * */
	public Bitmap loadBitmap(final String imagePath, // 图片路径
			final ImageBitmapCallback callback) // 回调接口
	{

		// 如果在内存中存在的话
		if (imageCacheBitmap.containsKey(imagePath)) {
			SoftReference softReference = (SoftReference) imageCacheBitmap
					.get(imagePath);
			// A soft reference the collector has cleared falls through to a fresh download, which
			// then replaces the entry.
			if (softReference.get() != null) {
				// 返回cache中缓存上次取出的Bitmap
				return (Bitmap) softReference.get();
			}
		} else {
			imageCacheBitmap.remove(imagePath);
		}

		// 设置到线程池，等待执行
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// 先加载Bitmap
					final Bitmap bitmap = loadImageBitmapFromUrl(imagePath);
					// 放入cache中,注意使用SoftReference对象重新包装一次
					imageCacheBitmap.put(imagePath, new SoftReference(bitmap));
					// 通知handler，将加载后的bitmap返回给对象处理
					handler.post(new Runnable() {
						public void run() {
							callback.imageBitmapLoaded(bitmap);
						}
					});
				} catch (Exception e) {
					// Because the task was passed to submit, this exception is kept in the
					// returned Future, which is discarded, so on failure the callback is never
					// called.
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	/**
	 * 直接根据imageUrl 来进行bitmap 的返回处理
	 * */
	protected Bitmap loadImageBitmapFromUrl(String imageUrl) {
		try {
			URL aURL = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// Decoding reads through FlushedInputStream so that skips inside the image data run to
			// completion.
			Bitmap bm = BitmapFactory.decodeStream(new FlushedInputStream(bis));
			bis.close();
			is.close();
			conn.disconnect();
			return bm;
		} catch (Exception e) {
			L.e(AdsMogoUtil.ADMOGO, "AsyncImageBitmapLoader loader bitmap err",
					e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * skip 在底层流一次跳不过去时逐字节读取，直到跳够或到达流末尾
	 */
	class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			// A network stream may skip fewer bytes than asked, even zero, and a zero skip falls
			// back to reading one byte. For n = 100 with a first skip of 0, one byte is read, the
			// total becomes 1, and the loop asks to skip 99. The result is below n only at end of
			// stream.
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int myByte = read();
					if (myByte < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	// ImageBitmapCallback 回调接口
	public interface ImageBitmapCallback {
		public void imageBitmapLoaded(Bitmap imageDrawable);
	}
}
