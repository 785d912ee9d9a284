/*
 * Drives the activity's network object against a local HttpServer and checks, through the lines
 * Engine records for native calls, what reaches the engine and in which order. /data answers a
 * 300000-byte alphabet pattern and records the X-Token header, /echo returns the request body and
 * /slow answers after 3 seconds. The tests start requests, then call process() in a polling loop
 * as the engine would, since events reach the engine only from process(); release, diagnostics
 * logging and timeouts are checked the same way.
 */
package com.DRATATIA.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.sellevan.battle.Activity;
import com.sellevan.battle.Launch;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import engine.Engine;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine's network object, as the activity's createNetwork() gives it, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	/**
	 * 300000 bytes need three reads of up to 131072: 131072 + 131072 leaves 37856 for the third.
	 */
	static final byte[] BODY = pattern(300000);

	HttpServer server;
	ExecutorService threads = Executors.newCachedThreadPool();
	/**
	 * Counted down by /data once its body is written, so a test knows the answer is out before any
	 * process() call.
	 */
	final CountDownLatch served = new CountDownLatch(1);
	/**
	 * Volatile: written on the server's executor threads, read on the test thread.
	 */
	volatile String token;
	volatile byte[] received;
	Activity activity;
	NetworkBase network;

	/**
	 * Byte i is 'a' + i % 26, so index 26 is 'a' again and every chunk's content can be predicted
	 * from its offset.
	 */
	static byte[] pattern(int size) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte) ('a' + i % 26);
		return data;
	}

	static void answer(HttpExchange exchange, byte[] body) throws java.io.IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; url() reads the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool, so the sleeping /slow handler doesn't hold up the other contexts.
		server.setExecutor(threads);
		server.createContext("/data", exchange -> {
			token = exchange.getRequestHeaders().getFirst("X-Token");
			exchange.getResponseHeaders().add("Answer", "yes");
			answer(exchange, BODY);
			served.countDown();
		});
		server.createContext("/echo", exchange -> {
			received = exchange.getRequestBody().readAllBytes();
			answer(exchange, received);
		});
		server.createContext("/slow", exchange -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// shutdownNow in tearDown interrupts the sleep; the exchange then ends without an
				// answer.
				return;
			}
			answer(exchange, "late".getBytes(UTF_8));
		});
		server.start();
		activity = Launch.game().get();
		network = activity.getNetwork();
		// Cleared after launch so lines from starting the game don't count in any test.
		Engine.clear();
	}

	@After
	public void tearDown() {
		network.release();
		server.stop(0);
		threads.shutdownNow();
		Engine.clear();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** What reached the engine from the network object. */
	static List<String> net() {
		List<String> lines = new ArrayList<>();
		for (String line : Engine.lines())
			if (line.startsWith("native Network"))
				lines.add(line);
		return lines;
	}

	/** Calls process() as the engine's loop does until a request ends. */
	List<String> finish() throws Exception {
		// Polls for up to 10 seconds, 10 ms apart, and returns every network line so far once an
		// onCompleted or onError line shows up; otherwise the test fails with what arrived.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			network.process();
			List<String> lines = net();
			for (String line : lines)
				if (line.startsWith("native NetworkRequest.onCompleted") || line.startsWith("native NetworkRequest.onError"))
					return lines;
			Thread.sleep(10);
		}
		fail("no end: " + net());
		return null;
	}

	List<String> run(NetworkRequest request) throws Exception {
		Engine.clear();
		assertTrue(request.start());
		return finish();
	}

	/**
	 * Takes the number right after the prefix: with prefix "native NetworkRequest.onData ", the
	 * line "native NetworkRequest.onData 10 hello post" gives 10.
	 */
	static List<Integer> sizes(List<String> lines, String prefix) {
		List<Integer> sizes = new ArrayList<>();
		for (String line : lines)
			if (line.startsWith(prefix))
				sizes.add(Integer.parseInt(line.substring(prefix.length()).split(" ")[0]));
		return sizes;
	}

	@Test
	public void getReportsCodeHeadersAndBodyChunksOnProcess() throws Exception {
		NetworkRequest request = network.httpGET(url("/data"), 0);
		request.setHeader("X-Token", "abc");
		assertTrue(request.start());
		// the answer is in, yet nothing reaches the engine before process()
		assertTrue(served.await(5, TimeUnit.SECONDS));
		// Extra time for any background delivery; the engine must still have seen nothing, as
		// events wait for process().
		Thread.sleep(300);
		assertEquals(List.of(), net());

		List<String> lines = finish();
		assertEquals("abc", token);
		assertEquals("native NetworkRequest.onResponse 200", lines.get(0));
		assertTrue(lines.contains("native NetworkRequest.onHeader Answer yes"));
		// The last four lines are three data chunks and onCompleted, so everything between the
		// response code and them must be headers.
		for (String line : lines.subList(1, lines.size() - 4))
			assertTrue(line, line.startsWith("native NetworkRequest.onHeader "));
		List<Integer> chunks = sizes(lines, "native NetworkRequest.onData ");
		assertEquals(3, chunks.size());
		// Reads come in pieces near 131072 bytes; 256 bytes of slack allow a read a little
		// shorter.
		assertTrue(chunks.get(0) > 131072 - 256 && chunks.get(1) > 131072 - 256);
		assertEquals(300000, chunks.get(0) + chunks.get(1) + chunks.get(2));
		// The first chunk starts at offset 0, so its text starts with the alphabet followed by
		// "abc" (29 bytes).
		assertTrue(lines.get(lines.size() - 4).startsWith("native NetworkRequest.onData " + chunks.get(0) + " abcdefghijklmnopqrstuvwxyzabc"));
		assertEquals("native NetworkRequest.onCompleted", lines.get(lines.size() - 1));
	}

	@Test
	public void postSendsItsBody() throws Exception {
		List<String> lines = run(network.httpPOST(url("/echo"), 0, "hello post".getBytes(UTF_8)));
		assertEquals("hello post", new String(received, UTF_8));
		assertEquals("native NetworkRequest.onResponse 200", lines.get(0));
		// "hello post" is 10 bytes, so it comes back as one onData of 10 just before onCompleted.
		assertEquals(List.of("native NetworkRequest.onData 10 hello post", "native NetworkRequest.onCompleted"), lines.subList(lines.size() - 2, lines.size()));
	}

	@Test
	public void postStreamSendsTheEngineStreamAndClosesIt() throws Exception {
		File file = File.createTempFile("body", ".bin");
		byte[] content = pattern(200000);
		Files.write(file.toPath(), content);
		long stream = Engine.openStream(file.getPath());

		List<String> lines = run(network.httpPOSTStream(url("/echo"), 0, stream));
		assertArrayEquals(content, received);
		// 200000 bytes are read as 131072, then 68928, then a 0 that ends the body; the stream is
		// closed before the response code is reported.
		assertEquals(List.of("native NetworkBase.readFromStream " + stream + " 131072 -> 131072",
				"native NetworkBase.readFromStream " + stream + " 131072 -> 68928",
				"native NetworkBase.readFromStream " + stream + " 131072 -> 0",
				"native NetworkBase.closeStream " + stream,
				"native NetworkRequest.onResponse 200"), lines.subList(0, 5));
		assertEquals("native NetworkRequest.onCompleted", lines.get(lines.size() - 1));
	}

	@Test
	public void downloadWritesTheFileWithProgress() throws Exception {
		File file = new File(activity.getCacheDir(), "downloads/data.bin");
		List<String> lines = run(network.httpDownloadFile(url("/data"), 0, file.getPath()));
		assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
		assertEquals("native NetworkRequest.onResponse 200", lines.get(0));
		List<Integer> progress = sizes(lines, "native NetworkRequest.onDownloadProgress ");
		// A download reports progress counts instead of data: at least two, the first at least
		// 131072, adding up to the 300000-byte body.
		assertTrue(progress.size() >= 2 && progress.get(0) >= 131072);
		assertEquals(300000, progress.stream().mapToInt(Integer::intValue).sum());
		assertEquals(List.of(), sizes(lines, "native NetworkRequest.onData "));
		assertEquals("native NetworkRequest.onCompleted", lines.get(lines.size() - 1));
	}

	@Test
	public void malformedUrlGivesNullAndUnreachablePortAnError() throws Exception {
		// A URL that can't be parsed gives no request at all from any of the four factories.
		assertNull(network.httpGET("not-a-url", 0));
		assertNull(network.httpPOST("not-a-url", 0, new byte[1]));
		assertNull(network.httpPOSTStream("not-a-url", 0, 0));
		assertNull(network.httpDownloadFile("not-a-url", 0, new File(activity.getCacheDir(), "x").getPath()));

		// Port 1 refuses the connection, so the only line is onError with the stage "failure" and
		// the ConnectException.
		List<String> lines = run(network.httpGET("http://127.0.0.1:1/", 0));
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("native NetworkRequest.onError failure: java.net.ConnectException: "));
	}

	@Test
	public void transferTimeoutIsInSeconds() throws Exception {
		// One second; /slow answers after 3000 ms, so an error between 900 and 2500 ms shows the
		// value is taken as seconds, not milliseconds.
		network.m_transfer_timeout = 1;
		long start = System.currentTimeMillis();
		List<String> lines = run(network.httpGET(url("/slow"), 0));
		long took = System.currentTimeMillis() - start;
		assertTrue("took " + took, took >= 900 && took < 2500);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("native NetworkRequest.onError failure: ") && lines.get(0).contains("timeout"));
	}

	/**
	 * Counts the diagnostic messages, those logged under "net" starting with "*** ", that
	 * Robolectric's ShadowLog captured.
	 */
	static long diagnostics() {
		return ShadowLog.getLogsForTag("net").stream().filter(item -> item.msg.startsWith("*** ")).count();
	}

	@Test
	public void diagnosticsLogOnlyPostsMadeWhileActive() throws Exception {
		// port 1 refuses, so each request makes a new connection attempt
		run(network.httpPOST("http://127.0.0.1:1/", 0, new byte[1]));
		// Nothing is logged before diagnostics are switched on.
		assertEquals(0, diagnostics());

		activity.setNetworkDiagnosticsActive(true);
		run(network.httpGET("http://127.0.0.1:1/", 0));
		// A GET logs nothing even while active; only the POST that follows does.
		assertEquals(0, diagnostics());
		run(network.httpPOST("http://127.0.0.1:1/", 0, new byte[1]));
		List<String> logged = new ArrayList<>();
		ShadowLog.getLogsForTag("net").forEach(item -> logged.add(item.msg));
		assertTrue(logged.toString(), logged.contains("*** connectStart /127.0.0.1:1 proxy: DIRECT"));
		assertTrue(logged.toString(), logged.stream().anyMatch(msg -> msg.startsWith("*** connectFailed /127.0.0.1:1 DIRECT")));
		long active = diagnostics();

		activity.setNetworkDiagnosticsActive(false);
		run(network.httpPOST("http://127.0.0.1:1/", 0, new byte[1]));
		// After switching off, a further POST adds no diagnostic lines.
		assertEquals(active, diagnostics());
	}

	@Test
	public void releaseCancelsCallsAndDropsWaitingEvents() throws Exception {
		File file = File.createTempFile("body", ".bin");
		Files.write(file.toPath(), pattern(1000));
		NetworkRequest slow = network.httpGET(url("/slow"), 0);
		NetworkRequest upload = network.httpPOSTStream(url("/echo"), 0, Engine.openStream(file.getPath()));
		assertTrue(slow.start());
		assertTrue(upload.start());
		// the upload's body now waits for process() to read the engine stream
		Thread.sleep(500);

		// Release happens while the slow GET waits on the server and the upload waits for its
		// stream to be read.
		network.release();
		// the waiting read is dropped: the stream is closed and the upload's thread returns
		assertNotNull(Engine.await("native NetworkBase.closeStream ", 2000));
		okhttp3.Dispatcher dispatcher = ((NetworkOkHttp) network).getM_client().dispatcher();
		// Gives the dispatcher up to about 2 seconds, 200 polls of 10 ms, for both calls to stop
		// running.
		for (int i = 0; i < 200 && dispatcher.runningCallsCount() > 0; i++)
			Thread.sleep(10);
		assertEquals(0, dispatcher.runningCallsCount());
		// neither call gets an answer to the engine: at most the slow one's cancellation, as an error
		for (int i = 0; i < 50; i++) {
			// Fifty process() calls give any queued event the chance to reach the engine; only the
			// stream's closing and a cancellation error may show.
			network.process();
			Thread.sleep(10);
		}
		for (String line : net())
			assertTrue(line, line.startsWith("native NetworkBase.closeStream ") || line.startsWith("native NetworkRequest.onError failure: "));
	}
}
