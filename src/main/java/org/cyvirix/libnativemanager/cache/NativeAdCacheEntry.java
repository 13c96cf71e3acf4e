/*
 * Holds one cached native ad together with its creation date.
 */
package org.cyvirix.libnativemanager.cache;

import com.facebook.ads.NativeAd;

import java.util.Date;

/** One cached ad and when it was requested. An entry whose ad was released is invalid. */
public class NativeAdCacheEntry {
	private NativeAd nativeAd;
	private Date createDate;

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public boolean isInvalid() {
		// Only a missing ad makes an entry invalid; the date is not checked.
		return nativeAd == null;
	}
}
