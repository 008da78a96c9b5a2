package kr.co.cyvonor.core.gzip;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * GZIP 압축 응답 Wrapper.
 * getOutputStream() 과 getWriter() 로 쓰는 내용을 모두 gzip 으로 압축하고
 * Content-Encoding: gzip 을 설정한다. finishResponse() 가 gzip 스트림을 완료한다.
 */
public class GenericResponseWrapper extends HttpServletResponseWrapper {

	private GZIPOutputStream gzip;
	private ServletOutputStream stream;
	private PrintWriter writer;

	public GenericResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			throw new IllegalStateException("getWriter() has already been called.");
		}
		if (stream == null) {
			setHeader("Content-Encoding", "gzip");
			gzip = new GZIPOutputStream(getResponse().getOutputStream());
			stream = new ServletOutputStream() {
				public void write(int b) throws IOException {
					gzip.write(b);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					gzip.write(b, off, len);
				}

				public void flush() throws IOException {
					gzip.flush();
				}

				public boolean isReady() {
					return true;
				}

				public void setWriteListener(WriteListener writeListener) {
					throw new UnsupportedOperationException();
				}
			};
		}
		return stream;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			if (stream != null) {
				throw new IllegalStateException("getOutputStream() has already been called.");
			}
			writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), getCharacterEncoding()));
		}
		return writer;
	}

	/**
	 * 압축 전 길이는 압축된 본문과 맞지 않으므로 설정하지 않는다.
	 */
	@Override
	public void setContentLength(int len) {}

	/**
	 * 압축 전 길이는 압축된 본문과 맞지 않으므로 설정하지 않는다.
	 */
	@Override
	public void setContentLengthLong(long len) {}

	/**
	 * 남은 내용을 내보내고 gzip 스트림을 완료한다.
	 * @throws IOException
	 */
	public void finishResponse() throws IOException {
		if (writer != null) writer.flush();
		if (gzip != null) gzip.finish();
	}
}
