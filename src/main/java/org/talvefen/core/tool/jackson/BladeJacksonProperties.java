package org.talvefen.core.tool.jackson;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * jackson 配置 (blade.jackson)
 */
@ConfigurationProperties("blade.jackson")
public class BladeJacksonProperties {
}
