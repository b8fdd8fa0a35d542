/*
 * Turns a throwable into a readable error message. For some exception types it calls a public
 * getErrorMsg() by reflection, and otherwise it falls back to getMessage().
 */
package org.talvefen.core.log.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通用工具类
 */
public class LangBaseUtil {
    public static String getErrorMsg(Throwable e) {
        if (e == null) {
            return "未知错误";
        }
        // The reflective path is taken only when the direct superclass is RuntimeException, or
        // when the class or its direct superclass has a name ending in ".VciBaseException".
        if (e.getClass() != null &&
                e.getClass().getSuperclass() !=null &&
                (e.getClass().getSuperclass().equals(RuntimeException.class) || e.getClass().getSuperclass().getName().endsWith(".VciBaseException") ||
                        e.getClass().getName().endsWith(".VciBaseException"))) {
            Method errorMethod;
            try {
                // getMethod finds public methods only, including inherited ones. If none exists,
                // the result is getMessage().
                errorMethod = e.getClass().getMethod("getErrorMsg");
                if(errorMethod != null){
                    return (String) errorMethod.invoke(e);
                }
            } catch (NoSuchMethodException noSuchMethodEx) {
                return e.getMessage();
            } catch (IllegalAccessException illegalAccessEx) {
                return e.getMessage();
            } catch (InvocationTargetException invocationTargetEx) {
                return e.getMessage();
            }
        }
        return e.getMessage();
    }
}
