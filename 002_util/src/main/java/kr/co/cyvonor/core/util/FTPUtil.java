package kr.co.cyvonor.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.cyvonor.core.exception.StcreativeCoreException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTPUtil {
	private Logger             logger         = LoggerFactory.getLogger(this.getClass());
	
	FTPClient                  ftpClient      = null;

	private boolean            isModePassive  = true; //ActiveMode or PassiveMode

	/**
	 * Passive Mode 여부 설정
	 * @param (boolean) true = Passive Mode, false = Active Mode
	 * */
	protected void setIsModePassive(boolean passiveMode) {
		isModePassive = passiveMode;
	}
	/**
	 *  접속 처리
	 *  @param (String) host
	 *  @param (String) userName
	 *  @param (String) password
	 *  port = 21
	 * */
	public void init(String host, String userName, String password) throws StcreativeCoreException {
		logger.debug("FTPUtil init host:{}, userName: {}", host, userName);
		this.init(host, userName, password, FTP.DEFAULT_PORT);
	}
	/**
	 *  접속 처리
	 *  @param (String)  host
	 *  @param (String)  userName
	 *  @param (String)  password
	 *  @param (boolean) Passive Mode 여부
	 *  port = 21
	 * */
	public void init(String host, String userName, String password, boolean passiveMode) throws StcreativeCoreException {
		this.setIsModePassive(passiveMode);
		logger.debug("FTPUtil init host:{}, userName: {}, passive: {}", new Object[] { host, userName, isModePassive });
		this.init(host, userName, password, FTP.DEFAULT_PORT);
	}
	/**
	 *  접속 처리
	 *  @param (String) host
	 *  @param (String) userName
	 *  @param (String) password
	 *  @param (int)    port
	 * */
	public void init(String host, String userName, String password, int port) throws StcreativeCoreException {
		logger.debug("FTPUtil init host:{}, userName: {}, port: {}", new Object[] { host, userName, port } );
		this.ftpClient = new FTPClient();
		this.ftpClient.setControlEncoding("UTF-8");
		try {
			this.ftpClient.connect(host, port);
			if (!FTPReply.isPositiveCompletion(this.ftpClient.getReplyCode())) {
				this.ftpClient.disconnect();
				throw new Exception("Disconnect from the server was rejected.");
			}
			if (!this.ftpClient.login(userName, password)) {
				this.ftpClient.disconnect();
				throw new Exception("Login to the server was rejected.");
			}
			// init에서 정한 모드를 세션의 모든 전송과 목록 조회에 적용
			if(isModePassive) this.ftpClient.enterLocalPassiveMode();
			else this.ftpClient.enterLocalActiveMode();
		} catch (Exception e) {
			throw new StcreativeCoreException(e);
		}
	}
	

	/**
	 *  접속 처리
	 *  @param (String)  host
	 *  @param (String)  userName
	 *  @param (String)  password
	 *  @param (int)     port
	 *  @param (boolean) Passive Mode 여부
	 * */
	public void init(String host, String userName, String password, int port, boolean passiveMode) throws StcreativeCoreException {
		this.setIsModePassive(passiveMode);
		logger.debug("FTPUtil init host:{}, userName: {}, port: {}", new Object[] { host, userName, port, isModePassive });
		this.init(host, userName, password, port);
	}
	/**
	 * ftp 파일 업로드
	 * @param: remoteDir = 업로드 할 원격 디렉토리
	 * @param: files = 업로드할 파일 목록
	 * 
	 * @return 결과값. 예 : "testa.txt", true - 전송성공
	 * */
	public Map<String, Boolean> upload(String remoteDir, List<String> files) throws StcreativeCoreException {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for(String file : files) {
			result.put(file, this.upload(remoteDir, file));
		}
		return result;
	}
	/**
	 * ftp 파일 업로드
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
	public boolean upload(String remoteDir, String uploadFileName) throws StcreativeCoreException {
		boolean result = false;
		InputStream in = null;
		File file = new File(uploadFileName);
		try{
			in = new FileInputStream(file);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			this.ftpClient.setAutodetectUTF8(true);
			this.logger.debug("File upload is started : {}", file.getName());
			this.ftpClient.makeDirectory(remoteDir);
			this.ftpClient.changeWorkingDirectory(remoteDir);
			if(isModePassive) this.ftpClient.enterLocalPassiveMode();
			else this.ftpClient.enterLocalActiveMode();
			result = this.ftpClient.storeFile(file.getName(), in);
			if(result) this.logger.debug("File upload is completed : {}", file.getName());
			else this.logger.error("File upload is fail : {}", file.getName());
		} catch(Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
		} finally{
			try{
				if(!ObjectUtil.isNull(in)) in.close();
			} catch (IOException e) {
				logger.error("{}", ExceptionUtil.makeErrorLog(e));
			}
            
		}
		return result;
	}
	/**
	 * ftp 파일 다운로드
	 * @param: remoteDir = 다운로드할 파일 원격디렉토리
	 * @param: downloadFileNames = 다운로드할 파일 명 목록
	 * @param: directoryName = 저장 할 로컬 디렉토리
	 * 
	 * @return 결과값. 예 : "testa.txt", true - 전송성공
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
	 * ftp 파일 다운로드
	 * @param: remoteDir = 다운로드할 파일 원격디렉토리
	 * @param: downloadFileName = 다운로드할 파일 명
	 * @param: fileName = 다운로드한 파일을 저장할 경로 + 파일명
	 * 
	 * Keypoint 
	 * 				- 파일명은 fileName에 넣은 이름으로.
	 * 				- fileName이 디렉토리일 경우 파일 원본명으로.
	 * 				- filename이 이미 존재할 경우 파일 겹쳐쓰기
	 * 
	 * @return 다운로드 결과 - true: 다운로드 성공, false: 다운로드 실패
	 * */
	public boolean download(String remoteDir, String downloadFileName, String fileName) throws StcreativeCoreException {
		boolean result = false;
		InputStream in = null;
		FileOutputStream out = null;
		try{
			ftpClient.changeWorkingDirectory(remoteDir);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			in = ftpClient.retrieveFileStream(downloadFileName);	
		} catch(Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
			try {
				if(!ObjectUtil.isNull(in)) in.close();
			} catch (IOException ie) {
				logger.error("{}", ExceptionUtil.makeErrorLog(ie));
			}
			return false;
		} 
		
		try{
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
		} catch(Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
		} finally{
			try {
				if(!ObjectUtil.isNull(out)) out.close();
				// 전송 완료 응답을 읽어야 다음 명령이 올바른 응답을 받는다.
				if(!ObjectUtil.isNull(in)) { in.close(); ftpClient.completePendingCommand(); }
			} catch (IOException e) {
				logger.error("{}", ExceptionUtil.makeErrorLog(e));
			}
		}
		return result;
	}
	/**
	 * ftp 디렉토리 이동 후 지정한 디렉토리의 파일 삭제 처리
	 * @param: remoteDir = 파일을 삭제할 원격 디렉토리
	 * @param: deleteFile = 삭제할 파일 이름
	 * 
	 * @return 삭제 결과 - true: 삭제 성공, false: 삭제 실패
	 * */
	public boolean deleteFile(String remoteDir, String deleteFile) {
		boolean result = false;
		try {
			boolean moved = this.ftpClient.changeWorkingDirectory(remoteDir);		
			File file = new File(remoteDir, deleteFile);
			// 원격 디렉토리로 이동했고 서버에 파일이 있을 때, 이동한 디렉토리 기준의 이름으로 삭제
			if (moved && this.ftpClient.listFiles(deleteFile).length > 0) {
				result = this.ftpClient.deleteFile(deleteFile);
				this.logger.debug("{} file deleted.", file.getPath());
			} else {
				this.logger.debug("{} file is not exist.", file.getPath());
			}
		} catch (Exception e) {
			this.logger.error("{}", ExceptionUtil.makeErrorLog(e));
			result = false;
		}
		return result;
	}
	/**
	 * ftp 디렉토리 삭제 처리 (하위 파일이 있으면 삭제하지 않음)
	 * @param: remoteDir = 삭제할 원격 디렉토리
	 * 
	 * @return 삭제 결과 - true: 삭제 성공, false: 삭제 실패
	 * */
	public boolean deleteDirectory(String remoteDir) {
		return this.deleteDirectory(remoteDir  , false);
	}
	/**
	 * ftp 디렉토리 삭제 처리
	 * @param: remoteDir = 삭제할 원격 디렉토리
	 * @param: forceFlag = 삭제할 파일들이 남아있을 경우 강제 삭제여부
	 * 
	 * @return 삭제 결과 - true: 삭제 성공, false: 삭제 실패
	 * */
	public boolean deleteDirectory(String remoteDir, boolean forceFlag) { // DeleteSubFile, Directory 
		boolean result = false;
		try {
			FTPFile[] fileList = ftpClient.listFiles(remoteDir);
			if(fileList.length == 0){
				result = ftpClient.removeDirectory(remoteDir);
				logger.debug("{} Directory Delete.", remoteDir);
			}
			else{
				if(forceFlag){
					File tempFile = null;
					for(FTPFile file: fileList){
						if(!file.getName().equals(".")&&!file.getName().equals("..")){
							tempFile = new File(remoteDir, file.getName());
							// 파일 속성이 폴더일 경우
							if(file.getRawListing().substring(0, 1).equals("d")){
								this.deleteDirectory(tempFile.getPath(), true);
							}
							ftpClient.deleteFile(tempFile.getPath());
						}
					}
					result = ftpClient.removeDirectory(remoteDir);
					logger.debug("{} Directory Delete.", remoteDir);
				}
				else{
					int fileCount = 0;
					for (FTPFile file : fileList) {
						if (!file.getName().equals(".") && !file.getName().equals("..")) {
							logger.error("This folder {} file exist.", file.getName());
							fileCount++;
						}
					}
					if (fileCount == 0) {
						result = ftpClient.removeDirectory(remoteDir);
						logger.debug("{} Directory Delete.", remoteDir);
					} else {
						logger.error("This folder {} file exist.", fileCount);
					}
				}
			}
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
			result = false;
		}
		return result;
	}
	/**
	 *  연결해지 처리
	 */
	public void disconnection() {
		try {
			if(this.ftpClient.isAvailable()) this.ftpClient.logout();
			if(this.ftpClient.isConnected()) this.ftpClient.disconnect();
		} catch (Exception e) {
			logger.error("{}", ExceptionUtil.makeErrorLog(e));
		}
		logger.debug("FTP Disconnected...");
	}
}
