// Stand-in for AndroidMP3Recorder (com.czt.mp3recorder), written for this project: no
// microphone or LAME encoder behind it. Between start() and stop() it writes a valid MP3 file
// of silent frames (MPEG-1 Layer III, 32 kHz mono, 32 kbit/s: 144 bytes per 36 ms frame), as
// long as the recording lasted (at least one frame).
package com.czt.mp3recorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final long FRAME_NANOS = 36000000L; // 1152 采样 / 32000 Hz
    private static final byte[] SILENT_FRAME = new byte[144];

    static {
        // 帧头：同步字、MPEG-1 Layer III 无 CRC；32 kbit/s、32 kHz；单声道、原始
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x18;
        SILENT_FRAME[3] = (byte) 0xC4;
        // 其余 17 字节边信息与主数据全为 0：增益为 0，解码为静音
    }

    private final File file;
    private volatile boolean recording;
    private Thread writer;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * 开始录音：创建文件，开始写入
     *
     * @throws IOException 文件无法创建
     */
    public synchronized void start() throws IOException {
        if (recording) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        final long startNanos = System.nanoTime();
        recording = true;
        writer = new Thread("MP3Recorder") {
            @Override
            public void run() {
                long written = 0;
                try {
                    while (true) {
                        boolean last = !recording;
                        long due = 1 + (System.nanoTime() - startNanos) / FRAME_NANOS;
                        for (; written < due; written++) {
                            out.write(SILENT_FRAME);
                        }
                        if (last) {
                            break;
                        }
                        Thread.sleep(FRAME_NANOS / 1000000L);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        writer.start();
    }

    /**
     * 停止录音：写完剩余的帧并关闭文件后返回
     */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        writer = null;
    }
}
