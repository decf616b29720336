/*
 * Checks both clean-up jobs of ScheduledConfig by calling them directly instead of waiting for
 * their schedule: each test backdates one file by two days, leaves a second one fresh, runs the
 * job, and asserts that only the first is gone.
 */
package com.brivomex.print.spring;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;

/** The clean-up schedules remove what is over a day old and keep the rest. */
@SpringJUnitWebConfig(WebConfig.class)
class ScheduledConfigTest {

	/**
	 * Two days in milliseconds (2 × 86,400,000).
	 */
	private static final long TWO_DAYS = 2 * 86400000L;

	@Autowired
	private ScheduledConfig scheduledConfig;

	private static File file(String folder, String name, long age) throws IOException {
		File file = new File(folder, name);
		file.createNewFile();
		// Age is simulated by backdating the modification time, so an age of 0 gives a file
		// stamped with the current time.
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	@Test
	void removesOldMp4Files() throws Exception {
		File old = file(PropertyConfig.TEMP_FOLDER, "old-clip.mp4", TWO_DAYS);
		File recent = file(PropertyConfig.TEMP_FOLDER, "recent-clip.mp4", 0);
		scheduledConfig.deleteMp4FilesFromTemp();
		assertFalse(old.exists());
		// delete() returns true only if the file still existed, so this one call checks that the
		// file was kept and also removes it for later runs.
		assertTrue(recent.delete());
	}

	@Test
	void removesOldUploadSpoolFiles() throws Exception {
		// The upload folder comes from the system property named by
		// AbstractWebInitializer.LOCATION, so that property must be set before this test runs.
		String tmp = System.getProperty(AbstractWebInitializer.LOCATION);
		File old = file(tmp, "old-upload.tmp", TWO_DAYS);
		File recent = file(tmp, "recent-upload.tmp", 0);
		scheduledConfig.deleteMultipartConvertFiles();
		assertFalse(old.exists());
		assertTrue(recent.delete());
	}
}
