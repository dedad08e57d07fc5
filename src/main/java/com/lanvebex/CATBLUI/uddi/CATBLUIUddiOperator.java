package com.lanvebex.CATBLUI.uddi;

/**
 * A UDDI operator of the operator list: its name and its inquiry URL.
 */
public class CATBLUIUddiOperator {

	private String name;
	private String inquiryUrl;

	public CATBLUIUddiOperator(String name, String inquiryUrl) {
		this.name = name;
		this.inquiryUrl = inquiryUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInquiryUrl() {
		return inquiryUrl;
	}

	public void setUrl(String inquiryUrl) {
		this.inquiryUrl = inquiryUrl;
	}
}
