/*
 * Exercises several library classes under Robolectric through their public entry points: a
 * run-once Kotlin delegate, checkout-state and client-id repositories reached through their
 * generated factories, Gson parsing of locale metadata, two touch listeners, a challenge activity,
 * an HTTP poster, and a measurement API read from two threads. Each test builds its own objects.
 * The exception is the HTTP test, which needs the stub server from AppStart to be listening at the
 * local URL it posts to.
 */
package gr.zallatro.rtpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.paypal.pyplcheckout.addressvalidation.response.AddressPart;
import com.paypal.pyplcheckout.addressvalidation.response.LocaleMetadataResponse;
import com.paypal.pyplcheckout.state.data.model.CheckoutState;
import com.paypal.pyplcheckout.state.data.repositories.CheckoutStateRepository;
import com.paypal.pyplcheckout.state.usecase.GetCheckoutStateUseCase_Factory;
import com.paypal.pyplcheckout.state.usecase.SetCheckoutStateUseCase_Factory;
import com.paypal.pyplcheckout.userprofile.dao.ClientIdRepository;
import com.paypal.pyplcheckout.userprofile.dao.ClientIdRepository_Factory;
import com.paypal.pyplcheckout.userprofile.usecase.CacheClientIdUseCase_Factory;
import com.paypal.pyplcheckout.userprofile.usecase.GetCachedClientIdUseCase_Factory;
import com.paypal.pyplcheckout.utils.RunOnceDelegateKt;
import com.solretix.a.setTextLocales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.analytics.AppMeasurementImpl;
import app.analytics.ForwardingAppMeasurement;
import bottomsheet.BottomSheetTouchListener;
import javax.inject.Provider;
import kotlin.Unit;
import measurement.MeasurementApi;
import measurement.MeasurementCore;
import net.jalvovia.HttpPoster;
import net.jalvovia.PostTask;
import stubserver.StubServer;
import touch.TouchDispatcher;

/** The library pieces of issue 14 through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesBTest {

    @Test
    public void runOnceRunsItsLambdaOnlyOnceWithTheFirstArguments() {
        // calls records the concatenated arguments of each run, so its contents show both how many
        // times the lambda ran and with which arguments.
        List<String> calls = new ArrayList<>();
        // getValue yields the wrapped function. The second invoke with ("b", "2") must be ignored,
        // which leaves only "a1" in calls.
        kotlin.jvm.functions.Function2<String, String, Unit> once =
                RunOnceDelegateKt.runOnce((String a, String b) -> { calls.add(a + b); return Unit.INSTANCE; }).getValue();
        once.invoke("a", "1");
        once.invoke("b", "2");
        assertEquals(Collections.singletonList("a1"), calls);
    }

    @Test
    public void checkoutStateSetIsReadBack() {
        CheckoutStateRepository repository = new CheckoutStateRepository();
        // One repository sits behind the provider, so the set and get use cases share state even
        // though separate factories build them. A provider that made a new repository on each get
        // would make the read-back miss the stored state.
        Provider<CheckoutStateRepository> provider = () -> repository;
        SetCheckoutStateUseCase_Factory.create(provider).get().invoke(CheckoutState.PostApprove.INSTANCE);
        // The get use case returns a holder whose getValue gives the current state. assertSame
        // requires the very singleton that was set, not an equal copy.
        assertSame(CheckoutState.PostApprove.INSTANCE, GetCheckoutStateUseCase_Factory.create(provider).get().invoke().getValue());
    }

    @Test
    public void clientIdChangeIsCachedAndRead() {
        // As above, a single repository is shared through the provider by every use case in this
        // test.
        ClientIdRepository repository = ClientIdRepository_Factory.create().get();
        Provider<ClientIdRepository> provider = () -> repository;
        // A new repository reports false before any cache call.
        assertFalse(GetCachedClientIdUseCase_Factory.create(provider).get().invoke());
        // The cache call takes no argument. Afterwards, a get use case from a fresh factory still
        // reads true because it reaches the same repository.
        CacheClientIdUseCase_Factory.create(provider).get().invoke();
        assertTrue(GetCachedClientIdUseCase_Factory.create(provider).get().invoke());
    }

    @Test
    public void localeMetadataIsBuiltFromJson() {
        // The JSON nests data, then localeMetadata, then address, then the portableLayout array,
        // then the parts array. The regex backslash is escaped for Java and again for JSON, so
        // Gson stores \d{5}.
        String json = "{\"data\":{\"localeMetadata\":{\"address\":{\"portableLayout\":[{\"parts\":[{\"name\":\"postalCode\","
                + "\"label\":\"ZIP\",\"regex\":\"\\\\d{5}\",\"minLength\":5,\"maxLength\":5,\"isRequired\":true,"
                + "\"allowedValues\":[{\"displayText\":\"Athens\",\"value\":\"10431\"}]}]}]}}}}";
        // The chain follows that nesting and takes the first layout and its first part.
        AddressPart part = new Gson().fromJson(json, LocaleMetadataResponse.class)
                .getData().getLocaleMetadata().getAddress().getPortableLayout().get(0).getParts().get(0);
        assertEquals("postalCode", part.getName());
        assertTrue(part.isRequired());
        // maxLength arrives as the JSON number 5 and is read back as an int.
        assertEquals(5, part.getMaxLength());
        assertEquals("10431", part.getAllowedValues().get(0).getValue());
    }

    @Test
    public void sheetTouchesOtherThanAPressAreBlockedWhileSliding() {
        // The view only needs an activity context to serve as the touch target. The press is at
        // (0,0) at time 0, and the move is at (0,5) at time 1.
        View sheet = new View(Robolectric.setupActivity(android.app.Activity.class));
        MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MotionEvent move = MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 0, 5, 0);
        // The listeners are built with the arguments 0 and 1, and each gets the same pair of
        // events. The press must be passed on (false) and the move must be consumed (true).
        for (View.OnTouchListener l : new View.OnTouchListener[] {new BottomSheetTouchListener(0), new TouchDispatcher(1)}) {
            assertFalse(l.onTouch(sheet, press));
            assertTrue(l.onTouch(sheet, move));
        }
    }

    @Test
    public void challengeSubmitHandsOnTheTypedAnswerAndResendAsksAgain() {
        // setup drives the activity through create, start and resume, so its entry field and
        // buttons exist before they are used.
        setTextLocales screen = Robolectric.buildActivity(setTextLocales.class).setup().get();
        screen.entry.setText("482913");
        // Submit and then resend each add one request to sent, in that order.
        screen.submit.performClick();
        screen.resend.performClick();
        assertEquals(2, screen.sent.size());
        // The first request carries the typed digits in challengeDataEntry and leaves
        // resendChallenge null. Its chars are turned into a String to compare.
        assertEquals("482913", new String(screen.sent.get(0).data.challengeDataEntry.chars));
        assertNull(screen.sent.get(0).data.resendChallenge);
        // The second request is the reverse: "Y" in resendChallenge and no entry.
        assertEquals("Y", new String(screen.sent.get(1).data.resendChallenge.chars));
        assertNull(screen.sent.get(1).data.challengeDataEntry);
        // After both requests, both buttons must be enabled again.
        assertTrue("the screen is usable again", screen.submit.isEnabled() && screen.resend.isEnabled());
    }

    @Test
    public void httpPosterPostsToTheLocalServerAndReturnsItsAnswer() throws Exception {
        // The stub server's first room gives the name the answer is expected to contain.
        StubServer server = AppStart.server();
        String[] answer = new String[1];
        // The anonymous subclass stores the response in a one-element array, because a local
        // captured by an inner class must be effectively final.
        HttpPoster poster = new HttpPoster() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        };
        // The arguments are a timeout of 5000, the local endpoint, and the request body.
        poster.configure(5000, "https://localhost:18443/mobile/getfilters.php", "{\"messageType\":\"CReq\"}");
        // The task runs on the poster's own executor, and get blocks until it ends. The assertion
        // relies on onResponse having run by then.
        poster.executor.submit(new PostTask(poster)).get();
        // The answer must hold a "NAME" field equal to the first room's name. The raw answer is
        // the failure message.
        assertTrue(answer[0], answer[0].contains("\"NAME\":\"" + server.rooms.get(0).name + "\""));
    }

    @Test
    public void analyticsReturnsTheUserPropertyItWasGiven() throws Exception {
        // The API under test is a forwarding layer over an implementation over a core, so the
        // calls pass through all three.
        MeasurementApi analytics = new ForwardingAppMeasurement(new AppMeasurementImpl(new MeasurementCore()));
        Bundle property = new Bundle();
        property.putString("origin", "app");
        property.putString("name", "level");
        property.putString("value", "gold");
        // The bundle's origin, name and value keys describe one user property, "level" = "gold",
        // under origin "app".
        analytics.applyBundle(property);
        // The read runs on a separate single-thread executor and must return the stored property
        // there.
        Map<?, ?> read = Executors.newSingleThreadExecutor().submit(() -> analytics.getUserProperties("app", "", false)).get();
        assertEquals(Collections.singletonMap("level", "gold"), read);
        // The same call on the test thread, which is Robolectric's main thread, must come back
        // empty.
        assertTrue("the main thread may not wait", analytics.getUserProperties("app", "", false).isEmpty());
    }
}
