package net.torlenix.framework.mybatis;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import net.torlenix.framework.exception.UnexpectedException;
import net.torlenix.framework.exception.database.JdbcException;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import net.torlenix.framework.utils.ReflectionUtils;
import net.torlenix.framework.utils.StringUtils;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MybatisHelper {

	private static final Logger logger = LogManager.getLogger(MybatisHelper.class);

	/**
	 * Holds the mapper key prefix only while updateRuntimeMapper parses XML on the current thread.
	 */
	private static final ThreadLocal<String> KEY_PREFIX = new ThreadLocal<String>();
	
	@Autowired
	private SqlSessionFactory sqlSessionFactory;

	private static SqlSessionFactory staticSqlSessionFactory;

	@PostConstruct
	public void init() {
		// Static copy lets the static helpers reach the factory; they return null before init has
		// run.
		staticSqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Get SqlSessionFactory
	 *
	 * @return SqlSessionFactory
	 */
	public static SqlSessionFactory getSqlSessionFactory() {
		return staticSqlSessionFactory;
	}

	/**
	 * Get database connection
	 * 
	 * @return Database Connection
	 */
	public static Connection getConnection() {
		try {
			// The caller owns the returned connection and must close it.
			return getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource().getConnection();
		} catch (SQLException e) {
			throw new JdbcException(e);
		}
	}
	
	/**
	 * Replace configuration maps with updatable collections so mappers can be reloaded at runtime
	 */
	public static void updateRuntimeConfiguration() {
		Configuration configuration = getSqlSessionFactory().getConfiguration();
		String[] fieldNames = new String[] {
			"mappedStatements",
			"caches",
			"resultMaps",
			"parameterMaps",
			"keyGenerators",
			"sqlFragments"
		};
		for (String field : fieldNames) {
			@SuppressWarnings("rawtypes")
			Map oldMap = (Map) ReflectionUtils.getFieldValue(configuration, field);
			// updateRuntimeMapper re-parses statements whose ids may already be registered, which
			// MyBatis's own maps reject. Wrapping keeps every entry already loaded.
			Map newMap = new MybatisStrictMap<>(field + " UpdatableCollection", oldMap);
			ReflectionUtils.setFieldValue(configuration, field, newMap);
		}
	}

	public static void setDraftMapper(String menuId, String mapperId) {
		// no-op
	}

	/**
	 * Remove a MappedStatement from configuration
	 *
	 * @param menuId   Menu id
	 * @param mapperId Statement id (unique when mapper xml only contains one
	 *                 statement)
	 */
	public static void removeDraftMapper(String menuId, String mapperId) {
		removeRuntimeMapper("draft$" + menuId + "$" + mapperId);
	}

	/**
	 * Remove a MappedStatement from configuration
	 *
	 * @param resource Resource to be removed
	 */
	@SuppressWarnings("unchecked")
	public static void removeRuntimeMapper(String resource) {
		Configuration configuration = getSqlSessionFactory().getConfiguration();
		Set<String> loadedResourcesSet = (Set<String>) ReflectionUtils.getFieldValue(configuration, "loadedResources");
		if (loadedResourcesSet != null) {
			loadedResourcesSet.remove(resource);
		}

		Map<String, MappedStatement> mappedStatements = (Map<String, MappedStatement>) ReflectionUtils
				.getFieldValue(configuration, "mappedStatements");
		if (mappedStatements != null) {
			mappedStatements.remove(resource);
		}
	}

	/**
	 * Update mapper
	 *
	 * @param mapperXmlContent Mapper xml content
	 * @param prefix           Prefix of mapper key
	 * @param resource         Mapper resource
	 */
	@SuppressWarnings("unchecked")
	public static void updateRuntimeMapper(String mapperXmlContent, String prefix, String resource) {
		try {

			if (!StringUtils.isBlank(prefix)) {
				// The key matches removeDraftMapper: prefix "draft" and resource "m1$q" give
				// "draft$m1$q".
				resource = prefix + "$" + resource;
				setKeyPrefix(prefix);
			}

			Configuration configuration = getSqlSessionFactory().getConfiguration();

			Set<String> loadedResourcesSet = (Set<String>) ReflectionUtils.getFieldValue(configuration,
					"loadedResources");
			// XMLMapperBuilder skips resources already in loadedResources, so the key must be
			// removed before parsing again.
			loadedResourcesSet.remove(resource);

			// getBytes uses UTF-8, the charset the XML parser expects.
			XMLMapperBuilder builder = new XMLMapperBuilder(new ByteArrayInputStream(mapperXmlContent.getBytes(StandardCharsets.UTF_8)),
					configuration, resource, configuration.getSqlFragments());
			builder.parse();
		} finally {
			// Always cleared, so a prefix never carries over to later work on the same thread.
			removeKeyPrefix();
		}
	}

	/**
	 * get raw mapper content with the select statement of the given id removed
	 * 
	 * @param mappedStatementId mapped statement id (full class name + statement id)
	 * @return mapper content
	 */
	public static String getStatementContent(String mappedStatementId) {
		Configuration configuration = getSqlSessionFactory().getConfiguration();
		@SuppressWarnings("unchecked")
		Map<String, MappedStatement> mappedStatements = (Map<String, MappedStatement>) ReflectionUtils
				.getFieldValue(configuration, "mappedStatements");
		MappedStatement ms = mappedStatements.get(mappedStatementId);
		String resource = ms.getResource();
		// The resource path must contain the package marker, or lastIndexOf returns -1 and
		// substring throws.
		int index = Math.max(resource.lastIndexOf("net/torlenix"), resource.lastIndexOf("net\\torlenix"));
		String name = "/" + StringUtils.replace(resource.substring(index), "\\", "/");

		if (!StringUtils.endsWith(name, "xml")) {
			int length = name.length();
			// Trims trailing characters up to the extension, e.g. "/a/Mapper.xml]" becomes
			// "/a/Mapper.xml". If the name never ends in "xml", the loop stops at an empty name.
			while (length > 0 && !StringUtils.endsWith(name, "xml")) {
				name = name.substring(0, length - 1);
				length = name.length();
			}
		}
		
		// The stream is null when the file is not on the classpath, and reading it then fails.
		try (InputStream is = MybatisHelper.class.getResourceAsStream(name);) {
			String mapperContent = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)).lines()
					.collect(Collectors.joining(System.lineSeparator()));

			// For "x.y.UserMapper.selectById" this gives "selectById".
			String simpleId = mappedStatementId.substring(mappedStatementId.lastIndexOf(".") + 1);
			return mapperContent.replaceAll(getMapperSelectStatementRegex(simpleId), "");
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
	}
	
	/**
	 * get raw content of given mapper
	 * 
	 * @param mapperId mapper id (full mapper class name)
	 * @return mapper content
	 */
	public static String getMapperContent(String mapperId) {
		// Only mappers declaring selectByCondition are found; others yield null.
		String mappedStatementId = mapperId + ".selectByCondition";
		Configuration configuration = getSqlSessionFactory().getConfiguration();
		@SuppressWarnings("unchecked")
		Map<String, MappedStatement> mappedStatements = (Map<String, MappedStatement>) ReflectionUtils
				.getFieldValue(configuration, "mappedStatements");
		MappedStatement ms = mappedStatements.get(mappedStatementId);
		if (ms == null) {
			return null;
		}
		String resource = ms.getResource();
		int index = Math.max(resource.lastIndexOf("net/torlenix"), resource.lastIndexOf("net\\torlenix"));
		String name = "/" + StringUtils.replace(resource.substring(index), "\\", "/");

		if (!StringUtils.endsWith(name, "xml")) {
			int length = name.length();
			while (length > 0 && !StringUtils.endsWith(name, "xml")) {
				name = name.substring(0, length - 1);
				length = name.length();
			}
		}
		try(InputStream is = MybatisHelper.class.getResourceAsStream(name);) {
			return new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8)).lines().collect(Collectors.joining(System.lineSeparator()));
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * get raw content of given mapper
	 * @param mapperClazz mapper class
	 * @return mapper content
	 */
	public static String getMapperContent(Class<? extends GenericMapper<?>> mapperClazz) {
		return getMapperContent(mapperClazz.getName());
	}

	/**
	 * Set key prefix
	 *
	 * @param prefix Prefix of mapper key
	 */
	public static void setKeyPrefix(String prefix) {
		KEY_PREFIX.set(prefix);
	}

	/**
	 * Remove key prefix
	 */
	public static void removeKeyPrefix() {
		KEY_PREFIX.remove();
	}

	/**
	 * Get key prefix
	 *
	 * @return Key prefix
	 */
	public static String getKeyPrefix() {
		return KEY_PREFIX.get();
	}

	/**
	 * get mapper select statement regex expression
	 * 
	 * @param statementId mapper select statement id
	 * @return regex expression
	 */
	private static final String getMapperSelectStatementRegex(String statementId) {
		// (?i) makes the rest of the pattern case-insensitive, and the lazy match stops at the
		// first closing select tag. The id is inserted unescaped and followed by the closing
		// quote, so only the select with exactly this id matches.
		return "<(?i)select\\s*id=\"" + statementId + "\"[\\S\\s]+?<\\s*/(?i)select\\s*>";
	}

}
