/*
 * Runs barcode decoding on its own HandlerThread, in a loop driven by the camera. start asks the
 * camera thread for a preview frame, and cameraCallback posts each frame it receives to the decode
 * handler. callback then decodes the frame and queues a request for the next one. Success, failure
 * and the candidate points gathered during the attempt go to resultHandler as messages. lock
 * guards started and decodeHandler, so stop and an arriving frame cannot interleave, and frames
 * that arrive after stop are discarded. start must run before stop, because stop uses the thread
 * and handler that start creates.
 */
package barcode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.Util;

import camera.CameraInstance;
import camera.PreviewCallback;
import camera.PreviewRequestTask;

import gr.zallatro.thebrick.R;

import java.util.ArrayList;

/**
 * Decodes preview frames and posts message2, failed and candidate-point messages to
 * resultHandler, then requests the next frame.
 */
public final class DecoderThread {

    /**
     * Read and written under lock in stop and cameraCallback; start sets it before the first frame
     * is requested.
     */
    public boolean started = false;

    public HandlerThread decodeThread;
    /**
     * Region to decode, in the coordinates of the rotated buffer. While it is null, nothing is
     * decoded and every frame is reported as a failure.
     */
    public Rect cropRect;
    public Handler decodeHandler;
    /**
     * Guards started and decodeHandler, so the handler cannot be quit between onPreview's started
     * check and its send.
     */
    public final Object lock = new Object();
    /**
     * Shared with the decode loop: its points list is cleared before each attempt and copied after
     * it, and its reader is reset after every attempt.
     */
    public ResultPointCollector decoder;
    public CameraInstance cameraManager;
    public Handler resultHandler;

    public DecoderThread(CameraInstance cameraManager, ResultPointCollector decoder, Handler resultHandler) {
        Util.validateMainThread();

        this.cameraManager = cameraManager;
        this.decoder = decoder;
        this.resultHandler = resultHandler;
    }

    /** Starts the decode thread and asks the camera for the first frame. Main thread only. */
    public final void start() {
        Util.validateMainThread();
        // A new HandlerThread is made on each start, because stop quits the previous one and a
        // quit Looper cannot run again.
        decodeThread = new HandlerThread("DecoderThread");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), callback);
        // Set before the first frame request, so the first callback already finds started true.
        started = true;
        // With the camera closed, no frame is requested and the decode loop never begins.
        if (cameraManager.open) {
            cameraManager.cameraThread.enqueue(new PreviewRequestTask(cameraManager, cameraCallback));
        }
    }

    /** Stops decoding; frames that arrive later are dropped. Main thread only. */
    public final void stop() {
        Util.validateMainThread();
        synchronized (lock) {
            started = false;
            // Drops frames that are already queued, so none of them is decoded after stop returns.
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
        }
    }

    /** Each camera frame goes to the decode thread while started. */
    public final PreviewCallback cameraCallback = new PreviewCallback() {
        @Override
        public void onPreview(PreviewFrame frame) {
            synchronized (lock) {
                if (started) {
                    decodeHandler.obtainMessage(R.id.zxing_decode, frame).sendToTarget();
                }
            }
        }
    };

    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            Result result = null;
            if (message.what == R.id.zxing_decode) {
                PreviewFrame frame = (PreviewFrame) message.obj;
                long startDecode = System.currentTimeMillis();
                // cropRect is read once per frame and stored on it, so the DecodeResult carries
                // the crop that was used.
                frame.cropRect = cropRect;
                PlanarYUVLuminanceSource source = null;
                if (frame.cropRect != null) {
                    byte[] rawData = null;
                    // Rotate the frame data by the frame's rotation
                    switch (frame.rotation) {
                        // Column x of the source becomes row x of the output, read bottom to top,
                        // giving a buffer H wide and W tall. For example, with W=4 and H=2, source
                        // pixel (x=1, y=0) at index 1 lands at 2*1+2-0-1 = 3, which is row 1,
                        // column 1. Only the W*H luminance bytes are copied, which is all
                        // PlanarYUVLuminanceSource reads.
                        case 90:
                            rawData = new byte[frame.dataWidth * frame.dataHeight];
                            for (int x = 0; x < frame.dataWidth; x++) {
                                for (int y = frame.dataHeight - 1; y >= 0; y--) {
                                    rawData[frame.dataHeight * x + frame.dataHeight - y - 1] = frame.data[x + y * frame.dataWidth];
                                }
                            }
                            break;
                        // Reversing the byte order turns the image by 180 degrees, and the
                        // dimensions stay W by H.
                        case 180:
                            rawData = new byte[frame.dataWidth * frame.dataHeight];
                            for (int i = 0; i < rawData.length; i++) {
                                rawData[rawData.length - i - 1] = frame.data[i];
                            }
                            break;
                        // Column x becomes row W-1-x, read top to bottom. With W=4 and H=2, pixel
                        // (1,0) lands at 2*(4-1-1)+0 = 4, which is row 2, column 0.
                        case 270:
                            rawData = new byte[frame.dataWidth * frame.dataHeight];
                            for (int x = 0; x < frame.dataWidth; x++) {
                                for (int y = frame.dataHeight - 1; y >= 0; y--) {
                                    rawData[frame.dataHeight * (frame.dataWidth - 1 - x) + y] = frame.data[x + y * frame.dataWidth];
                                }
                            }
                            break;
                        // Any other rotation, 0 included, uses the frame bytes unchanged.
                        default:
                            rawData = frame.data;
                    }

                    // For 90 and 270 the buffer is H wide and W tall, so width and height are
                    // swapped here. The crop must lie inside these rotated bounds, or
                    // PlanarYUVLuminanceSource throws.
                    boolean flip = frame.rotation % 180 != 0;
                    if (flip) {
                        source = new PlanarYUVLuminanceSource(rawData, frame.dataHeight, frame.dataWidth, frame.cropRect.left, frame.cropRect.top,
                                frame.cropRect.width(), frame.cropRect.height(), false);
                    } else {
                        source = new PlanarYUVLuminanceSource(rawData, frame.dataWidth, frame.dataHeight, frame.cropRect.left, frame.cropRect.top,
                                frame.cropRect.width(), frame.cropRect.height(), false);
                    }
                }

                if (source != null) {
                    // HybridBinarizer thresholds the luminance in local blocks before the reader
                    // scans the bitmap.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    ResultPointCollector resultPointCollector = decoder;
                    // Cleared first, so the points sent below come only from this attempt.
                    resultPointCollector.points.clear();
                    try {
                        Reader reader = resultPointCollector.reader;
                        if (reader instanceof MultiFormatReader) {
                            MultiFormatReader multiFormatReader = (MultiFormatReader) reader;
                            // decodeWithState sets up the readers itself when none exist yet.
                            result = multiFormatReader.decodeWithState(bitmap);
                        } else {
                            result = reader.decode(bitmap);
                        }
                    } catch (Exception e){

                    }finally {
                        // The reader is reset after every attempt, whether or not it message2.
                        resultPointCollector.reader.reset();
                    }
                }

                if (result != null) {
                    long endDecode = System.currentTimeMillis();
                    Log.d("g", "Found barcode in " + (endDecode - startDecode) + " ms");
                    if (resultHandler != null) {
                        // The frame sent with the result still holds the cropRect set above.
                        Message message2 = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, new DecodeResult(result, frame));
                        message2.setData(new Bundle());
                        message2.sendToTarget();
                    }
                } else {
                    if (resultHandler != null) {
                        Message.obtain(resultHandler, R.id.zxing_decode_failed).sendToTarget();
                    }
                }

                // Points are sent after both success and failure. The list is copied, so clearing
                // decoder.points on the next frame does not change the list the handler received.
                if (resultHandler != null) {
                    ArrayList points = new ArrayList(decoder.points);
                    Message.obtain(resultHandler, R.id.zxing_possible_result_points, points).sendToTarget();
                }

                // Request the next preview frame while the camera is open
                CameraInstance cameraInstance = cameraManager;
                boolean open = cameraInstance.open;
                if (open) {
                    if (!open) {
                        throw new IllegalStateException("CameraInstance is not open");
                    }
                    // Each handled frame requests the next one, which keeps the loop running until
                    // the camera closes or stop makes cameraCallback drop frames.
                    cameraInstance.cameraThread.enqueue(new PreviewRequestTask(cameraInstance, cameraCallback));
                }
            }
            // Returning true marks every message as handled, including message types that do
            // nothing here.
            return true;
        }
    };

}
