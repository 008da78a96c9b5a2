/*
 * Checks that one JacksonObjectMapper, built with a single JacksonDateSerializer, writes each date
 * correctly while four threads serialize different dates at the same time. Each thread repeats
 * 20000 writes and returns the first mismatch as text. Output that crosses between threads
 * therefore shows as a failed comparison.
 */
package kr.co.cyvonor.core.jackson;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class JacksonObjectMapperTest {

	@Test
	public void datesKeepTheirFormatWhenRequestsSerializeAtOnce() throws Exception {
		// wired as a jsonView's objectMapper is: one serializer shared by every request
		JacksonDateSerializer serializer = new JacksonDateSerializer(Date.class);
		serializer.init();
		final JacksonObjectMapper mapper = new JacksonObjectMapper();
		mapper.setSimpleModules(Arrays.asList(serializer));
		mapper.init();

		ExecutorService threads = Executors.newFixedThreadPool(4);
		try {
			List<Future<String>> results = new ArrayList<Future<String>>();
			for (int i = 0; i < 4; i++) {
				// The dates are 123456789000 ms apart, about 1429 days, so each thread expects a
				// different string.
				final Date date = new Date(1600000000000L + i * 123456789000L);
				// The expected text uses the yyyy-MM-dd HH:mm:ss pattern in the default time zone,
				// wrapped in JSON quotes.
				final String expected = "\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\"";
				results.add(threads.submit(new Callable<String>() {
					public String call() throws Exception {
						for (int n = 0; n < 20000; n++) {
							String json = mapper.writeValueAsString(date);
							if (!json.equals(expected)) {
								return json + " instead of " + expected;
							}
						}
						return "ok";
					}
				}));
			}
			for (Future<String> result : results) {
				assertEquals("ok", result.get());
			}
		} finally {
			threads.shutdown();
		}
	}
}
