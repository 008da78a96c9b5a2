package kr.co.cyvonor.core.jackson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.ser.std.SerializerBase;

/**
 * <pre>
 * Jackson Date Object Serializer 공동 사용
 * </pre>
 */
public class JacksonDateSerializer extends SerializerBase<Date> {
	/**
	 * Default pattern: four-digit year, 24-hour clock, second precision, with no time zone and no
	 * milliseconds.
	 */
	private String format = "yyyy-MM-dd HH:mm:ss";
	private SimpleDateFormat formatter;

	/**
	 * <pre>
	 * Set Default Format
	 * </pre>
	 *
	 * @param format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	public JacksonDateSerializer(Class<Date> type) {
		super(type);
	}

	public JacksonDateSerializer(Class<Date> type, String format) {
		super(type);
		setFormat(format);
	}

	@Override
	public void serialize(Date date, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {
		String formattedDate;
		// SimpleDateFormat is not thread-safe, and one serializer serves every request
		synchronized (formatter) {
			formattedDate = formatter.format(date);
		}
		jgen.writeString(formattedDate);
	}

	@PostConstruct
	public void init() {
		// The formatter is built once from the pattern current at this point, so serialize needs
		// init to have run first, and a setFormat call after init changes nothing.
		formatter = new SimpleDateFormat(format);
	}

}
