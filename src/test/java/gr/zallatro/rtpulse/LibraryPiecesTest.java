/*
 * Drives ZXing-style detection and small Android and Kotlin helpers with real inputs. The inputs
 * are a finder-pattern search over a rendered QR code, rectangle detection in a bit matrix, and a
 * decoder thread that pulls NV21 frames from a camera instance and posts outcomes to a handler.
 * They also include a continuation base class, a binder stub and proxy pair, a callback handler,
 * and an elevation config read from a theme. QR images come from QRCodeWriter, so expected
 * coordinates follow from its layout. The frame helper turns a BitMatrix into the byte layout the
 * decoder thread consumes.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.ContextThemeWrapper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import app.detect.RectangleDetector;
import barcode.DecodeHints;
import barcode.DecoderThread;
import barcode.PreviewFrame;
import barcode.ResultPointCollector;
import barcode.ResultPointForwarder;
import camera.CameraInstance;
import elevation.ElevationOverlayConfig;
import gr.zallatro.thebrick.R;
import ipc.BinderStub;
import ipc.CallbackHandler;
import ipc.RemoteProxy;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import qr.finder.FinderPattern;
import qr.finder.FinderPatternFinder;
import uc.ContinuationImpl;

/** The library pieces of the first commit, through their own public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void finderPatternsOfARenderedQrCodeAreFoundAndConfirmed() throws Exception {
        // version 1 (21 modules) at 3 px a module, 18 px margin: the finder centres lie at 28.5 and 70.5
        BitMatrix qr = new QRCodeWriter().encode("gym", BarcodeFormat.QR_CODE, 100, 100);
        // reported collects the points the finder passes to its callback. Three are expected, one
        // per finder pattern.
        List<ResultPoint> reported = new ArrayList<>();
        FinderPatternFinder finder = new FinderPatternFinder(qr, reported::add);
        // Each row is scanned while counting five alternating runs: black, white, black, white,
        // black. state is the index of the run being counted, and even states count black.
        for (int y = 0; y < qr.getHeight(); y++) {
            int[] runs = new int[5];
            int state = 0;
            for (int x = 0; x < qr.getWidth(); x++) {
                boolean black = qr.get(x, y);
                // A pixel lengthens the current run when its colour is the one the state expects.
                if (black == (state % 2 == 0)) {
                    runs[state]++;
                } else if (state == 0 && runs[0] == 0) {
                    continue;
                } else if (state < 4) {
                    runs[++state] = 1;
                } else {
                    if (FinderPatternFinder.foundPatternCross(runs)) {
                        finder.handlePossibleCenter(runs, y, x, true);
                    }
                    // The last three runs (black, white, black) become the first three of the next
                    // candidate, and the current white pixel starts run 3. A pattern that shares
                    // runs with the one before is therefore still tested.
                    runs = new int[] {runs[2], runs[3], runs[4], 1, 0};
                    state = 3;
                }
            }
        }
        // The row scan alone must leave the finder with centres it counts as confirmed.
        assertTrue(finder.haveMultiplyConfirmedCenters());
        List<String> centres = new ArrayList<>();
        for (Object o : finder.possibleCenters) {
            FinderPattern p = (FinderPattern) o;
            // Coordinates are rounded to the nearest half so small float drift still matches. For
            // example, 28.49 doubles to 56.98, rounds to 57, and halves to 28.5.
            centres.add(Math.round(p.x * 2) / 2f + "," + Math.round(p.y * 2) / 2f + "," + p.estimatedModuleSize);
        }
        // Sorting removes any dependence on the list's order. The three entries are the top-left,
        // bottom-left and top-right centres, each with module size 3.0.
        Collections.sort(centres);
        assertEquals(Arrays.asList("28.5,28.5,3.0", "28.5,70.5,3.0", "70.5,28.5,3.0"), centres);
        assertEquals(3, reported.size());
    }

    @Test
    public void whiteRectangleCornersAreFoundAndARegionRunningOffTheImageIsNot() throws Exception {
        // A new 60×60 matrix has no bits set. setRegion(20, 25, 20, 20) sets x 20–39 and y 25–44,
        // and the expected corners (21 to 38, 26 to 43) lie one pixel inside those edges.
        BitMatrix matrix = new BitMatrix(60, 60);
        matrix.setRegion(20, 25, 20, 20);
        ResultPoint[] corners = new RectangleDetector(matrix).detect();
        assertEquals("[(21.0,26.0), (21.0,43.0), (38.0,26.0), (38.0,43.0)]", Arrays.toString(corners));

        // A width of 40 makes the region span x 20–59, up to the right edge. detect must then
        // throw NotFoundException, and fail() catches a normal return.
        matrix.setRegion(20, 25, 40, 20);
        try {
            new RectangleDetector(matrix).detect();
            fail();
        } catch (NotFoundException expected) {
        }
    }

    /** A camera frame as the camera hands it over: NV21, luminance first, turned by the camera's rotation. */
    static PreviewFrame frame(BitMatrix picture) {
        // NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes. A 160×120 frame, for
        // example, is 19200 + 9600 = 28800 bytes.
        int w = picture.getWidth(), h = picture.getHeight();
        byte[] yuv = new byte[w * h * 3 / 2];
        // 128 fills the chroma part with neutral values. The luminance part is overwritten below.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set bits become luminance 0 (dark) and clear bits become 255.
                yuv[y * w + x] = picture.get(x, y) ? 0 : (byte) 255;
            }
        }
        return new PreviewFrame(yuv, w, h, 90);
    }

    @Test
    public void decoderThreadDecodesTheCamerasFramesAndPostsResultsAndFailures() throws Exception {
        // Marking the camera open and queueing frames lets the thread pull frames without real
        // hardware. The first frame holds a QR code for "member 7"; the second is an empty matrix
        // with no code.
        CameraInstance camera = new CameraInstance();
        camera.open = true;
        camera.frames.add(frame(new QRCodeWriter().encode("member 7", BarcodeFormat.QR_CODE, 160, 120)));
        camera.frames.add(frame(new BitMatrix(160, 120)));
        List<Message> posted = new ArrayList<>();
        // Each message is copied with Message.obtain(m), because the looper recycles the original
        // after dispatch.
        Handler results = new Handler(Looper.getMainLooper(), m -> posted.add(Message.obtain(m)));
        // The decoder needs the forwarder in its hints when it is created, and the forwarder needs
        // the decoder. The forwarder is therefore made first and its collector set afterwards.
        ResultPointForwarder forwarder = new ResultPointForwarder();
        ResultPointCollector decoder = new DecodeHints(EnumSet.of(BarcodeFormat.QR_CODE), null, null)
                .createDecoder(Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, forwarder));
        forwarder.collector = decoder;
        DecoderThread thread = new DecoderThread(camera, decoder, results);
        // The crop is 120 wide and 160 tall: the 160×120 frame's sides swapped, matching the
        // rotation of 90 the frames carry.
        thread.cropRect = new Rect(0, 0, 120, 160);
        thread.start();
        // Each frame is expected to post an outcome followed by a batch of possible result points,
        // giving four messages for two frames.
        AppStart.waitFor(() -> posted.size() == 4);
        thread.stop();

        assertEquals(R.id.zxing_decode_succeeded, posted.get(0).what);
        assertEquals("member 7", posted.get(0).obj.toString());
        assertEquals(R.id.zxing_possible_result_points, posted.get(1).what);
        assertFalse(((List<?>) posted.get(1).obj).isEmpty());
        assertEquals(R.id.zxing_decode_failed, posted.get(2).what);
        assertEquals(R.id.zxing_possible_result_points, posted.get(3).what);
        // An empty queue shows the thread consumed both frames.
        assertTrue(camera.frames.isEmpty());
    }

    /**
     * Records whatever resumeWith receives, either a plain value or a Result.Failure. Its context
     * is the empty one.
     */
    static class Completion implements Continuation<Object> {
        Object outcome;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            outcome = result;
        }
    }

    /**
     * A one-step continuation: throwOnFailure rethrows a failed result's exception, and otherwise
     * the step returns "got " plus the value.
     */
    static class Step extends ContinuationImpl {
        Step(Continuation<Object> completion) {
            super(completion);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            return "got " + result;
        }
    }

    @Test
    public void continuationResumesWithItsResultAndWithAnException() {
        Completion done = new Completion();
        Step step = new Step(done);
        // With the empty context there is no interceptor, so intercepted() hands back the
        // continuation itself.
        assertTrue(step.intercepted() == step);
        // Resuming runs invokeSuspend and passes its return value to the completion. A value of 5
        // gives "got 5".
        step.resumeWith(5);
        assertEquals("got 5", done.outcome);

        IOException failure = new IOException("lost");
        // createFailure wraps the exception. throwOnFailure throws it inside invokeSuspend, and
        // the completion must get a failure holding that same exception object.
        new Step(done).resumeWith(ResultKt.createFailure(failure));
        assertTrue(((Result.Failure) done.outcome).exception == failure);
    }

    @Test
    public void ipcStubAnswersATransactAndTheHandlerPassesItsMessageOn() throws Exception {
        // The stub answers any code by reading one string, writing the no-exception header, and
        // then writing the code, a colon and the upper-cased text.
        BinderStub stub = new BinderStub("gym.Echo") {
            @Override
            public boolean onCustomTransact(int code, Parcel data, Parcel reply) {
                String text = data.readString();
                reply.writeNoException();
                reply.writeString(code + ":" + text.toUpperCase());
                return true;
            }
        };
        // The proxy uses the same descriptor as the stub. transactAndRead sends code 3 and returns
        // the reply, which the assertion expects to be positioned past the stub's exception
        // header.
        RemoteProxy proxy = new RemoteProxy(stub, "gym.Echo");
        Parcel request = proxy.newRequestParcel();
        request.writeString("hello");
        Parcel reply = proxy.transactAndRead(request, 3);
        assertEquals("3:HELLO", reply.readString());
        // The reply parcel goes back to the pool once it has been read.
        reply.recycle();
        // A plain Binder has no local interface, while the stub returns itself for its own
        // descriptor.
        assertTrue(new Binder().queryLocalInterface("gym.Echo") == null && stub.queryLocalInterface("gym.Echo") == stub);

        List<Integer> passed = new ArrayList<>();
        // The message only reaches the callback when the main looper runs, which AppStart.idle
        // brings about.
        new CallbackHandler(Looper.getMainLooper(), m -> passed.add(m.what)).sendEmptyMessage(42);
        AppStart.idle();
        assertEquals(Collections.singletonList(42), passed);
    }

    @Test
    public void elevationOverlayConfigReadsTheThemesValues() {
        // The config reads its values from the Material Components theme wrapped around the
        // application context.
        ElevationOverlayConfig config = new ElevationOverlayConfig(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
        assertTrue(config.elevationOverlayEnabled);
        // The expected values are a dark surface of 0xFF121212, a white overlay, an accent of 0,
        // and the display density compared with a delta of 0f, so it must match exactly.
        assertEquals(0xFF121212, config.surfaceColor);
        assertEquals(0xFFFFFFFF, config.overlayColor);
        assertEquals(0, config.accentColor);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density, config.displayDensity, 0f);
    }
}
