package barcode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import barcodecommon.LuminanceBinarizer;
import barcodecore.BinaryBitmap;
import barcodecore.MultiFormatReader;
import barcodecore.Reader;
import barcodecore.Result;
import barcodecore.YuvLuminanceSource;

import camera.CameraInstance;
import camera.PreviewCallback;
import camera.PreviewRequestTask;

import gr.zallatro.thebrick.R;

import scannerutil.ScannerUtil;

import java.util.ArrayList;

/**
 * Decodes preview frames and posts succeeded, failed and candidate-point messages to
 * resultHandler, then requests the next frame.
 */
public final class DecoderThread {

    public boolean started = false;

    public HandlerThread decodeThread;
    public Rect cropRect;
    public Handler decodeHandler;
    public final Object lock = new Object();
    public ResultPointCollector decoder;
    public CameraInstance cameraManager;
    public Handler resultHandler;

    public DecoderThread(CameraInstance cameraManager, ResultPointCollector decoder, Handler resultHandler) {
        // Construction must happen on the main thread.
        ScannerUtil.validateMainThread();

        this.cameraManager = cameraManager;
        this.decoder = decoder;
        this.resultHandler = resultHandler;
    }

    public final PreviewCallback cameraCallback = new PreviewCallback() {
    };

    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            Result result = null;
            if (message.what == R.id.zxing_decode) {
                PreviewFrame frame = (PreviewFrame) message.obj;
                long startDecode = System.currentTimeMillis();
                // The crop is read per frame, so a changed cropRect takes effect from the next
                // frame.
                frame.cropRect = cropRect;
                YuvLuminanceSource source = null;
                // Without a crop rectangle no source is built and the frame is reported as failed.
                if (frame.cropRect != null) {
                    byte[] rawData = null;
                    // Rotate the frame data by the frame's rotation
                    switch (frame.rotation) {
                        // Pixel (x, y) moves to row x, column dataHeight-1-y. With dataWidth 4 and
                        // dataHeight 3, index 0 lands at 2. Only the first width*height bytes are
                        // used.
                        case 90:
                            rawData = new byte[frame.dataWidth * frame.dataHeight];
                            for (int x = 0; x < frame.dataWidth; x++) {
                                for (int y = frame.dataHeight - 1; y >= 0; y--) {
                                    rawData[frame.dataHeight * x + frame.dataHeight - y - 1] = frame.data[x + y * frame.dataWidth];
                                }
                            }
                            break;
                        case 180:
                            // Reversing the byte order turns the image by 180 degrees. With 2x2
                            // data, index 0 lands at 3.
                            rawData = new byte[frame.dataWidth * frame.dataHeight];
                            for (int i = 0; i < rawData.length; i++) {
                                rawData[rawData.length - i - 1] = frame.data[i];
                            }
                            break;
                        case 270:
                            // Pixel (x, y) moves to row dataWidth-1-x, column y. With 4x3 data,
                            // index 0 lands at 9.
                            rawData = new byte[frame.dataWidth * frame.dataHeight];
                            for (int x = 0; x < frame.dataWidth; x++) {
                                for (int y = frame.dataHeight - 1; y >= 0; y--) {
                                    rawData[frame.dataHeight * (frame.dataWidth - 1 - x) + y] = frame.data[x + y * frame.dataWidth];
                                }
                            }
                            break;
                        default:
                            // Any other rotation value uses the data as delivered, without
                            // rotating it.
                            rawData = frame.data;
                    }

                    // After a 90 or 270 turn the buffer is dataHeight wide and dataWidth tall, so
                    // the dimensions are swapped. The crop is applied in rotated coordinates.
                    boolean flip = frame.rotation % 180 != 0;
                    if (flip) {
                        source = new YuvLuminanceSource(rawData, frame.dataHeight, frame.dataWidth, frame.cropRect.left, frame.cropRect.top,
                                frame.cropRect.width(), frame.cropRect.height());
                    } else {
                        source = new YuvLuminanceSource(rawData, frame.dataWidth, frame.dataHeight, frame.cropRect.left, frame.cropRect.top,
                                frame.cropRect.width(), frame.cropRect.height());
                    }
                }

                if (source != null) {
                    BinaryBitmap bitmap = new BinaryBitmap(new LuminanceBinarizer(source));
                    ResultPointCollector resultPointCollector = decoder;
                    // Stale points are cleared so the posted list holds only this attempt's
                    // points.
                    resultPointCollector.points.clear();
                    try {
                        Reader reader;
                        reader = resultPointCollector.reader;
                        if (reader instanceof MultiFormatReader) {
                            MultiFormatReader multiFormatReader = (MultiFormatReader) reader;
                            // decodeWithState is only called once readers exists.
                            if (multiFormatReader.readers == null) {
                                multiFormatReader.setHints(null);
                            }
                            result = multiFormatReader.decodeWithState(bitmap);
                        } else {
                            result = reader.decode(bitmap);
                        }
                    } catch (Exception e){

                    }finally {
                        // The reader is reset after every attempt, whether or not it succeeded.
                        resultPointCollector.reader.reset();
                    }
                }

                if (result != null) {
                    long endDecode = System.currentTimeMillis();
                    Log.d("g", "Found barcode in " + (endDecode - startDecode) + " ms");
                    if (resultHandler != null) {
                        // The frame travels with the result so the receiver has the source image.
                        Message message2 = Message.obtain(resultHandler, R.id.zxing_decode_succeeded, new DecodeResult(result, frame));
                        message2.setData(new Bundle());
                        message2.sendToTarget();
                    }
                } else {
                    if (resultHandler != null) {
                        Message message2 = Message.obtain(resultHandler, R.id.zxing_decode_failed);
                        message2.sendToTarget();
                    }
                }

                if (resultHandler != null) {
                    ResultPointCollector resultPointCollector = decoder;
                    // A copy is posted because the live list is cleared when the next frame is
                    // decoded.
                    ArrayList arrayList = new ArrayList(resultPointCollector.points);
                    Message message2 = Message.obtain(resultHandler, R.id.zxing_possible_result_points, arrayList);
                    message2.sendToTarget();
                }

                // Request the next preview frame while the camera is open
                CameraInstance cameraInstance = cameraManager;
                // Each handled frame requests the next one, so the decode loop ends once the
                // camera is closed.
                boolean open = cameraInstance.open;
                if (open) {
                    if (!open) {
                        throw new IllegalStateException("CameraInstance is not open");
                    }
                    cameraInstance.cameraThread.enqueue(new PreviewRequestTask(cameraInstance, cameraCallback));
                }
            }
            // Every message is reported as handled, including other what codes.
            return true;
        }
    };

}
