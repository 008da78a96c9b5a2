package kr.co.cyvonor.core.util;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import kr.co.cyvonor.core.exception.StcreativeCoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFTPUtil {
	private Logger       logger  = LoggerFactory.getLogger(this.getClass());
	
	private Session      session = null;
	private Channel      channel = null;
	private ChannelSftp  channelSftp = null;
	
	/**
	 *  접속 처리
	 *  @param (String) host
	 *  @param (String) userName
	 *  @param (String) password
	 *  port = 22
	 * */
	public void init(String host, String userName, String password) throws StcreativeCoreException {
		logger.debug("SFTUtil init host:{}, userName: {}", host, userName);
		this.init(host, userName, password, 22);
	}
	/** 
	 *  접속 처리
	 *  @param (String) host
	 *  @param (String) userName
	 *  @param (String) password
	 *  @param (int)  port
	 *  */
	public void init(String host, String userName, String password, int port) throws StcreativeCoreException {
		logger.debug("SFTUtil init host:{}, userName: {}, port:{}", new Object[] { host, userName, port } );
		JSch jsch = new JSch();
		try {
			// 서버 host key 는 접속하는 사용자의 known_hosts 로 확인한다
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(userName, host, port);
			session.setPassword(password);
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "yes");
			session.setConfig(config);
			session.connect();
			channel = session.openChannel("sftp");
			channel.connect();
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
			if(!ObjectUtil.isNull(session)) session.disconnect();
			throw new StcreativeCoreException(e);
		}  
		this.channelSftp = (ChannelSftp) channel;
	}
	/**
	 * SFTP 파일 업로드
	 * @param remoteDir : 업로드 할 원격 디렉토리
	 * @param files : 업로드할 파일 목록
	 * */
	public Map<String, Boolean> upload(String remoteDir, List<String> files) { 
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for(String file : files) {
			result.put(file, this.upload(remoteDir, file));
		}
		return result;
	} 
	/**
	 * SFTP 파일 업로드
	 * @param: remoteDir = 업로드 할 원격 디렉토리
	 * @param: uploadFileName = 업로드할 파일 명
	 * 
	 * Keypoint : 
	 * - 폴더가 없을 경우 폴더 생성 및 파일 업로드
	 * - 폴더가 있으나 파일이 없을 경우 파일 업로드
	 * - 폴더가 있으며 파일도 이미 있을 경우 파일 덮어 씀
	 * 
	 * @return upload 결과 - true: 업로드 성공, false: 업로드 실패
	 * */
	public boolean upload(String remoteDir, String uploadFileName) { 
		boolean result = false; 
		FileInputStream in = null;
		File file = new File(uploadFileName); 
		try {  
			in = new FileInputStream(file); 
			SftpATTRS attrs = null;
			try { 
				attrs = channelSftp.lstat(remoteDir);
				if(!attrs.isDir()) throw new Exception("It's not Directory"); 
			} catch (SftpException je) {
				if (je.getMessage().trim().equals("No such file")) {
					channelSftp.mkdir(remoteDir);
				} 
			} 
			channelSftp.cd(remoteDir);  
			SftpProgressMonitor monitor = new LocalProgressMonitor();
			channelSftp.put(in, file.getName(), monitor);
			logger.debug("File upload is completed : {}", file.getName()); 
			result = true;
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
		} finally { 
			try {
				if(!ObjectUtil.isNull(in)) in.close();
			} catch (IOException e) {
				logger.error("{}", ExceptionUtil.makeErrorLog(e));
			}
		}
		return result;
	} 
	/**
	 * SFTP 파일 다운로드
	 * @param remoteDir : 다운로드할 파일 원격디렉토리
	 * @param downloadFileNames : 다운로드할 파일 명 목록
	 * @param directoryName : 저장 할 로컬 디렉토리
	 * */
	public Map<String, Boolean> download(String remoteDir, List<String> downloadFileNames, String directoryName) throws StcreativeCoreException { 
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		File downloadDir = new File(directoryName);
		// 디렉토리가 아닐경우 exception
		if(!downloadDir.isDirectory()){
			logger.debug("디렉토리가 아닙니다.");
			throw new StcreativeCoreException("디렉토리가 아닙니다.");
		}
		
		for(String downloadFileName: downloadFileNames) {
			result.put(downloadFileName, this.download(remoteDir, downloadFileName, directoryName));
		}
		return result;
	} 
	/**
	 * SFTP 파일 다운로드
	 * @param: remoteDir = 다운로드할 파일 원격디렉토리
	 * @param: downloadFileName = 다운로드할 파일 명
	 * @param: fileName = 다운로드한 파일을 저장할 경로 + 파일명
	 * 
	 * Keypoint 
	 * 	- 파일명은 fileName에 넣은 이름으로.
	 * 	- fileName이 디렉토리일 경우 파일 원본명으로.
	 * 	- filename이 이미 존재할 경우 파일 겹쳐쓰기
	 * @return 다운로드 결과 - true: 다운로드 성공, false: 다운로드 실패
	 * */
	public boolean download(String remoteDir, String downloadFileName, String fileName) { 
		boolean result = false; 
		InputStream in = null;
		FileOutputStream out = null;
		try { 
			SftpATTRS attrs = null;
			try {
				attrs = channelSftp.lstat(remoteDir);
				if(!attrs.isDir()) throw new Exception("It's not Directory"); 
			} catch (JSchException jse) {
				if (jse.getMessage().trim().equals("No such file")) {
					channelSftp.mkdir(remoteDir);
				}
			} 
			channelSftp.cd(remoteDir);
			SftpProgressMonitor monitor = new LocalProgressMonitor();
			in = channelSftp.get(downloadFileName, monitor);  
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
			try {
				if(!ObjectUtil.isNull(in)) in.close();
			} catch (IOException ie) {
				logger.error("{}", ExceptionUtil.makeErrorLog(ie));
			}
			return false; 
		}
		
		try { 
			File downloadFile = new File(fileName);
			// 디렉토리일 경우 파일명을 파일 원본명으로.
			if(downloadFile.isDirectory()) {
				downloadFile = new File(fileName, downloadFileName);
				logger.debug("File name changed : {}", downloadFile.getAbsolutePath());
			}
			out = new FileOutputStream(downloadFile);
			int i;
			while ((i = in.read()) != -1) { 
				out.write(i);
			} 
			logger.debug("File download is completed : {}", downloadFile.getName());
			result = true;
		} catch (Exception e) { 
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
		} finally {
			try {
				if(!ObjectUtil.isNull(out)) out.close();
				if(!ObjectUtil.isNull(in)) in.close();
			} catch (IOException e) {
				logger.error("{}", ExceptionUtil.makeErrorLog(e));
			}
		}
		return result;
	}
	/** 
	 * sFTP 지정한 디렉토리의 파일 삭제 처리
	 * @param remoteDir = 파일을 삭제할 원격 디렉토리
	 * @param deleteFile = 삭제할 파일 이름
	 * */
	public boolean deleteFile(String remoteDir, String deleteFile) { 
		boolean result = false;
		try {
			File file = new File(remoteDir, deleteFile);
			// 서버의 경로로 확인 (없으면 SftpException)
			if (!channelSftp.lstat(file.getPath()).isDir()) {
				channelSftp.rm(file.getPath());
				logger.debug("{} file deleted.", file.getPath());
				result = true;
			} else {
				logger.debug("{} file is not exist.", file.getPath());
			}
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
			result = false;
		}
		return result;
	}
	/** 
	 * sFTP 디렉토리 삭제 처리
	 * @param remoteDir = 삭제할 원격 디렉토리
	 * */
	public boolean deleteDirectory(String remoteDir) {
		return this.deleteDirectory(remoteDir, false);
	}
	/** 
	 * sFTP 디렉토리 삭제 처리
	 * @param remoteDir = 삭제할 원격 디렉토리
	 * @param forceFlag = 남아있는 폴더 및 파일 강제삭제여부
	 * */
	public boolean deleteDirectory(String remoteDir, boolean forceFlag) {
		boolean result = false;
		try {
			Vector fileList = channelSftp.ls(remoteDir);
			// 목록에는 항상 "." 과 ".." 이 있다.
			if (fileList != null && fileList.size() > 2) {
				if (forceFlag) {
					// 파일 목록 전부 삭제
					for (int i = 0; i < fileList.size(); i++) {
						Object obj = fileList.elementAt(i);
						if (obj instanceof ChannelSftp.LsEntry) {
							ChannelSftp.LsEntry file = (ChannelSftp.LsEntry) obj;
							if (!file.getFilename().equals(".") && !file.getFilename().equals("..")) {
								File temp = new File(remoteDir, file.getFilename());
								// 파일 속성이 폴더일 경우
								if (file.getLongname().substring(0, 1).equals("d")) {
									this.deleteDirectory(temp.getPath(), true);
								} else {
									this.deleteFile(remoteDir, file.getFilename());
								}
							}
						}
					}
					channelSftp.rmdir(remoteDir);
					logger.debug("{}");
					logger.debug("{} Directory Delete.", remoteDir);
					result = true;
				} else {
					logger.error("This folder {} file exist.", fileList.size() - 2);
				}
	
			} else {
				channelSftp.rmdir(remoteDir);
				logger.debug("{}");
				logger.debug("{} Directory Delete.", remoteDir);
				result = true;
			}
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e)); 
			result = false;
		}
		return result;
	}
	/** 
	 * SFTP 연결 해지
	 * */
	public void disconnection() {
		if(!ObjectUtil.isNull(channelSftp)) channelSftp.quit();
		if(!ObjectUtil.isNull(channel)) channel.disconnect();
		if(!ObjectUtil.isNull(session)) session.disconnect();
	}

	public static class LocalProgressMonitor implements SftpProgressMonitor {
		private Logger  logger      = LoggerFactory.getLogger(this.getClass());
		private boolean loggerFlag  = false;
		private long    count       = 0;
		private long    max         = 0;
		private long    percent     = -1;

		public void setLoggerFlag(boolean loggerFlag) {
			this.loggerFlag = loggerFlag;
		}

		@Override
		public void init(int op, String src, String dest, long max) {
			this.max = max;
			this.count = 0;
			this.percent = -1;
		}

		@Override
		public boolean count(long count) {
			this.count += count;

			if(percent >= (this.count * 100L / max)) {
				return true;
			} else {
				percent = this.count * 100L / max;
			}

			if(loggerFlag) {
				logger.debug("PROGRESS... : {}", percent);
			}
			return true;
		}

		@Override
		public void end() {
		}
	}
}
