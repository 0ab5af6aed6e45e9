/*
 * Builds ffmpeg argument lists for compressing, turning an image sequence into a video, trimming,
 * overlaying, changing speed, mixing audio and merging several edited clips. Each list is handed
 * to FFmpegCmd.exec or FfmpegExecutor with a length value and a ProgressListener. The single
 * shared instance holds the orientation, and getOutputSize turns it into the frame that mergeClips
 * scales every clip into. mergeClips adds all clip inputs first and all overlay inputs after them,
 * so the filter graph can address overlays by counting on from the number of clips.
 * ComposeOptionsBuilder carries size, frame rate, bitrate and the output path into that command.
 */
package com.ZALVATO.PhotoVideoEditor.media;

import Jni.FFmpegCmd;
import Jni.MediaTrackUtil;
import Jni.VideoInfo;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.util.Log;

import com.ZALVATO.PhotoVideoEditor.model.FfmpegCommand;
import com.ZALVATO.PhotoVideoEditor.model.EditSession;
import com.ZALVATO.PhotoVideoEditor.model.EffectItem;
import com.ZALVATO.PhotoVideoEditor.model.FfmpegExecutor;
import com.ZALVATO.PhotoVideoEditor.model.OverlayClip;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoComposer {


    /**
     * Created on the first getInstance call and reused afterwards, so an orientation set by one
     * caller applies to every later getOutputSize and mergeClips call.
     */
    private static VideoComposer instance;

    private Orientation orientation;

    private VideoComposer() {
        setOrientation(Orientation.PORTRAIT);
    }

    public static VideoComposer getInstance() {
        if (instance == null) {
            instance = new VideoComposer();
        }
        return instance;
    }

    /**
     * Returns the largest size with the image's aspect ratio that fits inside the target: width is
     * matched first, and height is clamped if it overflows. Example: 1920x1080 into 720x1280 gives
     * ratio 1.777, height 720/1.777 = 405, so the result is 720x405.
     */
    private Point fitInside(Point imageSize, Point desireSize) {
        float wRatio = (float) imageSize.x / (float) imageSize.y;
        float newHeight = desireSize.x / wRatio;
        float newWidth = desireSize.x;
        if (newHeight > desireSize.y) {
            newHeight = desireSize.y;
            newWidth = newHeight * wRatio;
        }
        return new Point((int) newWidth, (int) newHeight);
    }

    /**
     * Returns the smallest size with the image's aspect ratio that covers the target, used for the
     * blurred background. For the same 1920x1080 into 720x1280, height 405 is below 1280, so
     * height becomes 1280 and width 1280*1.777 = 2275, giving 2275x1280.
     */
    private Point fillOutside(Point imageSize, Point desireSize) {
        float wRatio = (float) imageSize.x / (float) imageSize.y;
        float newHeight = desireSize.x / wRatio;
        float newWidth = desireSize.x;
        if (newHeight < desireSize.y) {
            newHeight = desireSize.y;
            newWidth = newHeight * wRatio;
        }
        return new Point((int) newWidth, (int) newHeight);
    }

    /**
     * Re-encodes the video with x264 at the given CRF, where a lower value keeps more quality and
     * yields a larger file; the audio stream is copied without re-encoding.
     */
    public void compressVideo(Context context, EffectItem videoClip, String outputPath, String compressionRatio, ProgressListener videoComposeListener) {
        if (videoClip == null) {
            throw new RuntimeException("No Video Found");
        }

        List<String> commands = new ArrayList<>();

        commands.add("ffmpeg");

        commands.add("-i");
        commands.add(videoClip.path);

        commands.add("-c:v");
        commands.add("libx264");

        commands.add("-preset");
        commands.add("ultrafast");

        commands.add("-crf");
        commands.add(compressionRatio);

        commands.add("-c:a");
        commands.add("copy");

        commands.add("-pix_fmt");
        commands.add("yuv420p");

        commands.add(outputPath);

        // Execute
        FFmpegCmd.exec(commands.toArray(new String[commands.size()]), videoClip.duration * 1000L, videoComposeListener);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Any orientation other than portrait or landscape, which here means SQUARE, yields 720x720.
     */
    public Point getOutputSize() {
        int w;
        int h;
        if (orientation == Orientation.PORTRAIT) {
            w = 720;
            h = 1280;
        } else if (orientation == Orientation.LANDSCAPE) {
            w = 1280;
            h = 720;
        } else {
            w = 720;
            h = 720;
        }
        return new Point(w, h);
    }


    /**
     * Because -r comes before -i, it sets the rate at which the image sequence is read, so FPS
     * decides how long each image stays on screen; -y overwrites an existing output.
     */
    public void imagesToVideo(Context context, String inputPath, String FPS, String outputPath, ProgressListener videoComposeListener) {
        if (inputPath == null) {
            throw new RuntimeException("No Video Found");
        }

        List<String> commands = new ArrayList<>();
        commands.add("ffmpeg");
        commands.add("-y");
        commands.add("-r");
        commands.add(FPS);
        commands.add("-i");
        commands.add(inputPath);
        commands.add("-pix_fmt");
        commands.add("yuv420p");
        commands.add("-preset");
        commands.add("ultrafast");
        commands.add(outputPath);
        FFmpegCmd.exec(commands.toArray(new String[commands.size()]), 1, videoComposeListener);
    }

    public void mergeClips(Context context, boolean isEnableBlurBackground, String background, List<EffectItem> clips, ComposeOptionsBuilder optionsBuilder, ProgressListener videoComposeListener) {
        Point size = getOutputSize();
        optionsBuilder.setWidth(size.x);
        optionsBuilder.setHeight(size.y);
        // Through buildArgs these values become the arguments -r 30 -b 10M.
        optionsBuilder.frameRate = 30;
        optionsBuilder.bitrate = 10;
        boolean mute = false;
        // If any clip lacks an audio track, the whole output is muted, because the audio concat
        // needs [i:a] from every input. An unreadable clip ends the job as a failure before ffmpeg
        // is run.
        for (EffectItem obj : clips) {
            EditSession effect = obj.effect;
            // Each extractor is released before the next clip is probed, including when
            // setDataSource fails.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(effect.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                mediaExtractor.release();
                videoComposeListener.onComplete();
                return;
            }
            int audioTrack = MediaTrackUtil.findAudioTrack(mediaExtractor);
            mediaExtractor.release();
            if (audioTrack == -1) {
                mute = true;
                break;
            }
        }

        // Fall back to 480x360 if no size is set
        int width = optionsBuilder.width == 0 ? 480 : optionsBuilder.width;
        int height = optionsBuilder.height == 0 ? 360 : optionsBuilder.height;
        optionsBuilder.width = width;
        optionsBuilder.height = height;

        if (clips == null) {
            throw new RuntimeException("No Video Found");
        }

        FfmpegCommand cmd = new FfmpegCommand();
        cmd.append("-y");

        // A modified clip gets -ss and -t before its -i, so ffmpeg seeks that input and reads only
        // end minus start. For example, start 2 and end 7 give -ss 2 -t 5, with -accurate_seek
        // asking for an exact cut.
        for (EffectItem videoClip : clips) {
            EditSession effect = videoClip.effect;
            if (effect.isModified()) {
                // Set start time and end time if modify
                cmd.append("-ss");
                cmd.append(effect.getStartTime());

                // Set duration
                cmd.append("-t");
                cmd.append(effect.getEndTime() - effect.getStartTime());

                cmd.append("-accurate_seek");
            }
            cmd.append("-i");
            cmd.append(effect.getPath());
        }

        // Overlay inputs are added after every clip input. Animated ones get -ignore_loop 0 so the
        // demuxer follows the file's own looping instead of ignoring it; the overlay step below
        // then adds shortest=1 so the loop ends with the clip.
        for (EffectItem videoClip : clips) {
            ArrayList<OverlayClip> overlayClips = videoClip.effect.getClips();
            if (overlayClips.size() > 0) {
                for (OverlayClip overlayClip : overlayClips) {
                    if (overlayClip.isAnimated()) {
                        cmd.append("-ignore_loop");
                        cmd.append(0);
                    }
                    cmd.append("-i");
                    cmd.append(overlayClip.getPath());
                }
            }
        }


        cmd.append("-filter_complex");

        StringBuilder stringBuilder = new StringBuilder();

        // Each clip i becomes a stream labelled [outv i] at the output frame size: its optional
        // text chain runs first, then it is scaled to fit inside the frame. Without a blurred
        // background, or when the fit and fill sizes are equal, it is centered by padding with the
        // background colour. Example: 1920x1080 in 720x1280 gives scale=720:405,
        // pad=720:1280:0:437.
        for (int i = 0; i < clips.size(); i++) {
            EffectItem videoClip = clips.get(i);
            StringBuilder text;
            if (clips.get(i).effect.getText() == null) {
                text = new StringBuilder();
            } else {
                text = clips.get(i).effect.getText();
                text.append(",");
            }
            Point targetSize = new Point(optionsBuilder.width, optionsBuilder.height);
            Point originSize = new Point(videoClip.width, videoClip.height);
            Point fitInsideSize = fitInside(originSize, targetSize);
            int paddingLeft = (optionsBuilder.width - fitInsideSize.x) / 2;
            int paddingTop = (optionsBuilder.height - fitInsideSize.y) / 2;

            Point fillOutSide = fillOutside(originSize, new Point(optionsBuilder.width, optionsBuilder.height));

            stringBuilder.append("[");
            stringBuilder.append(i).append(":v]").append(text).append("scale=").append(fitInsideSize.x).append(":").append(fitInsideSize.y);
            if (!isEnableBlurBackground || (fitInsideSize.x == fillOutSide.x && fitInsideSize.y == fillOutSide.y)) {
                stringBuilder.append(",pad=").append(optionsBuilder.width).append(":").append(optionsBuilder.height).append(":").append(paddingLeft).append(":").append(paddingTop).append(":").append(background).append(",setdar=").append(optionsBuilder.getAspectRatio()).append("[outv").append(i);
            } else {
                // With a blurred background, the fitted clip is labelled [outv i] first. A second
                // copy is scaled to cover the frame and box-blurred with radius min(w,h)/20, then
                // the fitted clip is overlaid at the centring offset and crop, which centers by
                // default, trims the result to the frame. Example: fill 2275x1280 with overlay at
                // 777:437, and the crop keeps x 777 to 1497, so the clip ends up centered.
                stringBuilder.append(",setdar=").append(optionsBuilder.getAspectRatio()).append("[outv").append(i).append("];");

                stringBuilder.append("[");
                stringBuilder.append(i).append(":v]").append("scale=").append(fillOutSide.x).append(":").append(fillOutSide.y);
                fitInsideSize = fitInside(originSize, new Point(optionsBuilder.width, optionsBuilder.height));
                int paddingWidth = (fillOutSide.x - fitInsideSize.x) / 2;
                int paddingHeight = (fillOutSide.y - fitInsideSize.y) / 2;

                stringBuilder.append(",boxblur=luma_radius=min(");
                // The comma inside min() is escaped with a backslash so the filter parser does not
                // read it as a filter separator.
                stringBuilder.append(optionsBuilder.width).append("\\,").append(optionsBuilder.height);
                stringBuilder.append(")/20:luma_power=1:chroma_radius=min(");
                stringBuilder.append(optionsBuilder.width).append("\\,").append(optionsBuilder.height);
                stringBuilder.append(")/20:chroma_power=1");
                stringBuilder.append("[outbg").append(i).append("];[outbg").append(i).append("]").append("[outv").append(i).append("]").append("overlay=").append(paddingWidth).append(":").append(paddingHeight).append(",crop=").append(optionsBuilder.width).append(":").append(optionsBuilder.height).append("[outv").append(i);
            }
            // Closes the last label of whichever branch ran; each clip chain ends with ";" so the
            // next chain can follow.
            stringBuilder.append("];");
        }


        // Overlay inputs follow the main clips in the input list
        int index = clips.size();
        // ++index - 1 yields the current index and then advances it. With 3 clips, the first
        // overlay reads input 3:0 and the next reads 4:0, matching the order the -i arguments were
        // added. Each overlay is filtered, scaled to its own size and labelled [p i a j].
        for (int i = 0; i < clips.size(); i++) {
            for (int j = 0; j < clips.get(i).effect.getClips().size(); j++) {
                stringBuilder.append("[");
                stringBuilder.append(++index - 1).append(":0]").append(clips.get(i).effect.getClips().get(j).getFilter()).append("scale=").append(clips.get(i).effect.getClips().get(j).getWidth()).append(":").append(clips.get(i).effect.getClips().get(j).getHeight()).append("[p").append(i).append("a").append(j).append("];");
            }
        }

        // Blend overlay clips onto each main stream

        for (int i = 0; i < clips.size(); i++) {
            // Each overlay reads the clip's current [outv i] and writes a new [outv i], so the
            // overlays of one clip stack in order with later ones drawn on top; animated ones add
            // shortest=1 so their endless loop stops when the clip does.
            for (int j = 0; j < clips.get(i).effect.getClips().size(); j++) {
                stringBuilder.append("[");
                stringBuilder.append("outv").append(i).append("]");
                stringBuilder.append("[p").append(i).append("a").append(j).append("]overlay=");
                stringBuilder.append(clips.get(i).effect.getClips().get(j).getX()).append(":").append(clips.get(i).effect.getClips().get(j).getY()).append(clips.get(i).effect.getClips().get(j).getExtraOptions());
                if (clips.get(i).effect.getClips().get(j).isAnimated()) {
                    stringBuilder.append(":shortest=1");
                }
                stringBuilder.append("[outv").append(i).append("];");
            }
        }

        // Concatenation takes the clips' final video labels in order. Audio is concatenated
        // separately from each input's [i:a], which carries the -ss/-t input trims but none of the
        // video filters.
        for (int i = 0; i < clips.size(); i++) {
            stringBuilder.append("[outv").append(i).append("]");
        }

        stringBuilder.append("concat=n=").append(clips.size()).append(":v=1:a=0[outv]");

        if (!mute) {
            stringBuilder.append(";");
            for (int i = 0; i < clips.size(); i++) {
                stringBuilder.append("[").append(i).append(":a]");
            }
            stringBuilder.append("concat=n=").append(clips.size()).append(":v=0:a=1[outa]");
        }


        if (!stringBuilder.toString().equals("")) {
            cmd.append(stringBuilder.toString());
        }
        String[] optionArgs;

        cmd.append("-map");
        cmd.append("[outv]");
        if (!mute) {
            cmd.append("-map");
            cmd.append("[outa]");
        }

        // buildArgs starts with a space, so trimming before the split avoids an empty first
        // argument; for example, " -r 30 -b 10M" becomes -r, 30, -b, 10M.
        optionArgs = optionsBuilder.buildArgs().trim().split(" ");
        cmd.append(optionArgs);

        cmd.append("-preset");
        cmd.append("ultrafast");

        // The path given to the builder's constructor is added last and is ffmpeg's output file.
        cmd.append(optionsBuilder.input);

        // Sums each clip's VideoInfo.getDuration value, replacing it with the trimmed length (end
        // minus start, times one million) when that is shorter. Summing stops at the first clip
        // whose value is zero, and the total goes to FfmpegExecutor with the command.
        long duration = 0;
        for (EffectItem obj : clips) {
            EditSession effect = obj.effect;
            long tmpDuration = VideoInfo.getDuration(effect.getPath());
            if (effect.isModified()) {
                long duration1 = (long) ((effect.getEndTime() - effect.getStartTime()) * 1000000f);
                if (duration1 < tmpDuration) {
                    tmpDuration = duration1;
                }
            }
            if (tmpDuration == 0) {
                break;
            }
            duration += tmpDuration;
        }
        Log.d("Command", cmd.toString());

        FfmpegExecutor.execute(cmd.toString().trim(), duration, videoComposeListener);
    }


    /**
     * Delegates entirely to FfmpegExecutor.trim with the clip's path, passing the string times and
     * float seconds through unchanged.
     */
    public void trimVideo(Context context, EffectItem videoClip, String startTime, String endTime, float startSeconds, float duration, ProgressListener videoComposeListener) {
        if (videoClip == null) {
            throw new RuntimeException("No Video Found");
        }

        FfmpegExecutor.trim(videoClip.path, startTime, endTime, startSeconds, duration, videoComposeListener);
    }

    /**
     * Draws path2's frames over the clip from the top-left corner (overlay=0:0) and encodes
     * baseline-profile H.264 at 3000k with a keyframe every 25 frames into MP4.
     */
    public void overlayVideo(Context context, EffectItem videoClip, String path2, String result, ProgressListener videoComposeListener) {
        if (videoClip == null) {
            throw new RuntimeException("No Video Found");
        }

        List<String> commands = new ArrayList<>();

        commands.add("ffmpeg");

        // first video
        commands.add("-i");
        commands.add(videoClip.path);

        // second video
        commands.add("-i");
        commands.add(path2);

        // overlay
        commands.add("-filter_complex");
        commands.add("overlay=0:0");

        commands.add("-vcodec");
        commands.add("libx264");

        commands.add("-profile:v");
        commands.add("baseline");

        commands.add("-preset");
        commands.add("ultrafast");

        commands.add("-b:v");
        commands.add("3000k");

        commands.add("-g");
        commands.add("25");

        commands.add("-f");
        commands.add("mp4");

        commands.add("-pix_fmt");
        commands.add("yuv420p");


        commands.add(result);

        // Execute
        FFmpegCmd.exec(commands.toArray(new String[commands.size()]), videoClip.duration * 1000L, videoComposeListener);
    }

    /**
     * The new orientation takes effect at the next getOutputSize call, including the one at the
     * start of mergeClips.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void changeSpeed(Context context, EffectItem videoClip, String result, float speedRatio, ProgressListener videoComposeListener) {
        if (videoClip == null) {
            throw new RuntimeException("No Video Found");
        }

        List<String> commands = new ArrayList<>();

        // ffmpeg expects a dot as decimal separator in filter arguments
        StringBuilder stringBuilder = new StringBuilder();
        // Video timestamps are multiplied by 1/speed and the audio tempo is set to speed, so both
        // change by the same factor; for example, speed 2 gives setpts=0.500000*PTS and
        // atempo=2.000000.
        stringBuilder.append("[0:v]setpts=").append(String.format(Locale.US, "%f", 1 / speedRatio)).append("*PTS[v];[0:a]atempo=").append(String.format(Locale.US, "%f", speedRatio)).append("[a]");

        commands.add("ffmpeg");

        commands.add("-y");

        commands.add("-i");
        commands.add(videoClip.path);


        commands.add("-strict");
        commands.add("experimental");
        commands.add("-filter_complex");
        commands.add(stringBuilder.toString());
        commands.add("-map");
        commands.add("[v]");
        commands.add("-map");
        commands.add("[a]");

        commands.add("-pix_fmt");
        commands.add("yuv420p");
        commands.add("-preset");
        commands.add("ultrafast");
        commands.add(result);

        // The output lasts the input's length divided by the speed.
        FFmpegCmd.exec(commands.toArray(new String[commands.size()]), (long) (videoClip.duration * 1000L / speedRatio), videoComposeListener);
    }

    /**
     * Mixes the music into the video's own sound at the two volumes (1 = unchanged), copying the
     * video stream. A video without sound gets the music alone at its volume. The output lasts as
     * long as the video: longer music is cut, shorter music leaves the rest to the video's sound
     * (or silence).
     */
    public void mixAudio(Context context, EffectItem videoClip, String musicPath, String result, float videoVolume, float musicVolume, ProgressListener videoComposeListener) {
        // The extractor is released in finally on both paths; if the clip cannot be read, the
        // listener's onComplete is called and no command runs.
        MediaExtractor mediaExtractor = new MediaExtractor();
        int audioTrack;
        try {
            mediaExtractor.setDataSource(videoClip.path);
            audioTrack = MediaTrackUtil.findAudioTrack(mediaExtractor);
        } catch (IOException e) {
            e.printStackTrace();
            videoComposeListener.onComplete();
            return;
        } finally {
            mediaExtractor.release();
        }
        String filter;
        // A result of -1 means the video has no sound, so only the music passes through volume.
        // Otherwise both are scaled and mixed with normalize=0, which keeps the given volumes
        // instead of letting amix divide them by the input count.
        if (audioTrack == -1) {
            filter = "[1:a]volume=" + String.format(Locale.US, "%f", musicVolume) + ",apad[a]";
        } else {
            filter = "[0:a]volume=" + String.format(Locale.US, "%f", videoVolume) + "[a0];[1:a]volume="
                    + String.format(Locale.US, "%f", musicVolume) + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0,apad[a]";
        }

        List<String> commands = new ArrayList<>();
        commands.add("ffmpeg");
        commands.add("-y");
        commands.add("-i");
        commands.add(videoClip.path);
        commands.add("-i");
        commands.add(musicPath);
        commands.add("-filter_complex");
        commands.add(filter);
        commands.add("-map");
        commands.add("0:v");
        commands.add("-map");
        commands.add("[a]");
        commands.add("-c:v");
        commands.add("copy");
        commands.add("-c:a");
        commands.add("aac");
        // apad makes the audio endless, so -shortest ends the file with the video stream; this is
        // what keeps the output at the video's length.
        commands.add("-shortest");
        commands.add(result);

        FFmpegCmd.exec(commands.toArray(new String[commands.size()]), videoClip.duration * 1000L, videoComposeListener);
    }

    /**
     * getOutputSize maps each value to a frame: portrait 720x1280, landscape 1280x720, square
     * 720x720.
     */
    public enum Orientation {
        PORTRAIT,
        SQUARE,
        LANDSCAPE,
    }


    /**
     * Holds output settings for mergeClips. Width and height are private and set only through the
     * even-rounding setters. Frame rate, bitrate and format are public and become arguments only
     * when non-zero or non-empty.
     */
    public static class ComposeOptionsBuilder {
        public int frameRate = 0;
        public int bitrate = 0;
        public String format = "";
        String input = "";
        private int width = 0;
        private int height = 0;
        /**
         * Starts at 6, which matches no case and falls to the default branch, so the display
         * aspect ratio is width/height.
         */
        private int aspectIndex = 6;

        public ComposeOptionsBuilder(String videoPath) {
            input = videoPath;
        }

        String buildArgs() {
            StringBuilder sb = new StringBuilder();
            if (frameRate != 0) {
                sb.append(" -r ").append(frameRate);
            }
            if (bitrate != 0) {
                sb.append(" -b ").append(bitrate).append("M");
            }
            if (!format.isEmpty()) {
                sb.append(" -f ").append(format);
            }
            return sb.toString();
        }

        public String getAspectRatio() {
            switch (aspectIndex) {
                default:
                case 0:
                    return width + "/" + height;
                case 1:
                    return "1/1";
                case 2:
                    return "4/3";
                case 3:
                    return "16/9";
                case 4:
                    return "9/16";
                case 5:
                    return "3/4";
            }
        }

        /**
         * Odd values are rounded down, for example 721 to 720.
         */
        public void setHeight(int height) {
            height = (height % 2) == 0 ? height : height - 1; // Height must be even
            this.height = height;
        }

        public void setWidth(int width) {
            width = (width % 2) == 0 ? width : width - 1; // Width must be even
            this.width = width;
        }
    }

}
