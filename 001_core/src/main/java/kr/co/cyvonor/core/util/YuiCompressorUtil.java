/*
 * Merges text files and minifies JavaScript and CSS with YUI Compressor. The list overloads first
 * append every input, in list order, to the given output path, then compress that merged file into
 * a sibling whose name gets "-min" before the extension. Every write opens its target in append
 * mode, so existing content is kept and a second run adds to it rather than replacing it. Options
 * carries the charset and compressor flags used by every method, and the nested reporter sends
 * parser warnings and errors to the logger.
 */
package kr.co.cyvonor.core.util;

import com.yahoo.platform.yui.compressor.CssCompressor;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YuiCompressorUtil {
	
	private final static Logger logger = LoggerFactory.getLogger(YuiCompressorUtil.class);
	
	/**
	 * Inputs are appended in list order to outputFileName, read and written in options.charset.
	 */
	public static void mergeFile(List<String> inputFileNames,
			String outputFileName, Options options) throws Exception {
		
		for(String inputFileName : inputFileNames) {
			mergeFile(inputFileName, outputFileName, options);
		}
		
	}
	
	/**
	 * readLine strips line endings and each line is written back with "\n", so CRLF input comes
	 * out with LF endings; the loop ends once StringUtil.isNull reports the line read, which is
	 * how end of stream is detected.
	 */
	protected static void mergeFile(String inputFileName, String outputFileName, Options options) throws Exception {
		BufferedReader in = null;
		PrintWriter out = null;
		
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(inputFileName), options.charset));
			
			File outputFile = new File(outputFileName);
			
			FileUtil.makeBasePath(outputFile.getParent());
			
			// The true flag opens the output for appending, so each input is added after whatever
			// the file already holds.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile, true), options.charset)));
			
			String line = null;
			
			do {
				line = in.readLine();
				if(!StringUtil.isNull(line)) {
					out.print(line + "\n");
				}
			}
			while (!StringUtil.isNull(line));
			
		} finally {
			// Closing the PrintWriter flushes its buffer; without this close the merged text could
			// stay unwritten.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		
	}
	
	
	public static void compressJavaScript(List<String> inputFileNames,
			String outputFileName, Options options) throws Exception {

		File outputFile = new File(outputFileName);
		
		String _outputFilePath = outputFile.getParent();
		String _outputFileExt = FileUtil.getExtension(outputFile.getName());
		// The extra -1 drops the dot: for "/web/js/all.js", if FileUtil.getExtension gives "js",
		// "all.js" (length 6) minus 2 minus 1 keeps "all", and the result becomes
		// "/web/js/all-min.js".
		String _outputFileName = outputFile.getName().substring(0, outputFile.getName().length() - _outputFileExt.length() - 1);
		String _resultFileName = _outputFilePath + "/" + _outputFileName + "-min." + _outputFileExt;
		
		mergeFile(inputFileNames, outputFileName, options);
		
		compressJavaScript(outputFileName, _resultFileName, options);
		
	}
	
	/**
	 * <p>입력 파일의 확장자는 js여야 하며,
	 * 압축된 결과는 출력 파일에 덧붙여 쓴다.
	 * </p>
	 * 
	 * @param inputFileName
	 * @param outputFileName
	 * @param options
	 */
	public static void compressJavaScript(String inputFileName, String outputFileName, Options options) throws Exception {
		
		Reader in = null;
		Writer out = null;
		
		try	{
			
			File inputFile = new File(inputFileName);
			
			if(!FileUtil.getExtension(inputFile.getName()).equalsIgnoreCase("js")) {
				logger.error("File Extends : {}", FileUtil.getExtension(inputFile.getName()));
				throw new Exception("Javascript 파일만 가능합니다.");
			}
			
			in = new InputStreamReader(new FileInputStream(inputFileName), options.charset);
			
			// The reader is closed right after the compressor is built, so the whole input must be
			// consumed here; setting in to null stops the finally block from closing it a second
			// time.
			JavaScriptCompressor compressor = new JavaScriptCompressor(in, new YuiCompressorErrorReporter());
			
			in.close();
			in = null;
			
			File outputFile = new File(outputFileName);
			
			FileUtil.makeBasePath(outputFile.getParent());
			
			// Append mode means compressing into an existing file leaves the old minified text in
			// front of the new one.
			out = new OutputStreamWriter(new FileOutputStream(outputFile, true), options.charset);
			
			// With the default lineBreakPos of -1 no line breaks are inserted; munge true shortens
			// local names.
			compressor.compress(out, options.lineBreakPos, options.munge, options.verbose, options.preserveAllSemiColons, options.disableOptimizations);
			
			logger.info("JavaScript Compress Complelted : {} -> {}", inputFileName, outputFileName);
			
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
	
	public static void compressCss(List<String> inputFileNames,
			String outputFileName, Options options) throws Exception {

		File outputFile = new File(outputFileName);
		
		String _outputFilePath = outputFile.getParent();
		String _outputFileExt = FileUtil.getExtension(outputFile.getName());
		String _outputFileName = outputFile.getName().substring(0, outputFile.getName().length() - _outputFileExt.length() - 1);
		// Same "-min" naming as the JavaScript overload, built from the output name minus its
		// extension and dot.
		String _resultFileName = _outputFilePath + "/" + _outputFileName + "-min." + _outputFileExt;
		
		mergeFile(inputFileNames, outputFileName, options);
		
		compressCss(outputFileName, _resultFileName, options);
		
	}
	
	public static void compressCss(String inputFileName, String outputFileName, Options options) throws Exception {
		Reader in = null;
		Writer out = null;
		
		try	{
			File inputFile = new File(inputFileName);
			
			if(!FileUtil.getExtension(inputFile.getName()).equalsIgnoreCase("css")) {
				throw new Exception("CSS 파일만 가능합니다.");
			}
			
			in = new InputStreamReader(new FileInputStream(inputFileName), options.charset);
			
			// Same pattern as the JavaScript path: input is read while building the compressor,
			// then the reader is released before the output opens.
			CssCompressor compressor = new CssCompressor(in);
			in.close();
			in = null;
			
			File outputFile = new File(outputFileName);
			
			FileUtil.makeBasePath(outputFile.getParent());
			
			out = new OutputStreamWriter(new FileOutputStream(outputFile, true), options.charset);
			
			compressor.compress(out,	options.lineBreakPos);
			
			logger.info("CSS Compress Complelted : {} -> {}", inputFileName, outputFileName);
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Defaults: UTF-8, no forced line breaks, local names shortened, no verbose output, redundant
	 * semicolons dropped, optimizations on.
	 */
	public static class Options {
		public String charset = "UTF-8";
		public int lineBreakPos = -1;
		public boolean munge = true;
		public boolean verbose = false;
		public boolean preserveAllSemiColons = false;
		public boolean disableOptimizations = false;
	}
	
	private static class YuiCompressorErrorReporter implements ErrorReporter {
		public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
			// A negative line means the parser has no position, so only the message is logged;
			// otherwise it is prefixed as "line:offset:".
			if (line < 0) {
				logger.warn(message);
			}
			else {
				logger.warn(line + ":" + lineOffset + ":" + message);
			}
		}
		
		public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
			if (line < 0) {
				logger.error(message);
			}
			else {
				logger.error(line + ":" + lineOffset + ":" + message);
			}
		}
		
		/**
		 * Logs like error and returns the exception for the parser to throw, which aborts
		 * compression with that message.
		 */
		public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
			error(message, sourceName, line, lineSource, lineOffset);
			return new EvaluatorException(message);
		}
	}	
}
