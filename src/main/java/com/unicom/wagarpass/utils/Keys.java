/*
 * Holds constant strings for a partner ID, a seller account and an RSA private and public key,
 * which other code reads directly; the class declares no methods.
 */
package com.unicom.wagarpass.utils;

public final class Keys {
	
	//合作伙伴ID
	public static final String DEFAULT_PARTNER = "";
	
	//卖家支付宝账号
	public static final String DEFAULT_SELLER = "";
	
	//RSA私钥
	public static final String PRIVATE = "";
	
	//RSA公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
