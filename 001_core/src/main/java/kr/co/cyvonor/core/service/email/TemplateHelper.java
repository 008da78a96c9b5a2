package kr.co.cyvonor.core.service.email;

import java.util.Map;

public interface TemplateHelper {
	
	/**
	 * @param emailId
	 * @param values
	 * @param templateContent
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	String mergeTemplate(String emailId, Map<String, Object> values,
			String templateContent, String encoding) throws Exception;

}
