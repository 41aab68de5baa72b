/*
 * Loads Drawables from URLs on a five-thread pool and caches them in memory under soft references
 * keyed by URL. loadDrawable returns a cached drawable right away, or else returns null and later
 * delivers the loaded drawable to the callback on the handler's thread.
 */
package com.adsmogo.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	// 放置到内存缓存当中，提高存取速度
	public Map imageCache = Collections.synchronizedMap(new HashMap());

	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	final Handler handler = new Handler();

	public AsyncImageLoader() {
	}

	/**
	 * 根据imagePath返回Drawable对象
	 * 
	 * @param imagePath
	 *            图片的path
	 * @return 返回加载的Drawable
	 * */
	public Drawable loadDrawable(final String imagePath, // 图片路径
			final ImageCallback callback) // 回调接口
	{

		// 如果在内存中存在的话
		if (imageCache.containsKey(imagePath)) {
			SoftReference softReference = (SoftReference) imageCache
					.get(imagePath);
			// A cleared soft reference counts as a miss, and the image is downloaded again.
			if (softReference.get() != null) {
				// 返回cache中缓存上次取出的Drawable
				return (Drawable) softReference.get();
			}
		} else {
			imageCache.remove(imagePath);
		}

		// 设置到线程池，等待执行
		executorService.submit(new Runnable() {
			public void run() {
				try {
					// 先加载Drawable
					final Drawable drawable = loadImageFromUrl(imagePath);
					// 放入cache中,注意使用SoftReference对象重新包装一次
					imageCache.put(imagePath, new SoftReference(drawable));
					// 通知handler，将加载后的drawable返回给对象处理
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(drawable);
						}
					});
				} catch (Exception e) {
					// Because the task was passed to submit, this exception stays in the discarded
					// Future and the callback is never called.
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				// The second argument is a source name, not a file read from disk; the stream is
				// closed in the finally block whether decoding succeeds or not.
				return Drawable.createFromStream(in, "image.png");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ImageCallback 回调接口
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}
