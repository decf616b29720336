/*
 * Re-encodes an uploaded WebM video as H.264 MP4 in the temp folder and burns text overlays into
 * the frames with FFmpeg drawtext filters. createFilterText builds one comma-joined filter graph.
 * It holds a series of clock overlays on the bottom row, each showing wall-clock time for one
 * recording segment only while that segment plays, with one row per metadata entry stacked above.
 * Frames pass from the grabber through the filter to the recorder one at a time, and all three are
 * closed quietly at the end.
 */
package com.brivomex.print.util;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.form.StartTimeDuration;
import com.brivomex.print.spring.PropertyConfig;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameFilter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.springframework.web.multipart.MultipartFile;

public class VideoConverter {

    protected static final Logger logger = LogManager.getLogger(VideoConverter.class);

    /**
     * Each text row is font size plus spacing, 35 pixels tall.
     */
    private static final Integer TEXT_FONT_SIZE = 30;
    private static final Integer LINE_SPACING = 5;
    
    /**
     * A relative path, so it is resolved against the process working directory.
     */
    public static final String FONT_FILE_PATH = "./font-files/OpenSans-Bold.ttf";

    public static File convertWebMToMp4(MultipartFile webmFile, Map<String, String> metadata, List<StartTimeDuration> startTimeArray, int bitrate) throws ApiException {
        FFmpegFrameGrabber grabber = null;
        FFmpegFrameRecorder recorder = null;
        FFmpegFrameFilter frameFilter = null;
        try {
            grabber = new FFmpegFrameGrabber(webmFile.getInputStream());
            grabber.start();
            // The name is the upload's name up to its first dot, joined to TEMP_FOLDER by plain
            // string concatenation, so clip.part.webm becomes clip.mp4.
            File mp4File = new File(PropertyConfig.TEMP_FOLDER + webmFile.getOriginalFilename().split("\\.")[0] + ".mp4");
            recorder = new FFmpegFrameRecorder(mp4File, grabber.getImageWidth(), grabber.getImageHeight());
            recorder.setVideoCodecName("libx264");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setVideoOption("preset", "fast");
            recorder.setVideoOption("crf", "18");
            recorder.setVideoBitrate(bitrate);
            recorder.start();

            String filter = createFilterText(FONT_FILE_PATH, metadata,startTimeArray);
            // An empty graph means there are no segments and no metadata to overlay.
            if (filter.isEmpty()) {
                filter = null;
            }

            frameFilter = new FFmpegFrameFilter(filter, grabber.getImageWidth(), grabber.getImageHeight());
            frameFilter.setPixelFormat(grabber.getPixelFormat());
            frameFilter.start();
            Frame frame;
            // Frames are pushed and pulled one at a time until grabFrame returns null at the end
            // of the stream.
            while ((frame = grabber.grabFrame()) != null) {
                frameFilter.push(frame);
                Frame filteredFrame = frameFilter.pull();
                recorder.record(filteredFrame);
            }

            grabber.stop();
            // The recorder is stopped before the file is returned; finally then closes all three,
            // including any still null after an early failure.
            recorder.stop();
            return mp4File;

        } catch (IOException e) {
            logger.error(JsonUtil.serialize(e));
            throw new ApiException(ApiStatus.UNKNOWN_ERROR,"Error while converting the webm file to mp4: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(frameFilter);
            IOUtils.closeQuietly(recorder);
            IOUtils.closeQuietly(grabber);
        }
    }

    public static Double getVideoDurationInSeconds(File mp4File) throws ApiException {
        try {
            FFmpegFrameGrabber mp4Grabber = new FFmpegFrameGrabber(mp4File);
            mp4Grabber.start();
            // getLengthInTime is in microseconds, so 12,500,000 becomes 12.5 seconds.
            double durationInSeconds = mp4Grabber.getLengthInTime()/1000000.0;
            mp4Grabber.stop();
            return durationInSeconds;
        }catch (IOException e) {
            logger.error(JsonUtil.serialize(e));
            throw new ApiException(ApiStatus.UNKNOWN_ERROR,"Error while getting the mp4 duration: " + e.getMessage());
        }
    }

    public static File convertMultipartFileToFile(MultipartFile multipartFile) throws IOException {
        // keep only the file name part so the upload cannot write outside the working directory
        File convertedFile = new File(new File(multipartFile.getOriginalFilename()).getName());
        multipartFile.transferTo(convertedFile);
        return convertedFile;
    }

    /**
     * Segments are laid end to end on the video's timeline, and textVisibilityStartTime is the sum
     * of the earlier durations in seconds. Each start time is moved back by that amount because
     * pts counts from the start of the video. For example, with durations 10 and 20, the first
     * overlay shows from t 0 to 10 based on S1, and the last shows from t 10 onward based on S2
     * minus 10, so it reads S2 at t 10.
     */
    private static String createFilterText(String fontFilePath, Map<String, String> metadata, List<StartTimeDuration> startTimeArray) {
        Integer rowNumber = 1;
        
        String filter = "";

        if (Objects.nonNull(startTimeArray) && !startTimeArray.isEmpty()) {
            Integer textVisibilityStartTime = 0;
            int lastIndex = startTimeArray.size() - 1;

            for (int i = 0; i < startTimeArray.size(); i++) {
                StartTimeDuration timestamp = startTimeArray.get(i);
                String timeFilter;
                ZonedDateTime startTime = timestamp.getStartTime().minusSeconds(textVisibilityStartTime);

                if (i == lastIndex) {
                    // The last segment has no end time, so its clock stays on until the video
                    // ends.
                    timeFilter = addFinalTimeTextFilter(startTime, textVisibilityStartTime, fontFilePath, rowNumber);
                } else {
                    timeFilter = addTimeTextFilter(startTime, textVisibilityStartTime, (textVisibilityStartTime + timestamp.getDuration()), fontFilePath, rowNumber);
                }

                if (filter.isEmpty()) {
                    filter = timeFilter;
                } else {
                    filter += ("," + timeFilter);
                }

                textVisibilityStartTime += timestamp.getDuration();
            }
        }

        if (Objects.isNull(metadata)) {
            return filter;
        }

        // Metadata rows start at 2 even when there are no clock overlays, and they follow the
        // map's iteration order.
        for (String key : metadata.keySet()) {
            rowNumber++;
            String textFilter = addTextFilter(key, metadata.get(key), fontFilePath, rowNumber);
            if (filter.isEmpty()) {
                filter = textFilter;
            } else {
                filter += ("," + textFilter);
            }
        }

        return filter;
    }

    private static String addTextFilter(String key, String value, String fontFilePath, Integer rowNumber) {
        // Row r is drawn r*35 plus 10 pixels above the bottom edge and 50 pixels from the right
        // edge, so row 2 is at y = h-80.
        return "drawtext=fontfile='"+ fontFilePath +"':text='" + escapeText(key + "- "+ value) +"':fontsize="+TEXT_FONT_SIZE+":fontcolor=white:x=(w-text_w-50):y=(h-10-" + ((rowNumber * (TEXT_FONT_SIZE+LINE_SPACING))) + "):box=1:boxcolor=black@0.8: boxborderw=5";
    }
    
    /**
     * Escapes the text for drawtext (backslash, percent), then for the filter's options (backslash,
     * quote, colon), then for the single quotes it stands in within the filter graph.
     */
    private static String escapeText(String text) {
        // For example, 5%:x becomes 5\\%\:x.
        return text.replace("\\", "\\\\").replace("%", "\\%")
                .replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:")
                .replace("'", "'\\''");
    }

    private static String addTimeTextFilter(ZonedDateTime startTime, Integer textVisibilityStartTime, Integer textVisibilityEndTime, String fontFilePath, Integer rowNumber) {
        // The pts localtime expansion adds the elapsed seconds to the given epoch second and
        // formats the result with strftime fields. Milliseconds are dropped by the division by
        // 1000. The colons in the time format and in the zone suffix are escaped so they survive
        // both levels of filter parsing.
        return "drawtext=fontfile='"+ fontFilePath +"':fontsize="+TEXT_FONT_SIZE+":fontcolor=yellow:text='%{pts\\:localtime\\:" + (startTime.toInstant().toEpochMilli() / 1000)
                + "\\:%d/%m/%Y %H\\\\\\:%M\\\\\\:%S} " + TimeUtil.getCurrentTimeZoneInfo() + "':x=(w-text_w-50):y=(h-10-" + ((rowNumber * (TEXT_FONT_SIZE+LINE_SPACING))) + "):box=1:boxcolor=black@0.8: boxborderw=5:enable='between(t,"
                + textVisibilityStartTime + "," + textVisibilityEndTime + ")'";

    }

    private static String addFinalTimeTextFilter(ZonedDateTime startTime, Integer textVisibilityStartTime, String fontFilePath, Integer rowNumber) {
        // Like addTimeTextFilter, but the overlay stays on from its start time to the end of the
        // video.
        return "drawtext=fontfile='"+ fontFilePath +"':fontsize="+TEXT_FONT_SIZE+":fontcolor=yellow:text='%{pts\\:localtime\\:" + (startTime.toInstant().toEpochMilli()) / 1000
                + "\\:%d/%m/%Y %H\\\\\\:%M\\\\\\:%S} " + TimeUtil.getCurrentTimeZoneInfo() + "':x=(w-text_w-50):y=(h-10-" + ((rowNumber * (TEXT_FONT_SIZE+LINE_SPACING))) + "):box=1:boxcolor=black@0.8: boxborderw=5:enable='gte(t," + textVisibilityStartTime + ")'";
    }

}
