package kr.co.cyvonor.core.util;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * Miscellaneous Functions (Using File)
 */
public class FileUtil {

	private static Logger logger = LoggerFactory.getLogger(FileUtil.class);
	
	/**
	 * Used as the extension separator, not as a path separator.
	 */
	protected static final String FILE_SEPARATOR = ".";
	
	/**
	 * 지정된 경로의 디렉토리 유무를 검사하고, 존재하지 않으면 생성하는 함수
	 * @param path
	 */
	public static boolean makeBasePath(String path) {
		
		// An existing path counts as success; otherwise the whole directory chain is created with
		// mkdirs.
		boolean resultFlag = false;
		File fDir = new File(path);
		
		try {
			if (!fDir.isFile() && !fDir.exists()) {
				fDir.mkdirs();
				logger.debug("Create File Path : {}", path);
				resultFlag = true;
			} else if(fDir.exists()) {
				resultFlag = true;
			}
			
		} catch (Exception e) {
			logger.error("Directory creation failed.");
			resultFlag = false;
		}
		
		return resultFlag;
 
	}
 
	/**
	 * 파일 존재여부 체크
	 * @param fileName
	 * @return
	 */
	public static boolean isExistFile(String fileName) {
		// True only for an existing regular file; a directory or a missing path gives false.
		boolean resultFlag = false;
		File fDir = new File(fileName);
 
		try {
			resultFlag = fDir.isFile();
			
		} catch (Exception e) {
			logger.error("The corresponding file doesn't exist.");
			resultFlag = false;
		}
 
		return resultFlag;
 
	}

	/**
	 * 파일이름으로 부터 확장명 파싱
	 * @param fileName
	 * @return
	 */
	public static String getExtension(String fileName) { 
		// Takes the text after the last dot: "a.tar.gz" gives "gz"; a name with no dot, like
		// "README", comes back whole because lastIndexOf returns -1.
		return fileName.substring( fileName.lastIndexOf(FILE_SEPARATOR)+1, fileName.length() ); 
	}
	
	/**
	 * File 객체를 Byte Array로 처리
	 * @param file
	 * @return
	 */
	public static byte[] convertFileToBytes(File file) {
		
		// Returns null on any failure; exceptions are printed, not thrown.
		byte[] byteFile = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		long length = file.length();
		
		try {
	        // Array sizes are int, so a file longer than Integer.MAX_VALUE bytes cannot be held
	        // and is rejected.
	        if (length > Integer.MAX_VALUE) {
	            // File is too large
	        	throw new IOException("Not able to read the file size is too large.");
	        }
	        
	        fis = new FileInputStream(file);
	        // a zero-length buffer reads 0, never -1, so an empty file still gets one byte
	        byte[] bytes = new byte[Math.max((int)length, 1)];
            int i = 0;
            
            // Reads until end of stream rather than relying on length, so the output holds
            // whatever the file contains when read.
            while((i = fis.read(bytes)) != -1){
                bos.write(bytes, 0, i);
            }
            
            byteFile = bos.toByteArray();
	        
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally{
			if(null != fis){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if(null != bos){
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
		return byteFile;
		
	}
	
	/**
	 * Byte Array 파일 처리
	 * @param file
	 * @return
	 */
	public static byte[] convertFileToBytes(String file){
		return convertFileToBytes(new File(file));
	}
	
	/**
	 * File to Base64 Encode String
	 * @param fileFullPath
	 * @return
	 */
	public static String convertFileToEncodeBase64String(String fileFullPath) {
		return StringUtil.base64EncodeString(convertFileToBytes(new File(fileFullPath)));
	}
	
	/**
	 * File to Base64 Encode String
	 * @param file
	 * @return
	 */
	public static String convertFileToEncodeBase64String(File file) {
		return StringUtil.base64EncodeString(convertFileToBytes(file));
	}
	

	/**
	 * Image File to Bytes 
	 * @param imageFile
	 * @param imageType
	 * @return
	 */
	public static byte[] convertImageFileToBytes(File imageFile, String imageType) {
		// The image is decoded and re-encoded in imageType, so the bytes differ from the file's
		// own. An unreadable image gives null; a type with no ImageIO writer gives an empty array.
		byte[] imageInByte = null;
		// convert BufferedImage to byte[]
        BufferedImage orgImage = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
        	orgImage = ImageIO.read(imageFile);
            ImageIO.write(orgImage, imageType, baos);
            baos.flush();
            imageInByte = baos.toByteArray();
            
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
            if(null != baos){
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                }
            }
            
        }
		
		return imageInByte;
	}
	
	/**
	 * Image File to Bytes 
	 * @param imageFile
	 * @return
	 */
	public static byte[] convertImageFileToBytes(File imageFile) {
		// Defaults to re-encoding as JPEG.
		return convertImageFileToBytes(imageFile, "jpg");
	}
	
	/**
	 * Image File to Base64 Encode String
	 * @param imageFileFullPath
	 * @return
	 */
	public static String convertImageFileToEncodeBase64String(String imageFileFullPath) {
		return StringUtil.base64EncodeString(convertImageFileToBytes(new File(imageFileFullPath)));
	}
	
	/**
	 * Image File to Base64 Encode String
	 * @param imageFileFullPath
	 * @param imageType
	 * @return
	 */
	public static String convertImageFileToEncodeBase64String(String imageFileFullPath, String imageType) {
		return StringUtil.base64EncodeString(convertImageFileToBytes(new File(imageFileFullPath), imageType));
	}
	
	/**
	 * Image File to Base64 Encode String
	 * @param imageFile
	 * @return
	 */
	public static String convertImageFileToEncodeBase64String(File imageFile) {
		return StringUtil.base64EncodeString(convertImageFileToBytes(imageFile));
	}
	
	/**
	 * Image File to Base64 Encode String
	 * @param imageFile
	 * @param imageType
	 * @return
	 */
	public static String convertImageFileToEncodeBase64String(File imageFile, String imageType) {
		return StringUtil.base64EncodeString(convertImageFileToBytes(imageFile, imageType));
	}
	
	/**
	 * Base64 Encode String To Image File
	 * @param base64EncodeString
	 * @param saveFileFullPath
	 */
	public static boolean saveEncodeBase64StringToFile(String base64EncodeString, String saveFileFullPath) {
		// Decodes the string and writes the raw bytes to the path, whatever their format.
		return saveByteToFile(StringUtil.base64DecodeString(base64EncodeString), saveFileFullPath);
	}

	/**
	 * Base64 Encode String To Image File
	 * @param base64EncodeString
	 * @param saveFileFullPath
	 */
	public static boolean  saveEncodeBase64StringToFile(String base64EncodeString, File saveFileFullPath) {
		return saveByteToFile(StringUtil.base64DecodeString(base64EncodeString), saveFileFullPath);
	}
	
	/**
	 * Image Byte to Image File
	 * @param imageByte
	 * @param saveFileFullPath
	 */
	public static boolean saveByteToFile(byte[] imageByte, String saveFileFullPath) {
		return saveByteToFile(imageByte, new File(saveFileFullPath));
	}

	/**
	 * Image Byte to Image File
	 * @param bytes
	 * @param saveFileFullPath
	 */
	public static boolean saveByteToFile(byte[] bytes, File saveFileFullPath) {
		// True once all bytes are handed to the stream; a later flush or close failure is only
		// printed.
		boolean result = false;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		try {
			// An existing file at this path is overwritten, not appended to.
			fos = new FileOutputStream(saveFileFullPath);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			result = true;
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			// the buffered stream must be flushed before the underlying file stream is closed
			if(null != bos){
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if(null != fos){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
		return result;
				
	}

	
	/**
	 * 파일 업로드 처리후 실제 저장 경로를 반환 
	 * @param file
	 * @param savePath - {업로드 경로}
	 * @return
	 */
	public static String saveFileByDirectory(MultipartFile file, String savePath) {
		
		String fileName = file.getOriginalFilename();
		if (fileName != null) {
			// keep only the file name part so the upload cannot leave savePath
			fileName = new File(fileName).getName();
		}
		String serverFullPath = savePath + "/" + fileName;
		String resultPath = serverFullPath;
		int fileCount = 0;

		// Returns null when the directory cannot be prepared or the transfer fails; otherwise
		// returns the path actually written.
		Boolean existFolder = FileUtil.makeBasePath(savePath);
		
		if(!existFolder){
			logger.error("DONT MAKE DIRECTORY : {}", savePath);
			return null;
			
		} else {
			// Taken names get a counter prefix: if report.pdf exists, (1)report.pdf is tried, then
			// (2)report.pdf, until a free name is found.
			while(FileUtil.isExistFile(resultPath)){
				fileCount++;
				resultPath = savePath + "/" + "(" + fileCount + ")" + fileName; 
				
			}
		}
			
		try {
			// save file
			file.transferTo( new File(resultPath) );
			
		} catch (Exception e) {
			logger.error("SAVE FILE FAIL! : {}", e.getMessage());
			return null;
		}
		
		return resultPath;
		
	}
	
}
