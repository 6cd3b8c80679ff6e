package com.zenmelor.CheckersKingFree;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches decoded bitmaps by resource id. Recycled entries stay keyed until removeAll.
 */
public class bmppool {
	HashMap<Integer, Bitmap> m_hMap = new HashMap<Integer, Bitmap>();
	private Resources m_res;
	private BitmapFactory.Options m_bmpOpt;
	
	// public constructor
	public bmppool(Resources resInstance) {
		m_res = resInstance;
		m_bmpOpt = new BitmapFactory.Options();
		// These options are shared by every decode in the pool.
		m_bmpOpt.inPurgeable = true;
		m_bmpOpt.inInputShareable = true;
	}
	
	// loads the image with the given resource id into the pool returns a valid bitmap
	// if resource fails to load then null is returned
	public Bitmap load(int resId) {
		Bitmap resBmp = m_hMap.get(resId);
		
		// A recycled cached bitmap counts as missing and is decoded again, replacing the map
		// entry.
		if ((null == resBmp) || resBmp.isRecycled()) {
			try {
			    resBmp = BitmapFactory.decodeResource(m_res, resId, m_bmpOpt);
			} catch (OutOfMemoryError e) {
				Log.d("CK", "OOM when loading bitmap id" + resId);
				// Nothing is cached on failure, so the next load retries the decode.
				resBmp = null;
			}

			if (null != resBmp) {
				m_hMap.put(resId, resBmp); 
			}
		}
		
		return resBmp;
	}
	
	// recycles the pooled bitmap with the given resource id if it exists;
	// the entry stays in the pool and is reloaded on the next load.
	public int remove(int resId) {
		Bitmap resBmp = m_hMap.get(resId);
		
		if ((null != resBmp) && !resBmp.isRecycled()) {
			resBmp.recycle();
		}
		
		// Always returns 0.
		return 0;
	}
	
	// remove all the loaded bitmaps in a controlled fashion.
	public int removeAll() {
		Iterator<Map.Entry<Integer, Bitmap>> it = m_hMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Bitmap> itEntry = it.next();
			Bitmap itBmp = itEntry.getValue();
			itBmp.recycle();
		}
		// Clearing after recycling makes later loads decode fresh bitmaps.
		m_hMap.clear();
		
		return 0;
	}
}
