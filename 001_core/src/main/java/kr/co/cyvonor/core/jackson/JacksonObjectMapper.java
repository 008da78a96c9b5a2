/*
 * Builds an ObjectMapper whose custom serializers come from an injected list; init registers each
 * one in its own module, then relaxes two serialization features. setSimpleModules must run before
 * init, since the loop reads that list.
 */
package kr.co.cyvonor.core.jackson;

import java.util.List;

import javax.annotation.PostConstruct;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.map.ser.std.SerializerBase;

/**
 * <pre>
 * Jackson Object Mapper  Serializer GRUD 
 * Jackson Object Mapper Setting
 * </pre>
 */
public class JacksonObjectMapper extends ObjectMapper {

	@SuppressWarnings("rawtypes")
	private List<? extends SerializerBase<?>> simpleModules;

	@SuppressWarnings("rawtypes")
	public void setSimpleModules(List<? extends SerializerBase<?>> simpleModules) {
		this.simpleModules = simpleModules;
	}

	/**
	 * <pre>
	 * Jackson Object Mapper Serializer ADD/Regist
	 * </pre>
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addSimpleModules() {
		// Each serializer gets a module named after its class, and Jackson applies it to the type
		// the serializer reports it handles.
		for (SerializerBase item : simpleModules) {
			String moduleName = item.getClass().getName();
			SimpleModule module = new SimpleModule(moduleName, new Version(0, 0, 0, moduleName));
			module.addSerializer(item);
			registerModule(module);
		}
	}

	@PostConstruct
	public void init() {
		addSimpleModules();
		// Beans with no properties are written as an empty object instead of raising an error.
		configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		/** Timestamp Edit */
		configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);

	}

}
