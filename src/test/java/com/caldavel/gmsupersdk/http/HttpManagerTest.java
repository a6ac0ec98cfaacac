/*
 * Tests HttpManager on Robolectric. String GET and POST requests must report start, then a body or
 * an error, on the main thread. At most run_thread_size requests run at once, and the rest wait in
 * submit order. A waiting request can be shut down, and thread priority is clamped. Held requests
 * block inside start_load_stream until their latch opens, which is how a test fills every running
 * slot. tearDown opens every latch, waits for running and wait_run to empty, then resets priority
 * to 10.
 */
package com.caldavel.gmsupersdk.http;

import static com.quadaro.SdkTestSupport.waitFor;
import static org.junit.Assert.*;

import android.os.Looper;

import com.quadaro.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private final HttpManager manager = HttpManager.init();
    /**
     * started is written from the request threads, so it is a synchronized list. held only grows
     * on the test thread.
     */
    private final List<Held> held = new ArrayList<>(), started = Collections.synchronizedList(new ArrayList<>());
    private SdkServer server;

    /** A request that holds its slot until let go. */
    class Held extends Http implements LoadListenStream {
        final CountDownLatch go = new CountDownLatch(1);
        /**
         * Each Held registers itself in held, so tearDown can release every one.
         */
        Held() { super("http://127.0.0.1:1/"); setLoadListenStream(this); held.add(this); }
        /**
         * Records the start, then blocks the request's thread until go counts down. An interrupt
         * just ends the wait.
         */
        public void start_load_stream() { started.add(this); try { go.await(); } catch (InterruptedException e) { } }
        public void loaded_stream(InputStream is) { }
        public void load_deafalt_stream(String s) { }
    }

    @After
    public void tearDown() {
        for (Held h : held) h.go.countDown();
        waitFor(() -> manager.running.isEmpty() && manager.wait_run.isEmpty());
        manager.setPriority(10);
        if (server != null) server.stop();
    }

    /** Runs a request and gives its two callbacks, each checked to come on the main thread. */
    private List<String> run(Http http) {
        List<String> got = new ArrayList<>();
        LoadListenString calls = new LoadListenString() {
            public void start_load_string() { add("start"); }
            public void loaded_string(String s) { add("body " + s); }
            public void load_deafalt_string(String s) { add("error " + s); }
            void add(String s) {
                // Each callback asserts that it runs on the main looper's thread before recording
                // its entry.
                assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                got.add(s);
            }
        };
        // The two request types each declare their own setLoadListenString, hence the cast by
        // type.
        if (http instanceof HttpGetStringAsyn) ((HttpGetStringAsyn) http).setLoadListenString(calls);
        else ((HttpPostStringAsyn) http).setLoadListenString(calls);
        manager.submit(http);
        // Two entries are expected: start, then either a body or an error.
        waitFor(() -> got.size() == 2);
        return got;
    }

    @Test
    public void getAndPostReportStartAndBodyOnTheMainThread() throws Exception {
        server = SdkTestSupport.server();
        // The echo route returns name followed by n, then " form" if the request has a body and "
        // query" otherwise, so the reply shows how the parameters travelled.
        server.route("/base/echo", r -> r.param("name") + r.param("n") + (r.body.length > 0 ? " form" : " query"));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "勇士 &1");
        params.put("n", 2);
        // GET sends the parameters in the query and POST in a form body. Both must survive the
        // space, the ampersand and the Chinese characters: 勇士 &1 and 2 come back as 勇士 &12.
        assertEquals(Arrays.asList("start", "body 勇士 &12 query"), run(new HttpGetStringAsyn("http://sdk.example/base/echo", params)));
        assertEquals(Arrays.asList("start", "body 勇士 &12 form"), run(new HttpPostStringAsyn("http://sdk.example/base/echo", params)));
    }

    @Test
    public void non200AndUnreachableHostReachLoadDeafaltString() throws Exception {
        server = SdkTestSupport.server();
        // A 404 reaches load_deafalt_string as the status code and reason.
        assertEquals("error 404 Not Found", run(new HttpGetStringAsyn("http://sdk.example/base/none")).get(1));
        server.stop();
        server = null;
        // With the server stopped, a POST to port 1 on loopback fails with a connection refusal,
        // which also reaches load_deafalt_string.
        String error = run(new HttpPostStringAsyn("http://127.0.0.1:1/")).get(1);
        assertTrue(error, error.startsWith("error Connection refused"));
    }

    @Test
    public void runsAtMostItsThreadCountThenTheOldestWaitingNotAShutOne() throws Exception {
        waitFor(() -> manager.running.isEmpty());
        int size = manager.run_thread_size;
        for (int i = 0; i < size + 3; i++) manager.submit(new Held());
        // With size slots and size+3 Held requests, exactly size start and 3 wait.
        waitFor(() -> started.size() == size);
        Thread.sleep(200);
        // After 200 ms more, the started set is still exactly the first size requests.
        assertEquals(new HashSet<>(held.subList(0, size)), new HashSet<>(started));
        assertEquals(3, manager.wait_run.size());
        // shutdown answers false for a running request and true for a waiting one, which is then
        // dropped from the queue.
        assertFalse(manager.shutdown(held.get(0)));
        assertTrue(manager.shutdown(held.get(size)));
        // Releasing request 0 frees a slot. The next to start is request size+1, the oldest still
        // waiting, not request size, which was shut down.
        held.get(0).go.countDown();
        waitFor(() -> started.size() == size + 1);
        assertSame(held.get(size + 1), started.get(size));
    }

    @Test
    public void priorityIsClampedTo1To10AtSubmit() {
        // Priority 0 shows up as 1 on the submitted request's thread. After setPriority(11),
        // getPriority answers 10.
        manager.setPriority(0);
        Held low = new Held();
        manager.submit(low);
        assertEquals(1, low.getThread().getPriority());
        manager.setPriority(11);
        assertEquals(10, manager.getPriority());
    }
}
