package kr.co.cyvonor.core.config;

/**
 * 이미지 확장자 상수.
 */
public class ImageConstants {
	
	/** BMP */
	public final static String IMG_BMP = "bmp";
	
	/** PNG */
	public final static String IMG_PNG = "png";
	
	/** JPG */
	public final static String IMG_JPG = "jpg";
	
	/** JPGE */
	public final static String IMG_JPGE = "jpge";
	
	/** GIF */
	public final static String IMG_GIF = "gif";
}
