package org.talvefen.core.cache.config;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.cache.annotation.EnableCaching;

/**
 * 缓存管理配置
 *
 */
@AutoConfiguration
@EnableCaching
public class CacheConfiguration {

}
