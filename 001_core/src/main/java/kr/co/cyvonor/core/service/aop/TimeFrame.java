package kr.co.cyvonor.core.service.aop;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @FileName : TimeFrame.java
 */
class TimeFrame {

	/**
	 * @FileName :: TimeFrame  
	 * @Description :: Task Object
	 * @Property startTime : Task Start Time
	 * @Property endTime : Task End Time 
	 * @Property taskName : Profiling task name
	 * @Property parent : Task Root
	 * @Property child : Task Child
	 * @Property pattern : long task text Message Out Format
	 * @Property patternD : deep task text Message Out Format
	 */
	long startTime, endTime;
	String taskName;
	TimeFrame parent;
	ArrayList<TimeFrame> child = new ArrayList<TimeFrame>();
	/**
	 * The seconds format groups thousands and keeps three decimals, so 1234.5 prints as
	 * "1,234.500".
	 */
	private static final String pattern = "{0,date,yyyy/MM/dd HH:mm:ss.SSS} - {1,date,yyyy/MM/dd HH:mm:ss.SSS} ({2,number,#,##0.000} sec): {3}";
	private static final String patternD = "{0,date,yyyy/MM/dd HH:mm:ss.SSS} - {1,date,yyyy/MM/dd HH:mm:ss.SSS} ({2,number,#,##0.000} sec): {3} - {4}";
	
	/**
	 * @FileName :: TimeFrame Constructor  
	 * @Description :: Task Start
	 * @param taskName
	 */
	public TimeFrame(String taskName) {
		this.taskName = taskName;
		// Root frames get a start time here. profile() overwrites it through start() immediately
		// afterwards.
		this.startTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * @FileName :: TimeFrame Constructor  
	 * @Description :: Task Create
	 * @param taskName
	 * @param parent
	 */
	private TimeFrame(String taskName, TimeFrame parent) {
		// startTime and endTime stay 0 until start() and stop() are called.
		this.parent = parent;
		this.taskName = taskName;
	}

	/**
	 * @FileName :: newChild  
	 * @Description :: Profiling Task Create
	 * @param name
	 * @return
	 */
	public TimeFrame newChild(String name) {
		TimeFrame f = new TimeFrame(name, this);
		// Children are kept in call order and printed in that order.
		this.child.add(f);
		return f;
	}

	/**
	 * @FileName :: start  
	 * @Description :: Profiling Task Start
	 */
	public void start() {
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * @FileName :: stop  
	 * @Description :: Profiling Task Stop
	 */
	public void stop() {
		this.endTime = System.currentTimeMillis();
	}

	/**
	 * @FileName :: getParent  
	 * @Description :: Profiling Task Get Parent
	 * @return
	 */
	public TimeFrame getParent() {
		return this.parent;
	}
	
	/**
	 * @FileName :: toString  
	 * @Overriding
	 */
	@Override
	public String toString() {
		Date sd = new Date(); sd.setTime(startTime);
		Date ed = new Date(); ed.setTime(endTime);
		// Milliseconds are shown as seconds. For example, a start of 1000 and an end of 3500 give
		// 2.500 sec.
		return MessageFormat.format(pattern, sd, ed, (double) (endTime - startTime) / 1000, taskName);
	}

	/**
	 * @FileName :: toString  
	 * @Description :: Profiling Task Deep Search
	 * @param depth
	 * @return
	 */
	private String toString(int depth) {
		Date sd = new Date(); sd.setTime(this.startTime);
		Date ed = new Date(); ed.setTime(this.endTime);
		// Depth fills {3} and the task name fills {4}. The root prints depth 0 and its children 1.
		return MessageFormat.format(patternD, sd, ed, (double) (this.endTime - this.startTime) / 1000, depth, this.taskName);
	}

	/**
	 * @FileName :: toAllString  
	 * @Description :: Profiling Task Deep of string
	 * @param depth
	 * @return
	 */
	private String toAllString(int depth) {
		// Pre-order walk: one line for this frame, then each child subtree one level deeper.
		StringBuilder b = new StringBuilder();
		b.append(this.toString(depth));
		b.append('\n');
		for (TimeFrame f : this.child)
			b.append(f.toAllString(depth + 1));
		return b.toString();
	}

	/**
	 * @FileName :: toAllString  
	 * @Description :: Profiling Task single of string
	 * @return
	 */
	public String toAllString() {
		return this.toAllString(0);
	}
}
