/*
 * Starts the example as a Spring Boot application and turns on scanning for Feign client
 * interfaces such as SelfClient.
 */
package org.talvefen.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 示例应用: 以使用方的身份依赖本库, 每项功能一个接口
 */
@SpringBootApplication
@EnableFeignClients
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}
}
