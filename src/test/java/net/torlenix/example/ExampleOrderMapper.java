package net.torlenix.example;

import net.torlenix.framework.support.base.mapper.GenericMapper;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of the example orders (ExampleOrderMapper.xml beside it in the test resources).
 */
@Mapper
public interface ExampleOrderMapper extends GenericMapper<Long> {
}
