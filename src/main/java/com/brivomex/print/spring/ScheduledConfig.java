/*
 * Two scheduled cleanup jobs delete files of one extension that are over a day old from a temp
 * directory. Each starts a minute after startup and then waits, by default, an hour after each run
 * ends, so runs of one job never overlap. A two-thread scheduled pool is also exposed as an
 * Executor bean.
 */
package com.brivomex.print.spring;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

@Configuration
@EnableScheduling
public class ScheduledConfig {

	private static final Long oneDayInMilliSecs = 86400000L;
	protected static final Logger logger = LogManager.getLogger(ScheduledConfig.class);

	@Bean
	public Executor getScheduledThreadPool() {
		return Executors.newScheduledThreadPool(2);
	}

	@Scheduled(initialDelay = 60000, fixedDelayString = "${videoDeleteCron.delay:3600000}")
	public void deleteMp4FilesFromTemp() throws ApiException {
		File folder = new File(PropertyConfig.TEMP_FOLDER);
		// An exception thrown here is logged by Spring's default handler for repeating tasks, and
		// the job still runs again after the delay.
		if (!folder.exists() || !folder.isDirectory()) {
			throw new ApiException(ApiStatus.BAD_DATA, "Temp Folder not found");
		}
		File[] files = folder.listFiles();
		if (Objects.isNull(files)) {
			return;
		}
		Long fileLastModified = null;
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".mp4")) {
				fileLastModified = file.lastModified();
				// Age check: a file last modified 25 hours ago is 90000000 ms old, above the
				// 86400000 limit, and is deleted; one at 23 hours stays.
				if (System.currentTimeMillis() - fileLastModified > oneDayInMilliSecs) {
					if (!file.delete()) {
						logger.error("Unable to delete the file: " + file.getName());
					}
				}
			}
		}
	}

	@Scheduled(initialDelay = 60000, fixedDelayString = "${multipartDeleteCron.delay:3600000}")
	public void deleteMultipartConvertFiles() throws ApiException {
		String ioTmpDir = System.getProperty(AbstractWebInitializer.LOCATION);
		File folder = new File(ioTmpDir);
		// Only logged, not thrown; listFiles then returns null for a missing path, so the run ends
		// at the null check below.
		if (!folder.exists() || !folder.isDirectory()) {
			logger.error("temp directory doesn't exists");
		}
		File[] files = folder.listFiles();
		if (Objects.isNull(files)) {
			return;
		}
		Long fileLastModified = null;
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".tmp")) {
				fileLastModified = file.lastModified();
				if (System.currentTimeMillis() - fileLastModified > oneDayInMilliSecs) {
					if (!file.delete()) {
						logger.error("Unable to delete multipart files in the temp directory");
					}
				}
			}
		}
	}
}
