/*
 * MyBatis interceptor that wraps every intercepted Executor query or update in a CAT transaction
 * of type SQL, named by the mapped statement id. It records success or the thrown error, and
 * completes the transaction on either path.
 */
package org.talvefen.core.kanq.support.cat;

import com.dianping.cat.Cat;
import com.dianping.cat.message.Transaction;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * mybatis 插件: 每条语句记为 CAT 的 SQL 事务, 以语句 id 命名
 */
@Intercepts({
	// Only the four-argument query overload is matched; the overload that also takes a CacheKey
	// and a BoundSql is not.
	@Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
	@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})
})
public class CatMybatisPlugin implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		// args[0] is the MappedStatement in both intercepted signatures.
		MappedStatement statement = (MappedStatement) invocation.getArgs()[0];
		// Opened before proceed, so CAT messages logged during the statement nest inside it on
		// this thread.
		Transaction transaction = Cat.newTransaction("SQL", statement.getId());
		try {
			Object result = invocation.proceed();
			transaction.setStatus(Transaction.SUCCESS);
			return result;
		} catch (Throwable e) {
			// The failure status is the exception itself, which is then rethrown unchanged.
			transaction.setStatus(e);
			throw e;
		} finally {
			// Completing in finally closes the transaction on both the success and the failure
			// path.
			transaction.complete();
		}
	}
}
