package org.talvefen.core.cache.config;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.cache.CacheAutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;

/**
 * 缓存管理配置
 *
 */
@AutoConfiguration(before = CacheAutoConfiguration.class)
@EnableCaching
public class CacheConfiguration {

}
