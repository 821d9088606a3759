/*
 * Signs request parameters. httpRequestTime is added to the map, the values are joined in
 * ascending key order, SIGN_KEY is appended, and the MD5 from BasicTool.getMd5 is stored under
 * "melreToSign". addParamsSignedMD5 writes the signature into the caller's map. getSignedParams
 * instead returns a sorted copy that carries the signature.
 */
package com.melreto.social.utils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapSignUtil {

	/**
	 * 签名用的密钥
	 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * 对map的key值进行排序，返回Map
	 * @param map
	 * @return
	 */
	public static Map<String, Object> sortMapByKey(Map<String,Object> map){
		if(map == null || map.isEmpty()){
			return null;
		}
		// Keys are ordered by String.compareTo, that is by UTF-16 code unit, so "Z" sorts before
		// "a"; a null key would throw.
		Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
		sortMap.putAll(map);
		return sortMap;
	}

	/**
	 * 处理业务参数处理签名
	 * @param signedParams
	 */
	public static void addParamsSignedMD5(Map<String, Object> signedParams) {
		if (signedParams == null){
			signedParams = new HashMap<>();
		}
		signedParams.put("httpRequestTime", System.currentTimeMillis());
		Map<String, Object> sortMap = sortMapByKey(signedParams);
		StringBuilder signTemp = new StringBuilder();
		// Only values are joined, with no keys or separators; for example {b=2, a=1,
		// httpRequestTime=T} sorts as a, b, httpRequestTime and gives "12T".
		for (String key : sortMap.keySet()) {
			signTemp.append(sortMap.get(key));
		}
		// The signature goes into the original map, not sortMap, so the caller's map ends up
		// holding both httpRequestTime and melreToSign.
		signedParams.put("melreToSign", BasicTool.getMd5(signTemp.toString() + SIGN_KEY));
	}

	public static Map<String, Object> getSignedParams(Map<String, Object> signedParams) {
		if (signedParams == null){
			signedParams = new HashMap<>();
		}
		signedParams.put("httpRequestTime", System.currentTimeMillis());
		Map<String, Object> sortMap = sortMapByKey(signedParams);
		StringBuilder signTemp = new StringBuilder();
		for (String key : sortMap.keySet()) {
			signTemp.append(sortMap.get(key));
		}
		// Here the signature is put into the sorted copy that is returned; the input map gains
		// httpRequestTime but not the signature.
		sortMap.put("melreToSign", BasicTool.getMd5(signTemp.toString() + SIGN_KEY));
		return sortMap;
	}

	static class MapKeyComparator implements Comparator<String> {

		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}
}
