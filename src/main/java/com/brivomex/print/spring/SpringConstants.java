/*
 * Package names used as component-scan roots. WebConfig scans eight of these; PACKAGE_POJO and
 * PACKAGE_CRON are not in its list, so components placed there are not picked up by that scan.
 */
package com.brivomex.print.spring;

public class SpringConstants {

	public static final String PACKAGE_POJO = "com.brivomex.print.db.pojo";
	public static final String PACKAGE_DAO = "com.brivomex.print.db.dao";

	public static final String PACKAGE_API = "com.brivomex.print.api";
	public static final String PACKAGE_DTO = "com.brivomex.print.dto";
	public static final String PACKAGE_CRON = "com.brivomex.print.cron";
	public static final String PACKAGE_REST = "com.brivomex.print.rest";
	public static final String PACKAGE_WEBAPP = "com.brivomex.print.webapp";
	public static final String PACKAGE_SPRING = "com.brivomex.print.spring";
	public static final String PACKAGE_HELPER = "com.brivomex.print.helper";
	public static final String PACKAGE_MODEL = "com.brivomex.print.model";
}
