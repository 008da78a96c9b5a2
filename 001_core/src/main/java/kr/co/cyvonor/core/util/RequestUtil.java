package kr.co.cyvonor.core.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import kr.co.cyvonor.core.config.BrowserAgent;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a single request. Scalar numeric getters return 0 for a blank parameter and throw
 * NumberFormatException for text that does not parse or is out of range.
 */
public class RequestUtil {

	private static final Logger logger = LoggerFactory.getLogger(RequestUtil.class);

	private HttpServletRequest request;

	public RequestUtil(HttpServletRequest request) {
		this.request = request;
	}

	public Map<String, Object> getLocalMap() {
		return getConvert2Map(request);
	}

	/**
	 * Request Parameter Get String parameter
	 * 
	 * @return parameter value, or null if blank
	 */
	public String getString(String keyName) {
		String value = request.getParameter(keyName);
		return StringUtil.isBlank(value) ? null : value;
	}

	/**
	 * return keyName String Array
	 * 
	 * @return parameter values, or null if blank
	 */
	public String[] getStrings(String keyName) {
		String[] values = request.getParameterValues(keyName);
		return StringUtil.isBlank(values) ? null : values;
	}

	/**
	 * return keyName short parameter
	 * 
	 * @return parameter value
	 */
	public short getShort(String keyName) {

		String value = request.getParameter(keyName);

		// A missing, empty or blank value gives 0, the same as an explicit "0". "40000" throws,
		// because it is outside the short range.
		return StringUtil.isBlank(value) ? 0 : Short.parseShort(value);
	}

	/**
	 * return keyName short parameter array
	 * 
	 * @param keyName
	 * @return parameter values
	 */
	public short[] getShorts(String keyName) {

		String[] values = request.getParameterValues(keyName);

		// Returns an empty array when there are no values. A blank element becomes 0 in its own
		// position, so the result keeps the submitted count and order.
		if (StringUtil.isBlank(values))
			return new short[0];

		int length = values.length;

		short[] val = new short[length];
		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? 0 : Short.parseShort(values[i]);
		}

		return val;
	}

	/**
	 * return keyName int type parameter
	 * 
	 * @param keyName
	 * @return parameter value
	 */
	public int getInt(String keyName) {

		String value = request.getParameter(keyName);

		return StringUtil.isBlank(value) ? 0 : Integer.parseInt(value);
	}

	/**
	 * return keyName int type parameter array
	 * 
	 * @param keyName
	 * @return parameter values
	 */
	public int[] getInts(String keyName) {

		String[] values = request.getParameterValues(keyName);

		if (StringUtil.isBlank(values))
			return new int[0];

		int length = values.length;

		int[] val = new int[length];
		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? 0 : Integer.parseInt(values[i]);
		}

		return val;
	}

	/**
	 * return keyName Long type parameter
	 * 
	 * @param keyName
	 * @return parameter value
	 */
	public long getLong(String keyName) {

		String value = request.getParameter(keyName);

		return StringUtil.isBlank(value) ? 0L : Long.parseLong(value);
	}

	/**
	 * return keyName long type parameter array
	 * 
	 * @param keyName
	 * @return parameter values
	 */
	public long[] getLongs(String keyName) {

		String[] values = request.getParameterValues(keyName);

		if (StringUtil.isBlank(values))
			return new long[0];

		int length = values.length;

		long[] val = new long[length];

		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? 0L : Long.parseLong(values[i]);
		}

		return val;
	}

	/**
	 * return keyName float type parameter
	 * 
	 * @param keyName
	 * @return parameter value
	 */
	public float getFloat(String keyName) {

		String value = request.getParameter(keyName);

		return StringUtil.isBlank(value) ? 0f : Float.parseFloat(value);
	}

	/**
	 * return keyName float type parameter array
	 * 
	 * @param keyName
	 * @return parameter values
	 */
	public float[] getFloats(String keyName) {

		String[] values = request.getParameterValues(keyName);

		if (StringUtil.isBlank(values))
			return new float[0];

		int length = values.length;

		float[] val = new float[length];

		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? 0 : Float.parseFloat(values[i]);
		}

		return val;
	}

	/**
	 * return keyName double type parameter
	 * 
	 * @param keyName
	 * @return parameter value
	 */
	public double getDouble(String keyName) {

		String value = request.getParameter(keyName);

		return StringUtil.isBlank(value) ? 0 : Double.parseDouble(value);
	}

	/**
	 * return keyName double type parameter array
	 * 
	 * @param keyName
	 * @return parameter values
	 */
	public double[] getDoubles(String keyName) {

		String[] values = request.getParameterValues(keyName);

		if (StringUtil.isBlank(values))
			return new double[0];

		int length = values.length;

		double[] val = new double[length];

		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? 0 : Double.parseDouble(values[i]);
		}

		return val;
	}

	/**
	 * return keyName Big Numeric parameter
	 * 
	 * @param keyName
	 * @return parameter value
	 */
	public BigDecimal getBigDecimal(String keyName) {

		String value = request.getParameter(keyName);

		return StringUtil.isBlank(value) ? new BigDecimal(0) : new BigDecimal(value);
	}

	/**
	 * return keyName Big Numeric parameter array
	 * 
	 * @param keyName
	 * @return parameter values
	 */
	public BigDecimal[] getBigDecimals(String keyName) {

		String[] values = request.getParameterValues(keyName);

		if (StringUtil.isBlank(values))
			return new BigDecimal[0];

		int length = values.length;

		BigDecimal[] val = new BigDecimal[length];

		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? new BigDecimal(0) : new BigDecimal(values[i]);
		}

		return val;
	}

	/**
	 * return keyName Time stamp parameter
	 * 
	 * @param keyName
	 * @return parameter value, or null if blank
	 */
	public Timestamp getTimestamp(String keyName) {

		String value = request.getParameter(keyName);

		// Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
		// IllegalArgumentException for anything else.
		return StringUtil.isBlank(value) ? null : Timestamp.valueOf(value);
	}

	/**
	 * return keyName Time stamp parameter array
	 * 
	 * @param keyName
	 * @return parameter values, or null if blank
	 */
	public Timestamp[] getTimestamps(String keyName) {

		String[] values = request.getParameterValues(keyName);

		// Unlike the numeric array getters, this returns null rather than an empty array. Blank
		// elements become null entries.
		if (StringUtil.isBlank(values)) {
			return null;
		}

		int length = values.length;

		Timestamp[] val = new Timestamp[length];

		for (int i = 0; i < length; i++) {
			val[i] = StringUtil.isBlank(values[i]) ? null : Timestamp.valueOf(values[i]);
		}

		return val;
	}
	
	public String getRemoteAddr() {

		return request.getRemoteAddr();
	}

	public String getRemoteHost() {

		return request.getRemoteHost();
	}

	/**
	 * 요청된 파라미터를 Map 으로 변환한다.
	 * 
	 * @param request
	 * @return convert to Map
	 */
	public static Map<String, Object> getConvert2Map(HttpServletRequest request) {
		return getConvert2Map(request, null);
	}

	/**
	 * 요청된 파라미터를 디코딩하여 Map 으로 변환한다. 값이 여러 개인 파라미터는 배열로 담고, appendMap 의 값을 덧붙인다.
	 * 
	 * @param request
	 * @return 파라미터 Map
	 */
	public static Map<String, Object> getConvert2Map(HttpServletRequest request, Map<String, Object> appendMap) {

		// 요청된 파라미터를 담을 맵 생성.
		Map<String, Object> parameterMap = new HashMap<String, Object>();

		Enumeration<?> names = request.getParameterNames();

		String parameterName = null;
		String[] parameterValues = null;
		while (names.hasMoreElements()) {
			parameterName = (String) names.nextElement();
			parameterValues = request.getParameterValues(parameterName);

			// A multi-valued parameter is stored as a String[], and a single-valued one as a
			// String, so callers must check the value's type. The array from getParameterValues is
			// decoded in place.
			if (parameterValues.length > 1) {
				for (int i = 0; i < parameterValues.length; i++) {
					parameterValues[i] = replaceParameterValue(parameterValues[i]);

					if (logger.isTraceEnabled())
						logger.trace("ParameterValue(Length 1 Greate) : {}", parameterValues[i]);

					// A null entry comes back from replaceParameterValue unchanged, because its
					// exception is caught there. It is stored as "".
					if (StringUtil.isNull(parameterValues[i])) {
						parameterValues[i] = "";
					}
				}

				parameterMap.put(parameterName, parameterValues);
			} else {
				if (logger.isTraceEnabled())
					logger.trace("ParameterValue(Length 1 Less) : {}", parameterValues[0]);

				// Only null becomes "". A blank but non-null value such as " " is kept and passed
				// through replaceParameterValue.
				if (StringUtil.isNull(parameterValues[0])) {
					parameterMap.put(parameterName, "");
				} else {
					parameterMap.put(parameterName, replaceParameterValue(parameterValues[0]));
				}
			}
		}

		// appendMap is applied after the request parameters, so its entries overwrite parameters
		// with the same name.
		if (!ObjectUtil.isNull(appendMap) && appendMap.size() > 0) {
			Iterator<String> iterator = appendMap.keySet().iterator();

			while (iterator.hasNext()) {
				String keyName = iterator.next();
				parameterMap.put(keyName, appendMap.get(keyName));
			}
		}

		if (logger.isTraceEnabled())
			logger.trace("Request Parameter: [{}}", parameterMap);

		return parameterMap;
	}

	/**
	 * 요청된 파라미터를 Map 으로 변환한다. 값이 여러 개인 파라미터는 index 번째 값을 사용한다.
	 * 
	 * @param request
	 * @return 파라미터 Map
	 */
	public static Map<String, Object> getConvert2Map(HttpServletRequest request, int index) {
		return getConvert2Map(request, index, null);
	}

	/**
	 * Builds one row of a multi-valued form. A single-valued parameter repeats its value for every
	 * index. Values are not passed through replaceParameterValue here, and blank becomes "".
	 * Example: a=1&a=2&b=x with index 1 gives {a="2", b="x"}. A multi-valued parameter with fewer
	 * values than index + 1 gives "" for that row.
	 */
	public static Map<String, Object> getConvert2Map(HttpServletRequest request, int index,
			Map<String, Object> appendMap) {

		Map<String, Object> parameterMap = new HashMap<String, Object>();

		Enumeration<?> names = request.getParameterNames();

		String name = null, value = null;
		while (names.hasMoreElements()) {

			name = names.nextElement().toString();

			String[] parameterValues = request.getParameterValues(name);

			if (!ObjectUtil.isNull(parameterValues) && parameterValues.length > 1) {
				value = index < parameterValues.length ? parameterValues[index] : null;
			} else {
				value = request.getParameter(name);
			}

			value = StringUtil.isBlank(value) ? "" : value;

			parameterMap.put(name, value);
		}

		if (!ObjectUtil.isNull(appendMap) && appendMap.size() > 0) {
			Iterator<String> iterator = appendMap.keySet().iterator();

			while (iterator.hasNext()) {
				String keyName = iterator.next();
				parameterMap.put(keyName, appendMap.get(keyName));
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Request Parameter: [{}}", parameterMap);
		}

		return parameterMap;
	}

	/**
	 * request parameter를 객체로 변환
	 * 
	 * @param request
	 * @param clazz
	 * @return cast
	 */
	public static <T> T getValueObject(HttpServletRequest request, Class<T> clazz) {
		return valueObject(getConvert2Map(request), clazz);
	}

	/**
	 * request parameter를 객체로 array 변환
	 * 
	 * @param request
	 * @param clazz
	 * @return ArrayList<Class>
	 */
	public static <T> List<T> getValueObjectArray(HttpServletRequest request, Class<T> clazz) {

		Enumeration<?> names = request.getParameterNames();

		String parameterName = null;
		// The row count is the largest value count of any parameter, with a minimum of 1. One
		// object is built even when there are no parameters. Example: a has 3 values, b has 1, so
		// count is 3.
		int count = 1;

		while (names.hasMoreElements()) {
			parameterName = (String) names.nextElement();

			String[] parameterValues = request.getParameterValues(parameterName);
			if (!ObjectUtil.isNull(parameterValues) && count < parameterValues.length) {
				count = parameterValues.length;
			}
		}

		List<T> valueObjects = new ArrayList<T>();
		for (int i = 0; i < count; i++) {
			valueObjects.add(valueObject(getConvert2Map(request, i), clazz));
		}

		return valueObjects;
	}

	/**
	 * Map값을 객체로 변환 util
	 * 
	 * @param map
	 * @param clazz
	 * @return T
	 */
	protected static <T> T valueObject(Map<?, ?> map, Class<T> clazz) {

		// Returns null if the class cannot be instantiated. If populate fails, the error is logged
		// and the partly filled instance is returned. BeanUtils converts the String and String[]
		// values to the property types.
		T instance = null;

		try {
			instance = clazz.newInstance();
			BeanUtils.populate(instance, map);
		} catch (InstantiationException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * MAC Address 추출. 실패 시 빈 문자열을 반환한다.
	 * 
	 * @return MacAddress
	 */
	public static String getShortMacAddress() {
		String macAddr = "";
		try {
			// Any exception, including a null command output reaching ParseMacAddress, is logged
			// and turned into "".
			macAddr = getMacAddress();
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		return macAddr;
	}

	public static final String getMacAddress() {
		// Picks the command by the os.name prefix. On any other OS the returned text is a message,
		// not an address.
		String os = System.getProperty("os.name");

		if (os.startsWith("Windows"))
			return ParseMacAddress(windowsRunIpConfigCommand());
		else if (os.startsWith("Linux") || os.startsWith("Mac"))
			return ParseMacAddress(linuxRunIfConfigCommand());
		else {
			logger.error("Unknown Operating System : {}", os);
			return "unknown operating System";
		}
	}

	protected static final String linuxRunIfConfigCommand() {

		Process p = null;
		InputStream stdoutStream = null;

		String outputText = null;
		try {
			// Stdout is read to the end one byte at a time, with each byte widened to a char.
			// Multi-byte output therefore is not decoded. Returns null if the command cannot be
			// run.
			p = Runtime.getRuntime().exec("ifconfig");

			stdoutStream = new BufferedInputStream(p.getInputStream());

			StringBuffer buffer = new StringBuffer();
			int c;
			while ((c = stdoutStream.read()) != -1) {
				buffer.append((char) c);
			}
			outputText = buffer.toString();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
		} finally {
			if (!ObjectUtil.isNull(stdoutStream)) {
				try {
					stdoutStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 프로세스와 그 error, input stream 도 정리한다
			if (!ObjectUtil.isNull(p)) {
				p.destroy();
			}
		}
		return outputText;
	}

	protected static final String windowsRunIpConfigCommand() {

		Process p = null;
		InputStream stdoutStream = null;

		String outputText = null;
		try {
			// Same reading rules as linuxRunIfConfigCommand. Returns null on failure.
			p = Runtime.getRuntime().exec("ipconfig /all");

			stdoutStream = new BufferedInputStream(p.getInputStream());

			StringBuffer buffer = new StringBuffer();
			int c;
			while ((c = stdoutStream.read()) != -1) {
				buffer.append((char) c);
			}
			outputText = buffer.toString();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		} finally {
			if (!ObjectUtil.isNull(stdoutStream)) {
				try {
					stdoutStream.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				}
			}
			// 프로세스와 그 error, input stream 도 정리한다
			if (!ObjectUtil.isNull(p)) {
				p.destroy();
			}
		}
		return outputText;
	}

	/**
	 * 제공된 String을 파싱하여 Mac Address 뽑아내기.
	 * 
	 * @param text
	 * @return 00-00-00-00-00-00 이 아닌 첫 Mac Address
	 */
	public static String ParseMacAddress(String text) {
		String result = null;
		// Splits on dash- or colon-separated addresses of 17 characters (Windows ipconfig prints
		// dashes, Linux ifconfig colons). The length of the piece before a
		// match is that match's offset in the current text. After an all-zero address, the text is
		// cut past it so the next piece's length lines up again. Example: "x 00-00-00-00-00-00 y
		// 0A-1B-2C-3D-4E-5F" gives offset 2 (zeros), then in " y 0A-..." offset 3, which yields
		// "0A-1B-2C-3D-4E-5F". Returns null when nothing matches, or when only all-zero addresses
		// are found.
		String[] list = text.split("\\p{XDigit}{2}([-:]\\p{XDigit}{2}){5}");

		int index = 0;
		for (String str : list) {
			if (str.length() < text.length()) {
				index = str.length();
				result = text.substring(index, index + 17);
				if (!result.replace(':', '-').equals("00-00-00-00-00-00")) {
					break;
				} else {
					result = null;
					text = text.substring(index + 17);
				}
			}
		}
		return result;
	}
	
	/**
	 * User-Agent 헤더로 브라우저를 판별한다.
	 * 
	 * @param request
	 * @return BrowserAgent
	 */
	public static BrowserAgent getBrowser(HttpServletRequest request) {
		// A request without a User-Agent header makes indexOf throw NullPointerException.
		String header = request.getHeader("User-Agent");

		// The first match in this order wins. A header containing several agent tokens resolves to
		// the earliest enum checked. No match falls back to FIREFOX.
		if (header.indexOf(BrowserAgent.MSIE.getAgent()) > -1) {
			return BrowserAgent.MSIE;
		} else if (header.indexOf(BrowserAgent.CHROME.getAgent()) > -1) {
			return BrowserAgent.CHROME;
		} else if (header.indexOf(BrowserAgent.FIREFOX.getAgent()) > -1) {
			return BrowserAgent.FIREFOX;
		} else if (header.indexOf(BrowserAgent.SAFARI.getAgent()) > -1) {
			return BrowserAgent.SAFARI;
		} else if (header.indexOf(BrowserAgent.OPERA.getAgent()) > -1) {
			return BrowserAgent.OPERA;
		}
		return BrowserAgent.FIREFOX;
	}
	
	/**
	 * 디코딩 처리에 따른 '+', '%' 문제 해결을 위한 메소드 1. "%" 문자를 "<percentage>"으로 치환한다. 2. "+"
	 * 문자를 "<plus>"으로 치환한다. 3. decoding을 한다. 4. "<percentage>" 문자를 "%"으로 치환한다. 5.
	 * "<plus>" 문자를 "+"으로 치환한다.
	 * 
	 * @param data
	 * @return 디코딩된 값
	 */
	private static String replaceParameterValue(String data) {
		// Masking every '%' and '+' leaves URLDecoder no escape or '+' to act on, so "50%+1" comes
		// back unchanged. Literal "<percentage>" or "<plus>" text in the input is turned into '%'
		// or '+'. On any exception, including null input, the input is returned as is.
		try {
			StringBuffer tempBuffer = new StringBuffer();
			int dataLength = data.length();
			for (int incrementor = 0; incrementor < dataLength; incrementor++) {
				char character = data.charAt(incrementor);
				if (character == '%') {
					tempBuffer.append("<percentage>");
				} else if (character == '+') {
					tempBuffer.append("<plus>");
				} else {
					tempBuffer.append(character);
				}
			}
			data = tempBuffer.toString();
			data = URLDecoder.decode(data, "UTF-8");
			data = data.replaceAll("<percentage>", "%");
			data = data.replaceAll("<plus>", "+");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
