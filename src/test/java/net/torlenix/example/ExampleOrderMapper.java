package net.torlenix.example;
import net.torlenix.framework.support.base.mapper.GenericMapper;
import org.apache.ibatis.annotations.Mapper;
@Mapper
public interface ExampleOrderMapper extends GenericMapper<Long> {}
