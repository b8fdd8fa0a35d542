/*
 * MyBatis mapper with one query returning the constant 1 from the database.
 */
package org.talvefen.example;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 示例 mapper (H2 内存库)
 */
@Mapper
public interface ExampleMapper {

	@Select("SELECT 1")
	int one();
}
