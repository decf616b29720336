/*
 * Singleton service holding three settings injected from property placeholders. When no source
 * defines them, the NAS timeout defaults to 1 and the bit rate to 6400000; version has no default.
 * Setters replace a value for every holder of this bean.
 */
package com.brivomex.print.spring;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AppProperties {

	@Value("${nas.request.timeout:1}")
	private int nasRequestTimeOut;

	@Value("${video.conversion.bit.rate:6400000}")
	private int bitRate;

	@Value("${print.version}")
	private String version;

	public int getNasRequestTimeOut() {
		return nasRequestTimeOut;
	}

	public int getBitRate() {
		return bitRate;
	}

	public String getVersion() {
		return version;
	}

	public void setNasRequestTimeOut(int nasRequestTimeOut) {
		this.nasRequestTimeOut = nasRequestTimeOut;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
